/*
 * Binder-side implementation that does the actual file and property work for
 * NesSystemControlManager clients. Sysfs reads and writes use java.io on the given path after an
 * existence check. valueFormat 1 carries raw bytes as Base64 text in both directions, and any
 * other value is treated as plain text. Property calls go to a SystemControlManager created in the
 * constructor, and string get/set calls whose key starts with "ubootenv" are sent to the boot
 * environment instead. Failures come back as -1, an empty string or the default rather than being
 * thrown across the binder.
 */
package com.mivavel.services;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.droidlogic.app.SystemControlManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class NesSystemControlService extends INesSystemControlService.Stub {
    private static final String TAG = "NesSystemControlService";
    /**
     * Name used both to register this service and to look it up; both managers rely on this single
     * constant.
     */
    public static final String SEI_SERVICE_NAME = "nes_service";
    private final Context mContext;

    private static final boolean DEBUG = false;

    private SystemControlManager mSystemControlManager = null;
    private static final String UBOOTENV_PREFIX = "ubootenv";

    public NesSystemControlService(Context context) {
        Log.i(TAG, "NesSystemControlService in");
        mContext = context;
        mSystemControlManager = new SystemControlManager(mContext);
    }

    //base64 string to byte
    private byte[] base64DecodeToByte(String value) {
        // An empty string gives an empty array without calling the decoder, and writing that array
        // is then a zero-byte write.
        byte[] bytes = value.getBytes();
        byte[] bRet = new byte[0];

        if ((null != bytes) && (bytes.length > 0)) {
            bRet = Base64.decode(bytes, Base64.DEFAULT);
        }

        return bRet;
    }

    //byte code to base64
    private String base64EncodeToString(byte[] bytes) {
        String strEncode = null;

        // Returns null, not an empty string, when there are no bytes, so reading an empty file in
        // byte format yields null.
        if ((null != bytes) && (bytes.length > 0)) {
            strEncode = Base64.encodeToString(bytes, Base64.DEFAULT);
        }

        return strEncode;
    }

    private int writeByte(String path, byte[] value) {
        int iRet = 0;

        if (!new File(path).exists()) {
            Log.e(TAG, "File not found: " + path);
            return -1;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(path));
            fileOutputStream.write(value);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException when write: " + path, e);
            iRet = -1;
        } catch (IOException e) {
            Log.e(TAG, "IO Exception when write: " + path, e);
            iRet = -1;
        } finally {
            // A failed close is logged but does not change the result, which reflects only the
            // open and the write.
            try {
                if (null != fileOutputStream) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "IO Exception when fileOutputStream.close()");
                return iRet;
            }
        }
        return iRet;
    }

    @Override
    public String readSysfs(String path) {
        return readSysfsEx(path, 0);
    }

    /**
     * @param valueFormat 0x00:string;0x01:byte array
     */
    @Override
    public String readSysfsEx(String path, int valueFormat) {
        String retvalString = "";
        StringBuilder retString = new StringBuilder();

        if (!new File(path).exists()) {
            Log.e(TAG, "File not found: " + path);
            return retvalString;
        }

        // Only exactly 1 selects byte mode; 0 and every other value fall through to the text
        // branch.
        if (1 == valueFormat) {
            FileInputStream fileInputStream = null;
            int fileLength = 0;
            try {
                fileInputStream = new FileInputStream(path);
                fileLength = fileInputStream.available();

                // available() is only an estimate and may be 0, so the buffer is at least 1024
                // bytes and the loop reads to end of stream instead of trusting the reported
                // length.
                byte[] valueByte = new byte[Math.max(fileLength, 1024)];
                ByteArrayOutputStream valueStream = new ByteArrayOutputStream();
                int count;
                // Gathers every chunk until read() stops returning data, so contents longer than
                // the buffer are kept whole.
                while ((count = fileInputStream.read(valueByte)) > 0) {
                    valueStream.write(valueByte, 0, count);
                }
                retvalString = base64EncodeToString(valueStream.toByteArray());
            } catch (FileNotFoundException e) {
                // On an I/O error the initial empty string is returned.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != fileInputStream) {
                        fileInputStream.close();
                        fileInputStream = null;
                    }
                } catch (IOException e) {
                    //do nothing, log this error
                    e.printStackTrace();
                }

            }

            return retvalString;
        } else { //equal 0, default is string
            try {
                FileReader fileReader = new FileReader(path);
                BufferedReader reader = new BufferedReader(fileReader);

                String tempString;
                try {
                    // Lines are joined with no separator. A node holding "enabled" plus a newline
                    // returns "enabled", and two lines "a" and "b" return "ab".
                    while ((tempString = reader.readLine()) != null) {
                        if (null != tempString) {
                            retString.append(tempString);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return retvalString;
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return retvalString;
            }

            if (null == retString) {
                return retvalString;
            } else {
                retvalString = retString.toString();
            }
        }

        return retvalString;
    }

    @Override
    public int writeSysfs(String path, String value) {
        return writeSysfsEx(path, value, 0);
    }

    /**
     * @param valueFormat  0x00:string;0x01:byte array
     */
    @Override
    public int writeSysfsEx(String path, String value, int valueFormat) {
        if (!new File(path).exists()) {
            Log.e(TAG, "File not found: " + path);
            return -1;
        }

        if (1 == valueFormat) {
            // The value is expected as Base64 text, the same form a byte-mode read returns, so
            // such a read can be written back unchanged.
            byte[] valueByte = base64DecodeToByte(value);
            return writeByte(path, valueByte);
        } else { //equal 0, default is string
            try {
                // FileWriter opens the file with truncation, and the buffered bytes reach the file
                // on close in the finally block; an I/O error there is reported as -1.
                FileWriter fileWriter = new FileWriter(path);
                BufferedWriter bufWriter = new BufferedWriter(fileWriter, 64);

                try {
                    bufWriter.write(value);
                } finally {
                    bufWriter.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "IO Exception when write: " + path, e);
                return -1;
            }
        }

        return 0;
    }

    @Override
    public String getProperty(String key) {
        String value = "";

        if (null != key) {
            // A key beginning with "ubootenv" is read from the boot environment, any other key is
            // read as a property, and a null key gives an empty string.
            if (key.startsWith(UBOOTENV_PREFIX)) {
                value = mSystemControlManager.getBootenv(key, "");
            } else {
                value = mSystemControlManager.getProperty(key);
            }
        }
        return value;
    }

    @Override
    public String getPropertyString(String key, String def) {
        String value = "";

        // A null key returns an empty string, not def.
        if (null != key) {
            if (key.startsWith(UBOOTENV_PREFIX)) {
                value = mSystemControlManager.getBootenv(key, def);
            } else {
                value = mSystemControlManager.getPropertyString(key, def);
            }
        }
        return value;
    }

    @Override
    public int getPropertyInt(String key, int def) {
        // The numeric and boolean getters pass straight to the SystemControlManager's typed
        // getter, with no ubootenv routing.
        return mSystemControlManager.getPropertyInt(key, def);
    }

    @Override
    public long getPropertyLong(String key, long def) {
        return mSystemControlManager.getPropertyLong(key, def);
    }

    @Override
    public boolean getPropertyBoolean(String key, boolean def) {
        return mSystemControlManager.getPropertyBoolean(key, def);
    }

    @Override
    public void setProperty(String key, String value) {
        // A null key is silently ignored.
        if (null != key) {
            if (key.startsWith(UBOOTENV_PREFIX)) {
                mSystemControlManager.setBootenv(key, value);
            } else {
                mSystemControlManager.setProperty(key, value);
            }
        }
    }
}
