/*
 * Robolectric tests of NesSystemControlManager, which reaches NesSystemControlService through the
 * service registry that ServiceRegistryShadow keeps under Robolectric. Building the first manager
 * registers the service. Its reads and writes then go to sysfs nodes, as text or, in mode 1, as
 * Base64 of raw bytes. Properties go to SystemProperties, or to the boot environment for
 * ubootenv.var.* keys. A missing node or absent service always gives a fixed result: an empty
 * string, -1 or the caller's default.
 */
package com.mivavel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class NesSystemControlManagerTest {
    private static final String NODE = "/sys/class/unifykeys/write";
    private static final String MISSING = "/sys/class/unifykeys/missing";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registersNesServiceWhenAbsentAndFindsIt() {
        NesSystemControlManager manager = new NesSystemControlManager(context);
        Object first = ServiceManager.getService(NesSystemControlService.SEI_SERVICE_NAME);
        assertTrue(first instanceof NesSystemControlService);
        // A second manager finds the registered service and does not replace it, so the same
        // binder is returned.
        new NesSystemControlManager(context);
        assertSame(first, ServiceManager.getService(NesSystemControlService.SEI_SERVICE_NAME));
        // Returns 0 once the service has written the node.
        assertEquals(0, manager.writeSysfs(NODE, "up"));
    }

    @Test
    public void sysfsTextIsWrittenAndReadWithLinesJoined() {
        NesSystemControlManager manager = new NesSystemControlManager(context);
        assertEquals(0, manager.writeSysfs(NODE, "one\ntwo\n"));
        // Reading drops line breaks and joins the lines, so "one\ntwo\n" comes back as "onetwo".
        assertEquals("onetwo", manager.readSysfs(NODE));
    }

    @Test
    public void missingNodeGivesEmptyAndMinusOne() {
        NesSystemControlManager manager = new NesSystemControlManager(context);
        assertEquals("", manager.readSysfs(MISSING));
        assertEquals("", manager.readSysfsEx(MISSING, 1));
        // Writes to a missing node return -1 and, as the last check shows, do not create it.
        assertEquals(-1, manager.writeSysfs(MISSING, "x"));
        assertEquals(-1, manager.writeSysfsEx(MISSING, "eA==", 1));
        assertFalse(Files.exists(Paths.get(MISSING)));
    }

    @Test
    public void sysfsBytesTravelAsBase64() throws Exception {
        NesSystemControlManager manager = new NesSystemControlManager(context);
        byte[] bytes = {0, 1, (byte) 0xfe, 0x0a, 0x41};
        // Mode 1 decodes the Base64 argument and writes the raw bytes, so the node holds exactly 5
        // bytes, the 0x0a among them.
        assertEquals(0, manager.writeSysfsEx(NODE, Base64.encodeToString(bytes, Base64.DEFAULT), 1));
        assertEquals(5, Files.readAllBytes(Paths.get(NODE)).length);
        // Reading in mode 1 returns the node's raw bytes Base64-encoded with DEFAULT flags, so
        // newline bytes survive, unlike in text mode.
        assertEquals(Base64.encodeToString(bytes, Base64.DEFAULT), manager.readSysfsEx(NODE, 1));
        byte[] version = Files.readAllBytes(Paths.get("/proc/version"));
        // Works on any readable file, not only on /sys nodes.
        assertEquals(Base64.encodeToString(version, Base64.DEFAULT), manager.readSysfsEx("/proc/version", 1));
    }

    @Test
    public void propertiesGoToSystemPropertiesAndUbootenvToTheBootEnvironment() {
        NesSystemControlManager manager = new NesSystemControlManager(context);
        assertEquals(0, manager.setProperty("persist.nes.level", "42"));
        assertEquals("42", SystemProperties.get("persist.nes.level"));
        assertEquals("42", manager.getProperty("persist.nes.level"));
        // A set value is returned by every typed getter, parsed as needed.
        assertEquals("42", manager.getPropertyString("persist.nes.level", "d"));
        assertEquals(42, manager.getPropertyInt("persist.nes.level", 0));
        assertEquals(42L, manager.getPropertyLong("persist.nes.level", 0L));
        // Unset keys give the caller's default.
        assertEquals("d", manager.getPropertyString("persist.nes.unset", "d"));
        assertTrue(manager.getPropertyBoolean("persist.nes.unset", true));

        assertEquals(0, manager.setProperty("ubootenv.var.outputmode", "1080p60hz"));
        // ubootenv.var.* keys skip SystemProperties: the value is absent there, but getProperty
        // returns it from the boot environment.
        assertEquals("", SystemProperties.get("ubootenv.var.outputmode"));
        assertEquals("1080p60hz", manager.getProperty("ubootenv.var.outputmode"));
        assertEquals("1080p60hz", manager.getPropertyString("ubootenv.var.outputmode", "d"));
        assertEquals("d", manager.getPropertyString("ubootenv.var.unset", "d"));
    }

    @Test
    public void absentServiceGivesEmptyMinusOneOrTheDefault() {
        // The cast picks the service constructor over the Context one, since null alone could
        // match either.
        NesSystemControlManager manager = new NesSystemControlManager((INesSystemControlService) null);
        // With no service, reads give "", writes and setProperty give -1, and typed getters give
        // the given default.
        assertEquals("", manager.readSysfs(NODE));
        assertEquals("", manager.readSysfsEx(NODE, 1));
        assertEquals(-1, manager.writeSysfs(NODE, "x"));
        assertEquals(-1, manager.writeSysfsEx(NODE, "eA==", 1));
        assertEquals("", manager.getProperty("ro.nes.platform"));
        assertEquals("d", manager.getPropertyString("ro.nes.platform", "d"));
        assertEquals(1, manager.getPropertyInt("ro.nes.platform", 1));
        assertEquals(1L, manager.getPropertyLong("ro.nes.platform", 1L));
        assertTrue(manager.getPropertyBoolean("ro.nes.platform", true));
        assertEquals(-1, manager.setProperty("ro.nes.platform", "x"));
    }
}
