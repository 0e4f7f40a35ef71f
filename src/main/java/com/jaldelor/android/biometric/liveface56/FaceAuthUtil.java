/*
 * Static helpers for the face-auth code: array length checks, big-endian float and byte
 * conversion, file and classpath-resource copying, and wrappers around FaceAuthNative. A
 * single-permit semaphore serializes the native wrappers. Each wrapper except getHardwareId calls
 * FaceAuthNative.init(context) while holding the permit and only then queries. getExpireTimeMillis
 * first runs isChipAuthorized, which takes and releases the permit, and only then takes it again,
 * so the two acquisitions do not nest. I/O errors are caught and printed, not thrown.
 */
package com.jaldelor.android.biometric.liveface56;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaldelor.amtliveface.ver56.auth.FaceAuthNative;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.concurrent.Semaphore;

final class FaceAuthUtil {

    /**
     * One permit, set in the static block, lets only one thread at a time run native init and the
     * query that follows it.
     */
    private static Semaphore semaphore;
    private static Random random;

    private FaceAuthUtil() {
    }

    /**
     * nextDouble lies in [0, 1), so the product truncated to long plus 1 gives a value from 1 up
     * to about Long.MAX_VALUE.
     */
    public static long randomPositiveLong() {
        long lPositiveLong = (long) (random.nextDouble() * 9223372036854775806L) + 1L;

        if (lPositiveLong == 0L) {
            lPositiveLong = System.nanoTime();
        }

        return lPositiveLong;
    }

