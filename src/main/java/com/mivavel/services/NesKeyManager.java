/*
 * Reads and writes device keys through the unifykeys sysfs interface as a two-step exchange: the
 * key name is written to the name node first, then the value is read from or written to a separate
 * node. The constructor resolves NesSystemControlManager and then calls initKey, which loads nine
 * identity keys into static fields shared by every instance. Each new instance re-reads them and
 * overwrites the earlier values. Getters such as getOrderId only return those cached fields, while
 * getKey, getKeyEx, setKey, setKeyEx and getKeySize go to sysfs on each call.
 */
package com.mivavel.services;

import android.content.Context;
import android.util.Log;

import com.droidlogic.app.SystemControlManager;

/*@hide*/
public class NesKeyManager {
	private String TAG = "NesKeyManager";
    final static boolean DEBUG = true;

    private Context mContext;
    private NesSystemControlManager mNesSysCtlMgr = null;
    /**
     * Cached key values filled by initKey; being static, they are shared by all instances and
     * replaced whenever another instance is constructed.
     */
    private static String mOrderId ="";
    private static String mUUID ="";
    private static String mSerialNO ="";
    private static String mEMAC ="";
    private static String mOTP="";
    private static String mCopyRight="";
    private static String mDid="";
    private static String mIotCert="";
    private static String mIotPriv="";

	public NesKeyManager(Context context) {
		if (DEBUG) Log.i(TAG, "NesKeyManager in");
        mContext = context;
        mNesSysCtlMgr = (NesSystemControlManager)mContext.getSystemService(NesSystemControlService.SEI_SERVICE_NAME);
        if (null == mNesSysCtlMgr) {
            mNesSysCtlMgr = new NesSystemControlManager(context);
        }
        // Keys are read eagerly here, so getters such as getUuid return values fixed at
        // construction time.
        initKey();
	}
	private void initKey() {
		if (DEBUG) Log.i(TAG, "initKey in");
        // Order ID and UUID are stored hex-encoded and are decoded to text; the remaining keys are
        // read as plain strings.
        mOrderId = readKey(ORDERID,true);
		mUUID = readKey(UUID,true);
		mSerialNO = readKey(USID,false);
		// An empty usid key falls back to the ro.serialno property, and further down an empty mac
		// key falls back to the eth0 address node, so these two fields can come from outside
		// unifykeys.
		if(0 == mSerialNO.length()) {
        	mSerialNO = mNesSysCtlMgr.getPropertyString("ro.serialno", NULL_STRING);
    	}
        mEMAC = readKey(EMAC,false);
        if(0 == mEMAC.length()) {
        	mEMAC = mNesSysCtlMgr.readSysfs(PATH_EMAC);
        }
        mOTP = readKey(OTP,false);
        mCopyRight=readKey(COPYRIGHT,false);
        mDid = readKey(DID,false);
        mIotCert= readKey(IOT_CERT,false);
        mIotPriv= readKey(IOT_PRIV,false);
	}
	/**
	 * Converts pairs of hex digits to bytes, high nibble first, so "4142" gives {0x41, 0x42}. The
	 * array is length/2 long, so an odd trailing digit is ignored. Any thrown exception, for
	 * example from null input, is logged and yields an empty array.
	 */
	private byte[] hexStr2ByteArray(String str)
	{
		try{
			String buf = str.toLowerCase();
			byte[] byteArray = new byte[buf.length() /2];
			for (int i = 0,k=0; i < byteArray.length; i++) {
				byte high = (byte) (Character.digit(buf.charAt(k++), 16) & 0xff);
				byte low = (byte) (Character.digit(buf.charAt(k++), 16) & 0xff);
				// Shifts the high nibble into the top four bits and ORs in the low one, e.g. high
				// 4 and low 1 give 0x41.
				byteArray[i] = (byte) (high << 4 | low);
			}
			return byteArray;
		}catch (Exception e) {
			Log.e(TAG, "read key error:"+e);
			return NULL_STRING.getBytes();
		}
	}
	/**
	 * Selects keyname by writing it to the name node, then reads the value node; the read happens
	 * only when the name write reports SUCCEEDED, otherwise NULL_STRING is kept. With ishexstr the
	 * text is hex-decoded and turned into a String with the platform default charset, so "4142"
	 * becomes "AB".
	 */
	private String readKey (String keyname,boolean ishexstr)
	{
		if (DEBUG) Log.i(TAG, "readKey in");
		String ret =NULL_STRING;
		///write keyname
        if (NesSystemControlManager.SUCCEEDED == mNesSysCtlMgr.writeSysfs(PATH_KEY_NAME, keyname)) {
        ///read key value
			ret = mNesSysCtlMgr.readSysfs(PATH_KEY_READ);
			if (DEBUG) Log.i(TAG, keyname+" read");
		}
		if(ishexstr)
		{
			ret = new String(hexStr2ByteArray(ret));
		}

		return ret;
	}
    /**
     * Attaches unifykeys by writing "1", selects keyName, then writes keyValue in keyValueFormat
     * via writeSysfsEx and returns that result. The && short-circuits, so the name is not written
     * if attach fails, and either failure returns FAILED.
     */
    public int setKeyEx(String keyNamePath, String keyValuePath, String keyName,String keyValue, int keyValueFormat) {
        int ret = NesSystemControlManager.FAILED;

        if (DEBUG) Log.i(TAG, "setKey in: keyNamePath =" + keyNamePath + "  keyName =" + keyName);
        if (DEBUG) Log.i(TAG, "setKey in: keyValuePath =" + keyValuePath);
		if (DEBUG) Log.i(TAG, "setKey in: keyValueFormat =" + keyValueFormat);

		if (NesSystemControlManager.SUCCEEDED == mNesSysCtlMgr.writeSysfs(PATH_ATTACH, "1")
				&& NesSystemControlManager.SUCCEEDED == mNesSysCtlMgr.writeSysfs(keyNamePath, keyName)) {
            return mNesSysCtlMgr.writeSysfsEx(keyValuePath, keyValue, keyValueFormat);
		}
		Log.e(TAG, "setKeyEx out: ERROR!!!!");
		return ret;
	}

