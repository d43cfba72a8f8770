/*
 * Exposes house-level smart-home facts and two on/off switches, alarm and battery, by delegating
 * to a NesSystemControlManager. Read-only facts come from system properties, while the switches
 * are written and read back through sysfs nodes. The constructor must run first, since every
 * method goes through the manager it obtains. Nothing is cached, so each getter makes a fresh
 * lookup.
 */
package com.mivavel.services;

import android.content.Context;
import android.util.Log;

public class NesSmarthomeManager {

    private Context mContext;
    static final boolean DEBUG = true;
    private String TAG = "NesSmarthomeManager";
    public static final String NULL_STRING = "";
    private NesSystemControlManager mNesSysCtlMgr = null;

    public NesSmarthomeManager(Context context) {
        if (DEBUG) Log.i(TAG, "NesSmarthomeManager in");
        mContext = context;
        // Prefers a manager registered with the context under the service name. When that lookup
        // yields null, one is built directly, and that constructor itself connects to the binder
        // service or registers it.
        mNesSysCtlMgr = (NesSystemControlManager) mContext.getSystemService(NesSystemControlService.SEI_SERVICE_NAME);

        if (null == mNesSysCtlMgr)
        {
            mNesSysCtlMgr = new NesSystemControlManager(context);
        }
    }

    /*
     * Nes system info
     */
    public String getHouseModule() {
        String ret = mNesSysCtlMgr.getPropertyString("ro.nes.house.module", NULL_STRING);
        Log.i(TAG, "getHouseModule in:" + ret);

        return ret;
    }

    public String getZigbeeVersion() {
        String ret = mNesSysCtlMgr.getPropertyString("ro.nes.zigbee.ver", NULL_STRING);
        Log.i(TAG, "getZigbeeVersion in:" + ret);

        return ret;
    }

    /*
     * Nes alarm
     */
    private static final String ALARM_ENABLE_PATH = "/sys/class/smarthome/alarm_enable";

    public boolean hasAlarm() {
        return mNesSysCtlMgr.getPropertyBoolean("ro.nes.house.has_alarm", false);
    }

    public void SetAlarmEnable(boolean enable) {
        Log.i(TAG, "SetAlarmEnable " + enable);

        // Failure is only logged, and the method returns nothing either way.
        if (NesSystemControlManager.SUCCEEDED != mNesSysCtlMgr.writeSysfs(ALARM_ENABLE_PATH, enable ? "1" : "0"))
        {
            Log.i(TAG, "write alarm sysfs failed");
        }
    }

    public boolean isAlarmEnable() {
        String state = mNesSysCtlMgr.readSysfs(ALARM_ENABLE_PATH);

        Log.i(TAG, "isAlarmEnable " + state);
        // Any text containing "enable" counts as on. An empty string, which the manager returns
        // when the service is missing or the call fails, counts as off.
        return state.contains("enable");
    }

    /*
     * Nes battery
     */
    private static final String BATTERY_ENABLE_PATH = "/sys/class/smarthome/battery_enable";

    public boolean hasBattery() {
        return mNesSysCtlMgr.getPropertyBoolean("ro.nes.house.has_battery", false);
    }

    public void SetBatteryEnable(boolean enable) {
        Log.i(TAG, "SetBatteryEnable " + enable);

        if (NesSystemControlManager.SUCCEEDED != mNesSysCtlMgr.writeSysfs(BATTERY_ENABLE_PATH, enable ? "1" : "0"))
        {
            Log.i(TAG, "write battery sysfs failed");
        }
    }

    public boolean isBatteryEnable() {
        String state = mNesSysCtlMgr.readSysfs(BATTERY_ENABLE_PATH);

        Log.i(TAG, "isBatteryEnable " + state);
        return state.contains("enable");
    }

}
