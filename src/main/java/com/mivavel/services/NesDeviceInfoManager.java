/*
 * Exposes read-only device identity values, each taken from one named system property through a
 * NesSystemControlManager. The constructor first asks the Context for the service registered under
 * NesSystemControlService.SEI_SERVICE_NAME and builds its own manager only when that lookup yields
 * null, so every getter can rely on mNesSysCtlMgr being set. Each getter reads one property,
 * passing NULL_STRING as the fallback value, logs the result while DEBUG is on, and returns it
 * unchanged unless noted.
 */
package com.mivavel.services;

import android.content.Context;
import android.util.Log;

/*@hide*/
public class NesDeviceInfoManager {
	private String TAG = "NesDeviceInfoManager";
    final static boolean DEBUG = true;
    private Context mContext;
    private NesSystemControlManager mNesSysCtlMgr = null;

	public NesDeviceInfoManager(Context context) {
		if (DEBUG) Log.i(TAG, "NesDeviceInfoManager in");
        mContext = context;
        // The cast assumes anything registered under that name is a NesSystemControlManager; a
        // null lookup falls through to the locally built instance below.
        mNesSysCtlMgr = (NesSystemControlManager)mContext.getSystemService(NesSystemControlService.SEI_SERVICE_NAME);
        if (null == mNesSysCtlMgr) {
            mNesSysCtlMgr = new NesSystemControlManager(context);
        }
	}
	public String getProductName() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.product.name", NULL_STRING);
		if (DEBUG) Log.i(TAG, "getProductName in:" + ret);
		return ret;
	}
	public String getCustomerName() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.customer.name", NULL_STRING);
		if (DEBUG) Log.i(TAG, "getCustomerName in:" + ret);
		return ret;
	}
    public String getCustomerId() {
    	String ret = mNesSysCtlMgr.getPropertyString("ro.nes.customer.id", NULL_STRING);
    	if (DEBUG) Log.i(TAG, "getCustomerId in:" + ret);
    	return ret;
    }
	public String getSoftwareVersion() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.sw.version", NULL_STRING);
		if (DEBUG) Log.i(TAG, "getSoftwareVersion in:" + ret);
		return ret;
	}

	public String getMachineType() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.machine.type", NULL_STRING);
		if (DEBUG) Log.i(TAG, "getMachineType in:" + ret);
		return ret;
	}

	public String getRlsDate() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.rls.date", NULL_STRING);
		if (DEBUG) Log.i(TAG, "getRlsDate in:" + ret);
		return ret;
	}

	public String getRlsDateTime() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.rls.date.time", NULL_STRING);
		if (DEBUG) Log.i(TAG, "getRlsDateTime in:" + ret);
		return ret;
	}

	public String getFingerPrint() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.sw.fingerprint", NULL_STRING);
		if (DEBUG) Log.i(TAG, "getFingerPrint in:" + ret);
		return ret;
	}

	public String getBuildNumber() {

		// Unlike the other getters, this one falls back to "0" instead of NULL_STRING, so the
		// default is still a numeric string.
		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.build.number", "0");
		if (DEBUG) Log.i(TAG, "getBuildNumber in:" + ret);
		return ret;
	}

	public String getSampleNumber() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.sample.number", NULL_STRING);
		// Every '&' in the stored value is turned into a space before returning, e.g. "A&B"
		// becomes "A B".
		ret = ret.replace("&", " ");
		if (DEBUG) Log.i(TAG, "getSampleNumber in:" + ret);
		return ret;
	}

	public String getOrderNumber() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.order.number",NULL_STRING);
		// Same '&'-to-space rewrite as getSampleNumber, applied to the order number property.
		ret = ret.replace("&", " ");
		if (DEBUG) Log.i(TAG, "getOrderNumber in:" + ret);
		return ret;
	}

	public String getPlatform() {
		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.platform", NULL_STRING);
		if (DEBUG) Log.i(TAG, "getPlatform in:" + ret);
		return ret;
	}

	/**
	 * Fallback value passed to getPropertyString by the getters above.
	 */
	public static final String NULL_STRING = "";


}
