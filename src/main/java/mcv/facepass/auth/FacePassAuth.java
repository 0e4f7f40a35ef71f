/*
 * Wraps the native license manager's authorization calls behind static methods. authPrepare
 * records in a shared static flag whether native preparation returned 0. getAuthStatus and getAuth
 * both require that flag, except that a successful chip check in getAuthStatus passes on its own.
 * License context and license strings pass straight through to native code.
 */
package mcv.facepass.auth;

import android.content.Context;
import android.util.Log;

import mcv.facepass.FacePassLicenseManagerNative;
import mcv.facepass.types.FacePassModel;

public class FacePassAuth {
    private static final String DEBUG_TAG = "FacePassAuth";
    private static String url = "/sdk/v3/auth";
    private static String version = "McvFacePass 2.0.0A";
    private static final int MG_RETCODE_OK = 0;
    public static final int FacePassAuth_DURATION_36500DAYS = 36500;
    public static final int FacePassAuth_DURATION_30DAYS = 30;

    /**
     * Set only by authPrepare, and reset to false whenever a later authPrepare fails.
     */
    private static boolean isAuthPrepared = false;

    public static boolean getAuthStatus() {
        if (FacePassLicenseManagerNative.CheckChipAuth() == MG_RETCODE_OK) {
            Log.d(DEBUG_TAG, "chip auth success >>>");
            return true;
        }

        if (!isAuthPrepared) {
            Log.e(DEBUG_TAG, "authPrepare first or auth-prepared not well-done>>>");
            return false;
        }

        // The native expiry is multiplied by 1000L into milliseconds using long arithmetic, and 0
        // counts as no expiry known. With an expiry of 5 s (5000 ms), a clock of 4000 ms passes
        // and 4001 ms fails.
        long expire_time_s = FacePassLicenseManagerNative.getExpireTime(version) * 1000L;
        // Require at least one second left before the expiry time
        if (expire_time_s != 0 && System.currentTimeMillis() + 1000 <= expire_time_s) {
            Log.d(DEBUG_TAG, "auth success >>>");
            return true;
        }
        Log.e(DEBUG_TAG, "auth fail >>>");
        return false;
    }

    public static boolean authPrepare(Context context, FacePassModel patchModel) {
        isAuthPrepared = (FacePassLicenseManagerNative.AuthPrepare(context, patchModel) == MG_RETCODE_OK);
        return isAuthPrepared;
    }

    public static void getAuth(String appId, String appSecret, String deviceId, boolean forceOnline) {
        if (!isAuthPrepared) {
            Log.e(DEBUG_TAG, "authPrepare first or auth-prepared not well-done>>>");
            return;
        }

        new OnlineAuthThread(appId, appSecret, deviceId, forceOnline).start();
    }

    public static String getAuthContext() {
        return FacePassLicenseManagerNative.getLicenseContext();
    }

    public static int setAuthLicense(String license) {
        return FacePassLicenseManagerNative.setLicense(license);
    }
}
