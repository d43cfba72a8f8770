/*
 * Returns the encryption chip ID by reading the text at a fixed sysfs node through
 * NesSystemControlManager.readSysfs. The manager comes from the SEI_SERVICE_NAME system service,
 * or is built locally when that lookup returns null.
 */
package com.mivavel.services;

import android.content.Context;
import android.util.Log;

/*@hide*/
public class NesEncryptionChipManager {
	private String TAG = "NesEncryptionChipManager";
    final static boolean DEBUG = true;
    
    private Context mContext;
    private NesSystemControlManager mNesSysCtlMgr = null;
	public NesEncryptionChipManager(Context context) {

		if (DEBUG) Log.i(TAG, "NesEncryptionChipManager in");
        mContext = context;
        mNesSysCtlMgr = (NesSystemControlManager)mContext.getSystemService(NesSystemControlService.SEI_SERVICE_NAME);
        if (null == mNesSysCtlMgr) {
            mNesSysCtlMgr = new NesSystemControlManager(context);
        }
	}
	public String getEncryptionChipId() {

		String ret = mNesSysCtlMgr.readSysfs(CHIP_ID_PATH);
		if (DEBUG) Log.i(TAG, "getEncryptionChipId in:" + ret);
		return ret;
	}
	
	public static final String NULL_STRING = "";

    /**
     * Sysfs node that getEncryptionChipId reads as-is, with no trimming or conversion.
     */
    private static final String CHIP_ID_PATH = "/sys/devices/virtual/misc/encryption/chipid";  
}