    /**
     * Hands the key array to SystemControlManager.writeAttestationKey with the /dev/unifykeys
     * device and the attestationkeybox name, then returns SUCCEEDED.
     */
    public int writeAttestationKey(int[] key ,int keyLen){
		SystemControlManager scm = new SystemControlManager(mContext);
		 scm.writeAttestationKey(PATH_UNIFYKEYS,ATTESTATION,key, keyLen);
        return NesSystemControlManager.SUCCEEDED;
	}

	public int setKey(String keyName, String keyValue, int keyValueFormat) {
		if (DEBUG) Log.i(TAG, "setKey in: keyName = " + keyName
			+ ", ValueFormat = " + keyValueFormat);

		return setKeyEx(PATH_KEY_NAME, PATH_KEY_WRITE, keyName,keyValue, keyValueFormat);
	}

	public String getKey(String keyName, int keyValueFormat) {
		if (DEBUG) Log.i(TAG, "getKey in: keyName = " + keyName
			+ ", ValueFormat = " + keyValueFormat);

		return getKeyEx(PATH_KEY_NAME, PATH_KEY_READ, keyName, keyValueFormat);
	}

    /**
     * Only KEY_VALUE_FORMAT_BASE64 uses the given name and value paths, selecting the key and
     * reading it with readSysfsEx. Any other format goes through readKey, which uses PATH_KEY_NAME
     * and PATH_KEY_READ and returns the text without hex decoding.
     */
    public String getKeyEx(String keyNamePath, String keyValuePath, String keyName, int keyValueFormat) {
		String ret = NULL_STRING;

		if (DEBUG) Log.i(TAG, "setKey in: keyNamePath = " + keyNamePath
			+ ", keyValuePath = " + keyValuePath
			+ ", keyName = " + keyName
			+ ", ValueFormat = " + keyValueFormat);
	if(KEY_VALUE_FORMAT_BASE64 == keyValueFormat) {
            if (NesSystemControlManager.SUCCEEDED == mNesSysCtlMgr.writeSysfs(keyNamePath, keyName)) {
                ret = mNesSysCtlMgr.readSysfsEx(keyValuePath, keyValueFormat);
            }
        } else {
            ret = readKey(keyName,false);
        }

        return ret;
    }

