/*
 * Stand-in for the board vendor's SystemControlManager, the framework client of its
 * system-control daemon, which no registry serves. It holds only the members that
 * com.mivavel.services calls: properties go to android.os.SystemProperties, the u-boot
 * environment is kept in a store of its own, and an attestation key is written as bytes to
 * the device path it is given.
 */
package com.droidlogic.app;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SystemControlManager {
    private static final String TAG = "SystemControlManager";
    private static final Map<String, String> sBootenv = new HashMap<>();

    /**
     * The context is ignored and nothing is connected, unlike the vendor manager, which binds to
     * its system-control service; all instances share the static store above.
     */
    public SystemControlManager(Context context) {
    }

    public String getBootenv(String key, String def) {
        synchronized (sBootenv) {
            return sBootenv.getOrDefault(key, def);
        }
    }

    public void setBootenv(String key, String value) {
        synchronized (sBootenv) {
            sBootenv.put(key, value);
        }
    }

    public String getProperty(String key) {
        return SystemProperties.get(key);
    }

    public String getPropertyString(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public int getPropertyInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public long getPropertyLong(String key, long def) {
        return SystemProperties.getLong(key, def);
    }

    public boolean getPropertyBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public void setProperty(String key, String value) {
        SystemProperties.set(key, value);
    }

    /** Writes the first keyLen values of key, one byte each, to path; name is the key's slot. */
    public void writeAttestationKey(String path, String name, int[] key, int keyLen) {
        byte[] bytes = new byte[keyLen];
        for (int i = 0; i < keyLen; i++) {
            bytes[i] = (byte) key[i];
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "writeAttestationKey " + name + " to " + path + " failed", e);
        }
    }
}
