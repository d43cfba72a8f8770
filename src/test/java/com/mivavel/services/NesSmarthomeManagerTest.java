/*
 * Robolectric tests of NesSmarthomeManager. Module and zigbee version come from
 * ro.nes.house.module and ro.nes.zigbee.ver, and the has-flags from ro.nes.house.has_* properties
 * that default to false. Each enable switch is written to, and read back from, its own node under
 * /sys/class/smarthome.
 */
package com.mivavel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class NesSmarthomeManagerTest {
    private static final Path ALARM = Path.of("/sys/class/smarthome/alarm_enable");
    private static final Path BATTERY = Path.of("/sys/class/smarthome/battery_enable");

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void houseModuleAndZigbeeVersion() {
        SystemProperties.set("ro.nes.house.module", "hub-2");
        SystemProperties.set("ro.nes.zigbee.ver", "3.0.1");
        NesSmarthomeManager home = new NesSmarthomeManager(context);
        assertEquals("hub-2", home.getHouseModule());
        assertEquals("3.0.1", home.getZigbeeVersion());
    }

    @Test
    public void alarmFlagWriteAndEnabledState() throws Exception {
        NesSmarthomeManager home = new NesSmarthomeManager(context);
        // False before the property is set; the flag is read on each call, so setting it later
        // flips it on the same instance.
        assertFalse(home.hasAlarm());
        SystemProperties.set("ro.nes.house.has_alarm", "true");
        assertTrue(home.hasAlarm());
        // Enabling writes "1" and disabling writes "0", with no trailing newline.
        home.SetAlarmEnable(true);
        assertEquals("1", Files.readString(ALARM));
        home.SetAlarmEnable(false);
        assertEquals("0", Files.readString(ALARM));
        assertFalse(home.isAlarmEnable());
        // The enabled state comes from the node's text, not from the manager's last write: "0"
        // reads as disabled, while this text reads as enabled.
        Files.writeString(ALARM, "alarm enable\n");
        assertTrue(home.isAlarmEnable());
    }

    @Test
    public void batteryFlagWriteAndEnabledState() throws Exception {
        NesSmarthomeManager home = new NesSmarthomeManager(context);
        assertFalse(home.hasBattery());
        SystemProperties.set("ro.nes.house.has_battery", "true");
        assertTrue(home.hasBattery());
        // The battery switch works as the alarm one does, on its own node and property.
        home.SetBatteryEnable(true);
        assertEquals("1", Files.readString(BATTERY));
        home.SetBatteryEnable(false);
        assertEquals("0", Files.readString(BATTERY));
        assertFalse(home.isBatteryEnable());
        Files.writeString(BATTERY, "battery enable\n");
        assertTrue(home.isBatteryEnable());
    }
}
