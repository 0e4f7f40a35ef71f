package com.jaldelor.android.biometric.liveface56;

import android.util.Log;

final class LiveFaceLog {
    private static final String TAG = "AMTLiveFace";

    private LiveFaceLog() {
    }

    static void debug(String msg) {
        Log.d(TAG, msg);
    }

    static void info(String msg) {
        Log.i(TAG, msg);
    }

    static void error(String msg) {
        Log.e(TAG, msg);
    }
}
