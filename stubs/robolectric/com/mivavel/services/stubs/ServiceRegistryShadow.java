/*
 * Stand-in for the host's service registry, android.os.ServiceManager, under Robolectric:
 * Robolectric's own shadow drops addService, so this one keeps each binder added and returns
 * it from getService, for the life of the sandbox, as a device keeps it until it reboots.
 * Robolectric's own services are left as they are. Named in robolectric.properties.
 */
package com.mivavel.services.stubs;

import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.HashMap;
import java.util.Map;

@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ServiceRegistryShadow extends ShadowServiceManager {
    private static final Map<String, IBinder> added = new HashMap<>();

    /**
     * Stores any name with no permission check, whereas on a device the service manager refuses
     * processes not allowed to register services.
     */
    @Implementation
    protected static synchronized void addService(String name, IBinder service) {
        added.put(name, service);
    }

    @Implementation
    protected static synchronized IBinder getService(String name) {
        IBinder service = added.get(name);
        return service != null ? service : ShadowServiceManager.getService(name);
    }
}
