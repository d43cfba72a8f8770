/*
 * Robolectric tests of NesKeyManager against key nodes under /sys/class/unifykeys, which the tests
 * fill and inspect as ordinary files through the two node helpers. A key is chosen by writing its
 * name to a name node and is then read from, or written to, a value node, so each check looks at
 * what ends up in the name, attach, write and size nodes. The constructor already reads every key
 * once. Tests that care about the read node therefore fill it before constructing, and the others
 * construct first. Burn policy comes from ro.nes.need.* properties.
 */
package com.mivavel.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class NesKeyManagerTest {
    private static final String KEYS = "/sys/class/unifykeys/";
    private static final String MISSING = KEYS + "missing";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Overwrites the named node with text, creating it if absent, so a test can prepare a value
     * before the manager reads it.
     */
    private static void node(String name, String text) throws Exception {
        Files.writeString(Paths.get(KEYS + name), text);
    }

    /**
     * Reads a node back whole, any trailing newline included, to check exactly what the manager
     * wrote.
     */
    private static String node(String name) throws Exception {
        return Files.readString(Paths.get(KEYS + name));
    }

    @Test
    public void keysAreReadAtStartWithOrderIdAndUuidHexDecoded() throws Exception {
        // One raw text in the read node serves every key, since all keys are read through the same
        // node at construction.
        node("read", "4e45532d30315");
        NesKeyManager keys = new NesKeyManager(context);
        // Order id and uuid come back hex-decoded, while the seven getters checked below return
        // the same node text unchanged.
        assertEquals("NES-01", keys.getOrderId());
        assertEquals("NES-01", keys.getUuid());
        for (String text : new String[] {keys.getSerialNumber(), keys.getEthernetMacAddr(), keys.getOtp(),
                keys.getCopyRightKey(), keys.getDid(), keys.getIotCert(), keys.getIotPriv()}) {
            assertEquals("4e45532d30315", text);
        }
        // The name node keeps the last key name written at startup, which shows IOT_PRIV is read
        // last.
        assertEquals("IOT_PRIV", node("name"));
    }

    @Test
    public void emptyUsidAndMacFallBackToSerialPropertyAndEth0() throws Exception {
        // An empty read node leaves every key empty, which is what brings in the fallbacks checked
        // below.
        node("read", "");
        SystemProperties.set("ro.serialno", "SN0042");
        // The trailing newline written here is stripped, as the expected MAC shows.
        Files.writeString(Paths.get("/sys/class/net/eth0/address"), "02:00:00:00:00:07\n");
        NesKeyManager keys = new NesKeyManager(context);
        assertEquals("SN0042", keys.getSerialNumber());
        assertEquals("02:00:00:00:00:07", keys.getEthernetMacAddr());
        // Order id has no fallback and stays empty.
        assertEquals("", keys.getOrderId());
    }

    @Test
    public void setKeyAttachesNamesThenWritesTextOrBase64Bytes() throws Exception {
        NesKeyManager keys = new NesKeyManager(context);
        // The attach node is created here because writes to a missing node fail and never create
        // it, as the sysfs tests check.
        node("attach", "");
        assertEquals(0, keys.setKey("DID", "did-0001", NesKeyManager.KEY_VALUE_FORMAT_UNKNOWN));
        // setKey writes "1" to the attach node, then the key name to the name node, then the value
        // to the write node, as plain text in unknown format.
        assertEquals("1", node("attach"));
        assertEquals("DID", node("name"));
        assertEquals("did-0001", node("write"));

        // These bytes include 0x00 and a value above 0x7f, so the check proves the Base64 value is
        // decoded and written raw rather than as text.
        byte[] bytes = {0x00, (byte) 0x9c, 0x7f};
        assertEquals(0, keys.setKey("OTP", Base64.encodeToString(bytes, Base64.DEFAULT),
                NesKeyManager.KEY_VALUE_FORMAT_BASE64));
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(KEYS + "write")));
    }

    @Test
    public void setKeyExWritesNoValueWhenTheNameNodeIsMissing() throws Exception {
        node("write", "old");
        NesKeyManager keys = new NesKeyManager(context);
        // With the name node missing, the call returns -1 before any value is written, so the
        // write node still holds "old".
        assertEquals(-1, keys.setKeyEx(MISSING, KEYS + "write", "DID", "new", 0));
        assertEquals("old", node("write"));
    }

    @Test
    public void getKeyReadsTextThroughTheDefaultNodesAndSizeFromTheSizeNode() throws Exception {
        NesKeyManager keys = new NesKeyManager(context);
        node("read", "did-0002\n");
        node("size", "8\n");
        // The read text loses the node's trailing newline, and the name node is left holding
        // "DID".
        assertEquals("did-0002", keys.getKey("DID", NesKeyManager.KEY_VALUE_FORMAT_UNKNOWN));
        assertEquals("DID", node("name"));
        // In text format the given paths are not used: even with both missing, the value still
        // comes through the default name and read nodes.
        assertEquals("did-0002", keys.getKeyEx(MISSING, MISSING, "DID", NesKeyManager.KEY_VALUE_FORMAT_UNKNOWN));
        // Clearing the name node lets the next check prove that getKeySize writes the key name
        // itself.
        node("name", "");
        assertEquals(8, keys.getKeySize("OTP"));
        assertEquals("OTP", node("name"));
        // An empty size node gives 0 rather than an error.
        node("size", "");
        assertEquals(0, keys.getKeySize("OTP"));
    }

    @Test
    public void getKeyExReadsBase64ThroughTheGivenNodes() throws Exception {
        NesKeyManager keys = new NesKeyManager(context);
        byte[] bytes = {0x01, (byte) 0xff, 0x20};
        Files.write(Paths.get(KEYS + "write"), bytes);
        // In Base64 format the given nodes are used: "OTP" goes to the attach node as the name,
        // and the raw bytes of the write node come back Base64-encoded.
        String value = keys.getKeyEx(KEYS + "attach", KEYS + "write", "OTP", NesKeyManager.KEY_VALUE_FORMAT_BASE64);
        assertArrayEquals(bytes, Base64.decode(value, Base64.DEFAULT));
        assertEquals("OTP", node("attach"));
        // A missing name node gives an empty string.
        assertEquals("", keys.getKeyEx(MISSING, KEYS + "write", "OTP", NesKeyManager.KEY_VALUE_FORMAT_BASE64));
    }

    @Test
    public void attestationKeyGoesToDevUnifykeysAsBytes() throws Exception {
        NesKeyManager keys = new NesKeyManager(context);
        // Only the first keyLen values are written, one byte each: 0xfe becomes (byte) -2, and the
        // fourth value 0x42 is dropped.
        assertEquals(0, keys.writeAttestationKey(new int[] {0x41, 0x00, 0xfe, 0x42}, 3));
        assertArrayEquals(new byte[] {0x41, 0x00, (byte) 0xfe}, Files.readAllBytes(Path.of("/dev/unifykeys")));
    }

    @Test
    public void burnPolicyFollowsFlagsWithTheirDefaults() {
        NesKeyManager keys = new NesKeyManager(context);
        // These are the defaults while no ro.nes.need.* property is set.
        assertEquals(NesKeyManager.BURN_KEY_VERSION_V30, keys.getBurnKeyVersion());
        assertEquals(0x7, keys.needBurnHDCPKey());
        assertFalse(keys.needBurnOTPKey());
        assertTrue(keys.needBurnPlayReadyKey());
        assertTrue(keys.needBurnWidevineKey());
        assertTrue(keys.needBurnAttestationKey());
        assertFalse(keys.needBurnDIDKey());
        for (String key : new String[] {"optkey", "didkey"}) {
            // Suffixes are used as they stand, "optkey" included. Flags set after construction
            // still take effect, so they are read on each call and not cached.
            SystemProperties.set("ro.nes.need." + key, "true");
        }
        for (String key : new String[] {"playreadykey", "widevinekey", "attestationkey"}) {
            SystemProperties.set("ro.nes.need." + key, "false");
        }
        assertTrue(keys.needBurnOTPKey());
        assertFalse(keys.needBurnPlayReadyKey());
        assertFalse(keys.needBurnWidevineKey());
        assertFalse(keys.needBurnAttestationKey());
        assertTrue(keys.needBurnDIDKey());
    }
}
