/*
 * Carries the app id, secret, device id and force-online flag given by FacePassAuth.getAuth.
 * activateOnline hands them to the native online activation call and logs success when it returns
 * 0, or the returned code otherwise.
 */
package mcv.facepass.auth;

import android.util.Log;

import mcv.facepass.FacePassLicenseManagerNative;

class OnlineAuthThread extends Thread {
    final String appId;
    final String deviceId;
    final String appSecret;
    final boolean forceOnline;

    OnlineAuthThread(String appId, String appSecret, String deviceId, boolean forceOnline) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.deviceId = deviceId;
        this.forceOnline = forceOnline;
    }

    public void activateOnline() {
        Log.d("FacePassAuth", "online activated >>>");
        int ret = FacePassLicenseManagerNative.onlineAuthActivated(appId, appSecret, deviceId, forceOnline);
        if (ret == 0) {
            Log.d("FacePassAuth", "auth success");
        } else {
            Log.e("FacePassAuth", "auth fail : " + ret);
        }
    }

}
