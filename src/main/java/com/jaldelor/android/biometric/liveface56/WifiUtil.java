/*
 * Switches Wi-Fi on or off through WifiManager. When enabling, it blocks the calling thread and
 * polls isWifiEnabled until the radio reports on; both methods print and swallow errors.
 */
package com.jaldelor.android.biometric.liveface56;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class WifiUtil {
    public static void setWifiState(Context context, boolean enable) {
        try {
            final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(enable);
            if (enable) {
                // Wait up to 15 * 300 ms for Wi-Fi to report enabled.
                int retryCount = 15;
                do {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        // The interrupt is kept for the caller and the wait ends.
                        Thread.currentThread().interrupt();
                        break;
                    }
                } while (!isWifiEnabled(context) && --retryCount > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isWifiEnabled(Context context) {
        // Starting at true means a failed query reads as enabled, which ends the polling in
        // setWifiState.
        boolean isEnable = true;
        try {
            final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            isEnable = wifiManager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }
}