    /**
     * Returns an empty string when the interface is unknown, has no hardware address, or the
     * lookup throws.
     */
    public static String getMacAddress(String interfaceName) {
        String result = "";

        try {
            NetworkInterface intf = NetworkInterface.getByName(interfaceName);
            if (intf != null) {
                byte[] mac = intf.getHardwareAddress();

                if (mac != null && mac.length > 0) {
                    StringBuffer buf = new StringBuffer();

                    for (byte aMac : mac) {
                        // %02X prints each byte as two uppercase hex digits, negative bytes
                        // included, so {0x0A, -1} becomes "0A:FF:" before the trailing colon is
                        // removed.
                        buf.append(String.format("%02X:", aMac));
                    }

                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }

                    result = buf.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * True only for a non-null array of at least n elements; the three checks below apply the same
     * rule to bytes, ints and longs.
     */
    public static boolean hasFloats(float[] floats, int n) {
        if (floats == null || floats.length < n) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasBytes(byte[] bytes, int n) {
        if (bytes == null || bytes.length < n) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasInts(int[] ints, int n) {
        if (ints == null || ints.length < n) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasLongs(long[] longs, int n) {
        if (longs == null || longs.length < n) {
            return false;
        } else {
            return true;
        }
    }

    public static byte[] stringToBytes(String str) {
        // Encodes with the platform default charset.
        return str == null ? null : str.getBytes();
    }

    public static byte[] floatsToBytes(float[] floats) {
        if (floats == null) {
            return null;
        } else {
            // Stores four bytes per float in ByteBuffer's default big-endian order, which is the
            // order bytesToFloats reads back.
            byte[] bytes = new byte[floats.length * 4];
            ByteBuffer.wrap(bytes).asFloatBuffer().put(floats);
            return bytes;
        }
    }

    public static float[] bytesToFloats(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            // Trailing bytes that do not fill a whole float are ignored, so 10 bytes give 2
            // floats.
            float[] floats = new float[bytes.length / 4];
            ByteBuffer.wrap(bytes).asFloatBuffer().get(floats);
            return floats;
        }
    }

    public static byte[] readFileBytes(String filePath) {
        // Returns null for an empty path, an empty file or an IOException.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        } else {
            DataInputStream input = null;
            ByteArrayOutputStream bytes = null;

            Object byteResult;
            try {
                input = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
                byte[] buffer = new byte[4096];
                int i = 0;
                int count = 0;

                // Reads in 4096-byte chunks until read returns no more data; i counts the total so
                // that an empty file can be detected.
                for (bytes = new ByteArrayOutputStream(); (count = input.read(buffer, 0, 4096)) > 0; bytes.write(buffer, 0, count)) {
                    i += count;
                }

                if (i <= 0) {
                    return null;
                }

                byteResult = bytes.toByteArray();
                // Returning from inside try still runs the finally block, which closes both
                // streams.
                return (byte[]) byteResult;
            } catch (IOException e) {
                e.printStackTrace();
                byteResult = null;
            } finally {
                if (bytes != null) {
                    try {
                        bytes.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return (byte[]) byteResult;
        }
    }

    /**
     * Creates the file if it is absent, then FileOutputStream overwrites any existing content;
     * failures are printed and the caller gets no error signal.
     */
    public static void writeFileBytes(String filePath, byte[] bytes) {
        DataOutputStream output = null;

        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
            output.write(bytes, 0, bytes.length);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    // Obtains the application context through the hidden ActivityThread API.
    public static Context getAppContext() {
        try {
            // Returns null if reflection fails or the call yields no Application.
            Application application = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (application != null) {
                return application.getApplicationContext();
            }
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalArgumentException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        }

        return null;
    }

    /**
     * Copies a classpath resource into the app's private files dir (MODE_PRIVATE) and returns its
     * absolute path, or null on IOException.
     */
    public static String copyResourceToFile(Context context, String fileName) {
        File outputFile = context.getFileStreamPath(fileName);
        // A non-empty file that is already present is reused, so the resource is copied only once;
        // a zero-length leftover falls through and is deleted before the copy.
        if (outputFile.exists() && outputFile.length() > 0L) {
            return outputFile.getAbsolutePath();
        }

        DataInputStream input = null;
        DataOutputStream output = null;

        try {
            outputFile.delete();
            // The leading slash makes the lookup start at the classpath root of
            // AMTLiveFaceService's class loader.
            input = new DataInputStream(new BufferedInputStream(AMTLiveFaceService.class.getResourceAsStream("/" + fileName)));
            output = new DataOutputStream(new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE)));
            byte[] buffer = new byte[4096];

            int count;
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }

            output.flush();
            return outputFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    /**
     * The result reports whether the file existed beforehand, not whether delete succeeded.
     */
    public static boolean deleteFile(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        if (file.exists()) {
            file.delete();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the native expire time is non-zero, and also when the wait for the permit
     * is interrupted; a failed init throws IllegalArgumentException, and the finally block still
     * releases the permit.
     */
    public static boolean hasExpiryTime(Context context) {
        boolean result;
        try {
            semaphore.acquire();
            if (FaceAuthNative.init(context) != 0) {
                throw new IllegalArgumentException("Initialize face auth failed");
            }

            long expireTime = FaceAuthNative.getExpireTime();
            Log.i("FaceAuth", "Exipred time:" + expireTime);
            boolean exipred = expireTime != 0L;
            return exipred;
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = true;
        } finally {
            semaphore.release();
        }

        return result;
    }

    /**
     * Returns the native chip authorization status, or false when interrupted; a failed init
     * throws IllegalArgumentException.
     */
    public static boolean isChipAuthorized(Context context) {
        boolean result;
        try {
            semaphore.acquire();
            if (FaceAuthNative.init(context) != 0) {
                throw new IllegalArgumentException("Initialize face auth failed");
            }

            result = FaceAuthNative.getChipAuthStatus();
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = false;
            return result;
        } finally {
            semaphore.release();
        }

        return result;
    }

    /**
     * Returns -1 for an authorized chip; otherwise it returns the native expire time scaled by
     * 1000 (1700 becomes 1700000), or 0 when interrupted.
     */
    public static long getExpireTimeMillis(Context context) {
        // isChipAuthorized takes and releases the permit itself, so it must run before the acquire
        // below; otherwise this thread would wait on a permit it already holds.
        if (isChipAuthorized(context)) {
            return -1L;
        } else {
            long result;
            try {
                semaphore.acquire();
                if (FaceAuthNative.init(context) != 0) {
                    throw new IllegalArgumentException("Initialize face auth failed");
                }

                result = FaceAuthNative.getExpireTime() * 1000L;
            } catch (InterruptedException e) {
                e.printStackTrace();
                long ret = 0L;
                result = ret;
                return result;
            } finally {
                semaphore.release();
            }

            return result;
        }
    }

    /**
     * Returns 0 on success and -7 when no license data is available. It returns the native last
     * error code when init or setLicense fails, and 0 when interrupted.
     */
    public static int applyLicense(Context context, String licenseFilePath, byte[] licenseData) {
        try {
            semaphore.acquire();
            if (FaceAuthNative.init(context) != 0) {
                return FaceAuthNative.getLasterrorCode();
            }

            // A non-null path takes precedence and replaces licenseData with the file's bytes,
            // which may be null.
            if (licenseFilePath != null) {
                licenseData = readFileBytes(licenseFilePath);
            }

            if (licenseData == null || licenseData.length == 0) {
                return -7;
            }

            // Bytes are decoded with the platform default charset before being passed to
            // setLicense.
            String license = new String(licenseData, 0, licenseData.length);
            int ret = FaceAuthNative.setLicense(license);
            if (ret == 0) {
                return 0;
            }

            String info = FaceAuthNative.getLasterror();
            Log.e("FaceAuth", "setLicense ret=" + ret + ",error=" + info);
            return FaceAuthNative.getLasterrorCode();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            semaphore.release();
        }

        return 0;
    }

    /**
     * Unlike the other native wrappers, this one neither takes the permit nor calls init first.
     */
    public static String getHardwareId() {
        return FaceAuthNative.getHardwareID();
    }

    /**
     * Returns null if init fails or the wait for the permit is interrupted.
     */
    public static String getDeviceFingerprint(Context context) {
        String result;
        try {
            semaphore.acquire();
            if (FaceAuthNative.init(context) != 0) {
                return null;
            }

            result = FaceAuthNative.getDeviceFingerprint();
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = null;
            return result;
        } finally {
            semaphore.release();
        }

        return result;
    }

    static {
        semaphore = new Semaphore(1);
        random = new Random();
    }
}
