/*
 * STAND-IN for the native licence manager behind mcv.facepass.FacePassLicenseManagerNative, whose
 * real code can't be had: a Robolectric shadow named in robolectric.properties that refuses every
 * licence call (an unshadowed native would return 0, which FacePassAuth reads as authorized).
 */
package stubs;

import android.content.Context;

import mcv.facepass.FacePassLicenseManagerNative;
import mcv.facepass.types.FacePassModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacePassLicenseManagerNative.class)
public class ShadowFacePassLicenseManagerNative {
    private static final int REFUSED = -1;

    @Implementation
    protected static int AuthPrepare(Context context, FacePassModel model) {
        return REFUSED;
    }

    @Implementation
    protected static int CheckMcvSafeAuth() {
        return REFUSED;
    }

    @Implementation
    protected static int CheckChipAuth() {
        return REFUSED;
    }

    @Implementation
    protected static int onlineAuthActivated(String data, String url, String id, boolean status) {
        return REFUSED;
    }

    @Implementation
    protected static int setLicense(String key) {
        return REFUSED;
    }

    @Implementation
    protected static int Init() {
        return REFUSED;
    }

    @Implementation
    protected static String getLicenseContext() {
        return null;
    }

    @Implementation
    protected static long getExpireTime(String license) {
        return 0;
    }
}