	/**
	 * Returns the size parsed from the size node, e.g. "256" gives 256. It returns 0 when the name
	 * write fails or the node text is not a number.
	 */
	public int getKeySize(String keyName) {
		if (DEBUG) Log.i(TAG, "getKeySize in = " + keyName);

		int ret = 0;
		String strSize = "";

        if (NesSystemControlManager.SUCCEEDED == mNesSysCtlMgr.writeSysfs(PATH_KEY_NAME, keyName)) {
			strSize = mNesSysCtlMgr.readSysfsEx(PATH_KEY_SIZE, KEY_VALUE_FORMAT_UNKNOWN);
		}
		try {
			ret = Integer.parseInt(strSize);
		} catch (NumberFormatException e) {
			Log.e(TAG, "getKeySize: no size for " + keyName);
		}

		if (DEBUG) Log.i(TAG, "key size = " + ret);

		return ret;
	}
	public String getOrderId() {

		if (DEBUG) Log.i(TAG, "getOrderId in = " + mOrderId);
		return mOrderId;
	}
	public String getUuid() {

		if (DEBUG) Log.i(TAG, "getUuid in = " + mUUID);
		return mUUID;
	}
	public String getSerialNumber() {
		if (DEBUG) Log.i(TAG, "getSerialNumber in = " + mSerialNO);
		return mSerialNO;
	}
	public String getEthernetMacAddr() {
		if (DEBUG) Log.i(TAG, "getEthernetMacAddr in:" + mEMAC);
		return mEMAC;
	}
	public String getOtp() {
		// Unlike getUuid or getDid, this getter, getCopyRightKey and getIotPriv log without
		// including the key value.
		if (DEBUG) Log.i(TAG, "getOtp in");
		return mOTP;
	}
	public String getCopyRightKey() {
		if (DEBUG) Log.i(TAG, "getCopyRightKey in");
		return mCopyRight;
	}
	public String getDid() {
		if (DEBUG) Log.i(TAG, "getDid in = " + mDid);
		return mDid;
	}
	public String getIotCert() {
		if (DEBUG) Log.i(TAG, "getIotCert in = " + mIotCert);
		return mIotCert;
	}
	public String getIotPriv() {
		if (DEBUG) Log.i(TAG, "getIotPriv in");
		return mIotPriv;
	}
	/**
	 * Always reports BURN_KEY_VERSION_V30 (1); V10 is never returned here.
	 */
	public int getBurnKeyVersion() {
		int version = BURN_KEY_VERSION_V30;
		if (DEBUG) Log.i(TAG, "getBurnKeyVersion in version = " + version);
		return version;
	}
	public int needBurnHDCPKey() {
		// Bit mask of the HDCP versions to burn: 0x1 | 0x2 | 0x4 = 7, so all three version bits
		// are set.
		int hdcp =  HDCP_KEY_VERSION_14 | HDCP_KEY_VERSION_20 | HDCP_KEY_VERSION_22;
		if (DEBUG) Log.i(TAG, "needBurnHDCPKey in hdcp = " + hdcp);
		return hdcp;
	}

	public boolean needBurnOTPKey() {
		// Fallback values differ across these checks: OTP and DID default to false, while
		// PlayReady, Widevine and attestation default to true.
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.need.optkey", false);
		if (DEBUG)
		Log.i(TAG, "needBurnOTPKey in : " + ret);
		return ret;
	}

	public boolean needBurnPlayReadyKey() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.need.playreadykey", true);
		if (DEBUG)
		Log.i(TAG, "needBurnPlayReadyKey in : " + ret);
		return ret;
	}

	public boolean needBurnWidevineKey() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.need.widevinekey", true);
		if (DEBUG)
		Log.i(TAG, "needBurnWidevineKey in : " + ret);
		return ret;
	}

	public boolean needBurnAttestationKey() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.need.attestationkey", true);
		if (DEBUG)
		Log.i(TAG, "needBurnAttestationKey in : " + ret);
		return ret;
	}
	public boolean needBurnDIDKey() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.need.didkey", false);
		if (DEBUG)
		Log.i(TAG, "needBurnDIDKey in : " + ret);
		return ret;
	}


    /**
     * Format codes passed to readSysfsEx and writeSysfsEx; getKeyEx treats every value other than
     * BASE64 as plain text.
     */
    public static final int KEY_VALUE_FORMAT_UNKNOWN = 0x0;
    public static final int KEY_VALUE_FORMAT_BASE64 = 0x1;

    public static final int HDCP_KEY_VERSION_14 = 0x1;
    public static final int HDCP_KEY_VERSION_20 = 0x2;
    public static final int HDCP_KEY_VERSION_22 = 0x4;

    public static final int BURN_KEY_VERSION_V10 = 0x0;
    public static final int BURN_KEY_VERSION_V30 = 0x1;

	public static final String NULL_STRING = "";

    private static final String SN = "SERIALNO";
    private static final String UUID = "UUID";
	private static final String USID="usid";
    private static final String ORDERID = "OrderId";
    private static final String CUSTOMERID = "CustId";
    private static final String EMAC = "mac";
    private static final String OTP = "OTP";
	private static final String COPYRIGHT = "copyright";
	private static final String DID = "DID";
    private static final String ATTESTATION= "attestationkeybox";
	private static final String IOT_CERT= "IOT_CERT";
	private static final String IOT_PRIV= "IOT_PRIV";
    private static final String PATH_VERSION = "/sys/class/unifykeys/version";
    private static final String PATH_ATTACH = "/sys/class/unifykeys/attach";
    private static final String PATH_KEY_NAME = "/sys/class/unifykeys/name";
    private static final String PATH_KEY_READ = "/sys/class/unifykeys/read";
    private static final String PATH_KEY_WRITE= "/sys/class/unifykeys/write";
    private static final String PATH_KEY_SIZE= "/sys/class/unifykeys/size";
	private static final String PATH_EMAC="/sys/class/net/eth0/address";
    private static final String PATH_UNIFYKEYS= "/dev/unifykeys";
}
