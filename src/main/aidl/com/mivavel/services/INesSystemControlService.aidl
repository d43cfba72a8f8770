package com.mivavel.services;

/** The binder interface of nes_service: sysfs nodes and system properties. */
interface INesSystemControlService {
    String readSysfs(String path);
    String readSysfsEx(String path, int valueFormat);
    int writeSysfs(String path, String value);
    int writeSysfsEx(String path, String value, int valueFormat);
    String getProperty(String key);
    String getPropertyString(String key, String def);
    int getPropertyInt(String key, int def);
    long getPropertyLong(String key, long def);
    boolean getPropertyBoolean(String key, boolean def);
    void setProperty(String key, String value);
}
