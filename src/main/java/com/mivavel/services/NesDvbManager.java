/*
 * Reports the DVB and tuner types read from two system properties, with NULL_STRING as the
 * fallback for each. The manager comes from the service registered under SEI_SERVICE_NAME, or is
 * built locally when that lookup returns null, as in the other Nes managers.
 */
package com.mivavel.services;

import android.content.Context;
import android.util.Log;

public class NesDvbManager {
	private String TAG = "NesDvbManager";
    final static boolean DEBUG = true; 
    
    private Context mContext;
    private NesSystemControlManager mNesSysCtlMgr = null;
	public NesDvbManager(Context context) {

		if (DEBUG) Log.i(TAG, "NesDvbManager in");
        mContext = context;
        mNesSysCtlMgr = (NesSystemControlManager)mContext.getSystemService(NesSystemControlService.SEI_SERVICE_NAME);
        if (null == mNesSysCtlMgr) {
            mNesSysCtlMgr = new NesSystemControlManager(context);
        }
	}
    
	public String getDvbType() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.dvb.type", NULL_STRING);
		if (DEBUG) Log.i(TAG, "getDvbType in:" + ret);
		return ret;
	}
	  
	public String getTunerType() {

		String ret = mNesSysCtlMgr.getPropertyString("ro.nes.tuner", NULL_STRING);
		if (DEBUG) Log.i(TAG, "getTunerType in:" + ret);
		return ret;
	}

	public static final String NULL_STRING = "";
	
}
