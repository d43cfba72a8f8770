/*
 * Returns the modem type from the ro.nes.modemtype system property, with NULL_STRING as the
 * fallback. It reads through the shared NesSystemControlManager service, or through a locally
 * built one when the SEI_SERVICE_NAME lookup returns null.
 */
package com.mivavel.services;

import android.content.Context;
import android.util.Log;

public class NesModemManager {
	private String TAG = "NesModemManager";
    final static boolean DEBUG = true;

    private Context mContext;
    private NesSystemControlManager mNesSysCtlMgr = null;

	public NesModemManager(Context context) {

		if (DEBUG) Log.i(TAG, "NesModemManager in");
        mContext = context;
        mNesSysCtlMgr = (NesSystemControlManager)mContext.getSystemService(NesSystemControlService.SEI_SERVICE_NAME);
        if (null == mNesSysCtlMgr) {
            mNesSysCtlMgr = new NesSystemControlManager(context);
        }
	}

	public String getModemType() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.modemtype", NULL_STRING);
		if (DEBUG) Log.i(TAG, "getModemType in:" + ret);
		return ret;
	}

	public static final String NULL_STRING = "";

}
