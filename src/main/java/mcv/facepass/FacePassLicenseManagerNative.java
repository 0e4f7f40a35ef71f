/*
 * Declares native entry points for license preparation, chip and online authorization checks, and
 * setting, reading and dating a license; the static initializer loads the library that binds them.
 */
package mcv.facepass;

import android.content.Context;

import mcv.facepass.types.FacePassModel;

/**
 * Face SDK的License管理类 (facepass)
 */

public class FacePassLicenseManagerNative {

    public static native int AuthPrepare(Context context, FacePassModel model);

    public static native int CheckMcvSafeAuth();

    public static native int CheckChipAuth();

    public static native int onlineAuthActivated(String data, String url, String id, boolean status);

    public static native int setLicense(String key);

    public static native int Init();

    public static native String getLicenseContext();

    public static native long getExpireTime(String license);

    static {
        System.loadLibrary("facepassandroid");
    }
}
