/*
 * STAND-IN for the licence library com.jaldelor.amtliveface.ver56.auth (FaceAuthNative), whose
 * real code can't be had. The device identifiers are derived from this device's own properties;
 * every licence is refused, nothing expires (0) and no chip is authorized.
 */
package com.jaldelor.amtliveface.ver56.auth;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FaceAuthNative {
    private static final int ERR_AUTH_NOT_LICENSE = -7;
    private static final int ERR_AUTH_INVALID_LICENSE = -12;
    private static final int ERR_AUTH_GET_CONTEXT_FAIL = -5;

    private static Context sContext;
    private static int sLastErrorCode;
    private static String sLastError = "";

    private FaceAuthNative() {
    }

    public static synchronized int init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
        if (sContext == null) {
            return fail(ERR_AUTH_GET_CONTEXT_FAIL, "No context");
        }
        return 0;
    }

    /** The Android id of this device, "" before init. */
    public static synchronized String getAid() {
        if (sContext == null) {
            return "";
        }
        String aid = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return aid == null ? "" : aid;
    }

    /** 32 hex digits of a hash over the device's build properties and its Android id. */
    public static String getHardwareID() {
        return sha256(Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.BOARD + "|" + Build.HARDWARE + "|" + getAid())
                .substring(0, 32);
    }

    /** A hash over the hardware id, the Android id and the build fingerprint. */
    public static String getDeviceFingerprint() {
        return sha256(getHardwareID() + "|" + getAid() + "|" + Build.FINGERPRINT);
    }

    /** Every licence is refused. */
    public static synchronized int setLicense(String license) {
        if (license == null || license.trim().isEmpty()) {
            return fail(ERR_AUTH_NOT_LICENSE, "No license existed");
        }
        return fail(ERR_AUTH_INVALID_LICENSE, "Invalid license");
    }

    public static long getExpireTime() {
        return 0L;
    }

    public static boolean getChipAuthStatus() {
        return false;
    }

    public static synchronized String getLasterror() {
        return sLastError;
    }

    public static synchronized int getLasterrorCode() {
        return sLastErrorCode;
    }

    private static int fail(int code, String message) {
        sLastErrorCode = code;
        sLastError = message;
        return code;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
