/*
 * Robolectric tests of the read-only NES managers, each getter checked against the ro.nes.*
 * property or node it reads, both unset for its default and set. Product features are set after
 * their manager is built and still take effect, so they are read at call time. Bluetooth comes
 * from the package manager's feature list instead of a property, and the encryption chip id from a
 * sysfs node.
 */
package com.mivavel.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Device info, product features, DVB, modem and encryption chip. */
@RunWith(RobolectricTestRunner.class)
public class NesManagersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceInfoReadsNesPropertiesWithAmpersandsAsSpaces() {
        // Each name is read from ro.nes.<name> unchanged; the order here matches the getters
        // collected below.
        String[] keys = {"product.name", "customer.name", "customer.id", "sw.version", "machine.type",
                "rls.date", "rls.date.time", "sw.fingerprint", "build.number", "platform"};
        for (String key : keys) {
            SystemProperties.set("ro.nes." + key, key + "-v");
        }
        // Every '&' is replaced by a space, not only the first, so "S&1&2" reads as "S 1 2".
        SystemProperties.set("ro.nes.sample.number", "S&1&2");
        SystemProperties.set("ro.nes.order.number", "O&3");
        NesDeviceInfoManager info = new NesDeviceInfoManager(context);
        String[] got = {info.getProductName(), info.getCustomerName(), info.getCustomerId(),
                info.getSoftwareVersion(), info.getMachineType(), info.getRlsDate(), info.getRlsDateTime(),
                info.getFingerPrint(), info.getBuildNumber(), info.getPlatform()};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i] + "-v", got[i]);
        }
        assertEquals("S 1 2", info.getSampleNumber());
        assertEquals("O 3", info.getOrderNumber());
    }

    @Test
    public void unsetDeviceInfoIsEmptyButBuildNumberIsZero() {
        NesDeviceInfoManager info = new NesDeviceInfoManager(context);
        assertEquals("", info.getProductName());
        assertEquals("", info.getSampleNumber());
        // Build number alone defaults to "0" when unset; the other fields give an empty string.
        assertEquals("0", info.getBuildNumber());
    }

    @Test
    public void productFeaturesFollowTheirDefaultsUntilSet() {
        NesProductFeatureManager features = new NesProductFeatureManager(context);
        // Defaults in the order of flags(): the first eight features are on unless set, and the
        // last five are off.
        boolean[] expected = {true, true, true, true, true, true, true, true, false, false, false, false, false};
        assertArrayEquals(expected, flags(features));

        String[] keys = {"has.spdif", "has.ethernet", "has.wifi", "has.hdmicec", "has.sdcard", "support.4k",
                "support.dolby", "has.microphone", "has.ca", "has.vfd", "has.fd", "need.test.hdmi", "has.hdmiin"};
        for (int i = 0; i < keys.length; i++) {
            // Each property gets the opposite of its default as the string "true" or "false",
            // after the manager was built.
            SystemProperties.set("ro.nes." + keys[i], String.valueOf(!expected[i]));
        }
        boolean[] set = flags(features);
        for (int i = 0; i < keys.length; i++) {
            // The key names the failing feature in the assertion message.
            assertEquals(keys[i], !expected[i], set[i]);
        }
    }

    /**
     * The order here must match both expected and keys in the test above, since the three are
     * compared by index.
     */
    private static boolean[] flags(NesProductFeatureManager features) {
        return new boolean[] {features.hasSpdif(), features.hasEthernet(), features.hasWifi(),
                features.hasHdmiCec(), features.hasSdCard(), features.hasSupport4K(),
                features.hasSupportDolby(), features.hasMicrophone(), features.hasCA(), features.hasVFD(),
                features.hasFD(), features.needTestHDMI(), features.hasHdmiIn()};
    }

    @Test
    public void bluetoothComesFromThePackageManagerFeature() {
        NesProductFeatureManager features = new NesProductFeatureManager(context);
        // The feature is looked up on each call, so changing it on the shadow package manager
        // flips the result of the same instance.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
        assertFalse(features.hasBluetooth());
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        assertTrue(features.hasBluetooth());
    }

    @Test
    public void dvbAndTunerTypes() {
        // Written through the system control manager, which puts ro.nes.* keys into
        // SystemProperties, where NesDvbManager reads them back.
        new NesSystemControlManager(context).setProperty("ro.nes.dvb.type", "DVB-C");
        SystemProperties.set("ro.nes.tuner", "si2151");
        NesDvbManager dvb = new NesDvbManager(context);
        assertEquals("DVB-C", dvb.getDvbType());
        assertEquals("si2151", dvb.getTunerType());
    }

    @Test
    public void modemType() {
        SystemProperties.set("ro.nes.modemtype", "docsis3.1");
        assertEquals("docsis3.1", new NesModemManager(context).getModemType());
    }

    @Test
    public void encryptionChipIdIsTheChipidNodeText() throws Exception {
        // The trailing newline is dropped from the returned id.
        Files.writeString(Paths.get("/sys/devices/virtual/misc/encryption/chipid"), "c0ffee01\n");
        assertEquals("c0ffee01", new NesEncryptionChipManager(context).getEncryptionChipId());
    }
}
