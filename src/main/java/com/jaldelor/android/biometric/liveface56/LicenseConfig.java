package com.jaldelor.android.biometric.liveface56;

import android.os.Environment;

/**
 * Where the SDK keeps its own copy of the licence.
 */
final class LicenseConfig {
    static final String LICENSE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/amtliveface";
    static final String LICENSE_PATH = LICENSE_DIR + "/license.lic";

    private LicenseConfig() {
    }
}
