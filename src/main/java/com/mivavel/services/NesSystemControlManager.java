/*
 * Client-side wrapper around the INesSystemControlService binder interface for reading and writing
 * sysfs files and system properties. It is built either from an interface directly or from a
 * Context, which looks the service up by name, first registering a new in-process
 * NesSystemControlService if none is registered, and then polls until the interface appears. Every
 * method checks the held interface and turns a missing service or a RemoteException into a
 * fallback. Reads give an empty string, writes give FAILED, and typed property reads give the
 * caller's default, so callers never see an exception from these paths.
 */
package com.mivavel.services;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class NesSystemControlManager {
    private String TAG = "NesSystemControlManager";
    static final boolean DEBUG = true;
    /**
     * Set once in a constructor. It may be null when the lookup gave up, and every method below
     * guards for that.
     */
    private final INesSystemControlService mService;
    /**
     * These codes match the 0 and -1 returned by the service's write methods, so a forwarded
     * result can be compared directly against SUCCEEDED.
     */
    public static final int SUCCEEDED = 0;
    public static final int FAILED = -1;
    public static final String NULL_STRING = "";

    public NesSystemControlManager(INesSystemControlService service) {
        if (DEBUG) Log.i(TAG, "NesSystemControlManager service in");
        mService = service;
    }

    public NesSystemControlManager(Context context) {
        if (DEBUG) Log.i(TAG, "NesSystemControlManager context in");
        IBinder b = ServiceManager.getService(NesSystemControlService.SEI_SERVICE_NAME);
        // If nothing is registered yet, this process creates the service and adds it to the
        // service manager, so that the lookup below and later lookups find it.
        if (null == b) {
            if (DEBUG) Log.i(TAG, "NesSystemControlManager is not added");
            NesSystemControlService nesSrv = new NesSystemControlService(context);
            ServiceManager.addService(NesSystemControlService.SEI_SERVICE_NAME, nesSrv);
        }
        mService = getService();
    }

    /**
     * Makes up to 11 lookups, one for each retry value from 10 down to 0, and sleeps 500 ms
     * between them, so it waits about 5 seconds at most before returning null. An interrupt during
     * a sleep also ends the wait with null.
     */
    private INesSystemControlService getService() {
        int retry = 10;

        try {
            synchronized (this) {
                // poll the service manager until the service shows up or retries run out
                while (true) {
                    IBinder b = ServiceManager.getService(NesSystemControlService.SEI_SERVICE_NAME);
                    // asInterface returns null for a null binder, which keeps the loop going while
                    // the service is absent.
                    INesSystemControlService service = INesSystemControlService.Stub.asInterface(b);

                    if ((null != service) || (retry <= 0)) {
                        if (DEBUG) Log.i(TAG, "[getService] service:" + service
                                + ", retry:" + retry);

                        return service;
                    }
                    retry --;
                    Thread.sleep(500);
                }
            }
        } catch (InterruptedException e) {
        }

        return null;
    }

    //read for string
    public String readSysfs(String path) {
        if (null == mService) {
            Log.e(TAG, "service is not ready!");
            return "";
        }
        try {
            // On the service side, a missing file or an I/O error also comes back as an empty
            // string rather than an exception, so "" is the only failure signal here.
            return mService.readSysfs(path);
        } catch (RemoteException ex) {
            Log.e(TAG, "readSysfs error , path=" + path);
        }
        return "";
    }

    //read
    public String readSysfsEx(String path, int valueFormat) {
        if (null == mService) {
            Log.e(TAG, "service is not ready!");
            return "";
        }

        try {
            // With valueFormat 1 the result is Base64 text of the file bytes, not the raw
            // contents.
            return mService.readSysfsEx(path, valueFormat);
        } catch (RemoteException ex) {
            Log.e(TAG, "readSysfsEx error , path=" + path);
        }

        return "";
    }

    //write for string
    public int writeSysfs(String path, String value) {
        if (null == mService) {
            Log.e(TAG, "service is not ready!");
            return FAILED;
        }

        try {
            return mService.writeSysfs(path, value);
        } catch (RemoteException ex) {
            Log.e(TAG, "writeSysfs error , path=" + path + " value=" + value);
        }

        return FAILED;
    }

    //write
    public int writeSysfsEx(String path, String value, int valueFormat) {
        if (null == mService) {
            Log.e(TAG, "service is not ready!");
            return FAILED;
        }
        try
        {
            return mService.writeSysfsEx(path, value, valueFormat);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "writeSysfsEx error , path=" + path + " value=" + value);
        }

        return FAILED;
    }

    /**
     * Unlike the typed getters, this one takes no default; an absent service or a failed call
     * yields an empty string.
     */
    public String getProperty(String key) {
        if (null == mService) {
            Log.e(TAG, "sen5 service is not ready!");
            return "";
        }
        try
        {
            return mService.getProperty(key);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "getPropertie error!");
        }

        return "";
    }

    public String getPropertyString(String key, String def) {
        if (null == mService) {
            Log.e(TAG, "sen5 service is not ready!");
            return def;
        }
        try
        {
            return mService.getPropertyString(key, def);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "getPropertie error!");
        }

        return def;
    }

    public int getPropertyInt(String key, int def) {
        if (null == mService) {
            Log.e(TAG, "sen5 service is not ready!");
            return def;
        }
        try
        {
            return mService.getPropertyInt(key, def);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "getPropertie error!");
        }

        return def;
    }

    public long getPropertyLong(String key, long def) {
        if (null == mService) {
            Log.e(TAG, "sen5 service is not ready!");
            return def;
        }
        try
        {
            return mService.getPropertyLong(key, def);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "getPropertie error!");
        }

        return def;
    }

    public boolean getPropertyBoolean(String key, boolean def) {
        if (null == mService) {
            Log.e(TAG, "sen5 service is not ready!");
            return def;
        }
        try
        {
            return mService.getPropertyBoolean(key, def);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "getPropertie error!");
        }

        return def;
    }

    public int setProperty(String key, String value) {
        if (null == mService) {
            Log.e(TAG, "sen5 service is not ready!");
            return FAILED;
        }
        try
        {
            // The remote setProperty returns nothing, so SUCCEEDED only means the call went
            // through, not that the value was stored.
            mService.setProperty(key, value);
            return SUCCEEDED;
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "setPropertie error!");
        }

        return FAILED;
    }


}
