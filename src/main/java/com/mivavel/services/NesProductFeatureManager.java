/*
 * Answers as booleans which hardware features and test steps the product has. Bluetooth comes from
 * the PackageManager's system feature list. Every other answer reads one ro.nes.* system property
 * through NesSystemControlManager, obtained from the SEI_SERVICE_NAME service or built locally
 * when that lookup returns null. Each getter logs its result while DEBUG is on, and the fallback
 * value decides the answer when a property is unset.
 */
package com.mivavel.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/*@hide*/
public class NesProductFeatureManager {
	private String TAG = "NesProductFeatureManager";
    final static boolean DEBUG = true;

    private Context mContext;
    private NesSystemControlManager mNesSysCtlMgr = null;
	public NesProductFeatureManager(Context context) {

		if (DEBUG) Log.i(TAG, "NesProductFeatureManager in");
        mContext = context;
        mNesSysCtlMgr = (NesSystemControlManager)mContext.getSystemService(NesSystemControlService.SEI_SERVICE_NAME);
        if (null == mNesSysCtlMgr) {
            mNesSysCtlMgr = new NesSystemControlManager(context);
        }
	}

	public boolean hasBluetooth() {
		boolean ret =false;

		// A null mContext leaves the answer at false, since the PackageManager is reached only
		// through the Context.
		if (null != mContext) {
			ret = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
		}

		if (DEBUG) Log.i(TAG, "hasBluetooth in:" + ret);
		return ret;
	}

	public boolean hasSpdif() {
		// Fallback values matter when a property is unset: SPDIF, Ethernet, Wi-Fi, HDMI CEC, SD
		// card, 4K, Dolby and microphone default to true, while CA, VFD, FD, HDMI testing and
		// HDMI-in default to false.
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.has.spdif",true);

		if (DEBUG)
		Log.i(TAG, "hasSpdif in : " + ret);
		return ret;
	}

	public boolean hasEthernet() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.has.ethernet", true);
		if (DEBUG)
		Log.i(TAG, "hasEthernet in : " + ret);
		return ret;
	}

	public boolean hasWifi() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.has.wifi", true);
		if (DEBUG)
		Log.i(TAG, "hasWifi in : " + ret);
		return ret;
	}

	public boolean hasHdmiCec() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.has.hdmicec", true);
		if (DEBUG)
		Log.i(TAG, "hasHdmiCec in : " + ret);
		return ret;
	}

	public boolean hasCA() {
		// CA is opt-in: unlike most features here, it reports false unless the property sets it.
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.has.ca", false);
		if (DEBUG)
		Log.i(TAG, "hasCA in : " + ret);
		return ret;
	}

	public boolean hasSdCard() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.has.sdcard", true);
		if (DEBUG)
		Log.i(TAG, "hasSdCard in : " + ret);
		return ret;
	}

	public boolean hasSupport4K() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.support.4k", true);
		if (DEBUG)
		Log.i(TAG, "hasSupport4K in : " + ret);
		return ret;
	}

	public boolean hasSupportDolby() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.support.dolby", true);
		if (DEBUG)
		Log.i(TAG, "hasSupportDolby in : " + ret);
		return ret;
	}

	public boolean hasVFD() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.has.vfd", false);
		if (DEBUG)
		Log.i(TAG, "hasVFD in : " + ret);
		return ret;
	}

	public boolean hasFD() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.has.fd", false);
		if (DEBUG)
		Log.i(TAG, "hasFD in : " + ret);
		return ret;
	}

	public boolean hasMicrophone() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.has.microphone",true);
		if (DEBUG)
		Log.i(TAG, "hasMicrophone in : " + ret);
		return ret;
	}

	public boolean needTestHDMI() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.need.test.hdmi",false);
		if (DEBUG)
		Log.i(TAG, "needTestHDMI in : " + ret);
		return ret;
	}

	public boolean hasHdmiIn() {
		boolean ret = mNesSysCtlMgr.getPropertyBoolean("ro.nes.has.hdmiin",false);
		if (DEBUG)
			Log.i(TAG, "hasHdmiIn in : " + ret);
		return ret;
	}

	public static final String NULL_STRING = "";

}
