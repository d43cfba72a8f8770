/*
 * Builds every NES manager on the Robolectric application and fills properties through
 * NesSystemControlManager.setProperty, so all values pass through the library's own paths. It then
 * prints each getter's result in turn. A DID key is written with setKey and read back with
 * getKeyEx on the name and write nodes. The smart-home alarm switch is written and then read from
 * its node with readSysfs.
 */
package com.mivavel.services;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The library's example: builds each manager as an app does, sets a few values through the
 * library's own setters and prints what every manager's getters return. Not part of the test run:
 * the README's example command runs it through stubs/board.
 */
@RunWith(RobolectricTestRunner.class)
public class NesServicesExample {
    @Test
    public void run() {
        // Sends android.util.Log output to standard output, so manager log lines appear beside the
        // printed values.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();

        NesSystemControlManager system = new NesSystemControlManager(context);
        system.setProperty("ro.nes.product.name", "NES-200");
        system.setProperty("ro.nes.sw.version", "2.4.1");
        // Prints as "S 0001", since the ampersand reads back as a space.
        system.setProperty("ro.nes.sample.number", "S&0001");
        system.setProperty("ro.nes.dvb.type", "DVB-C");
        system.setProperty("ro.nes.tuner", "si2151");
        system.setProperty("ro.nes.modemtype", "docsis3.1");
        system.setProperty("ro.nes.has.wifi", "false");
        system.setProperty("ro.nes.house.module", "hub-2");
        system.setProperty("ro.nes.zigbee.ver", "3.0.1");
        system.setProperty("ro.nes.house.has_alarm", "true");
        system.setProperty("ro.serialno", "SN0042");
        // ubootenv.var.* keys go to the boot environment rather than to SystemProperties, and are
        // read back through getProperty below.
        system.setProperty("ubootenv.var.outputmode", "1080p60hz");

        NesDeviceInfoManager info = new NesDeviceInfoManager(context);
        print("product name", info.getProductName());
        print("software version", info.getSoftwareVersion());
        print("sample number", info.getSampleNumber());
        // Not set above, so the build number prints its default "0".
        print("build number", info.getBuildNumber());
        print("u-boot outputmode", system.getProperty("ubootenv.var.outputmode"));

        NesProductFeatureManager features = new NesProductFeatureManager(context);
        print("has wifi", features.hasWifi());
        print("has ethernet", features.hasEthernet());
        print("has CA", features.hasCA());

        NesDvbManager dvb = new NesDvbManager(context);
        print("dvb type", dvb.getDvbType());
        print("tuner type", dvb.getTunerType());
        print("modem type", new NesModemManager(context).getModemType());
        print("encryption chip id", new NesEncryptionChipManager(context).getEncryptionChipId());

        NesKeyManager keys = new NesKeyManager(context);
        print("serial number", keys.getSerialNumber());
        print("ethernet mac", keys.getEthernetMacAddr());
        // NO_WRAP keeps the text free of line breaks; in KEY_VALUE_FORMAT_BASE64, setKey decodes
        // it and writes the raw bytes.
        String did = Base64.encodeToString("did-0001".getBytes(), Base64.NO_WRAP);
        print("setKey DID", keys.setKey("DID", did, NesKeyManager.KEY_VALUE_FORMAT_BASE64));
        // In Base64 format this returns the raw bytes setKey left in the write node, encoded
        // again, and they are decoded below to compare with "did-0001".
        String written = keys.getKeyEx("/sys/class/unifykeys/name", "/sys/class/unifykeys/write", "DID",
                NesKeyManager.KEY_VALUE_FORMAT_BASE64);
        print("DID read back", new String(Base64.decode(written, Base64.DEFAULT)));
        print("burn key version", keys.getBurnKeyVersion());
        print("need HDCP keys", keys.needBurnHDCPKey());

        NesSmarthomeManager home = new NesSmarthomeManager(context);
        print("house module", home.getHouseModule());
        print("zigbee version", home.getZigbeeVersion());
        print("has alarm", home.hasAlarm());
        // Writes "1" to the alarm_enable node, which readSysfs then returns as text.
        home.SetAlarmEnable(true);
        print("alarm_enable node", system.readSysfs("/sys/class/smarthome/alarm_enable"));
    }

    /**
     * Prefixes each line with "== " so the values stand out from log output.
     */
    private static void print(String what, Object value) {
        System.out.println("== " + what + ": " + value);
    }
}
