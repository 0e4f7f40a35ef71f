package com.jaldelor.android.biometric.liveface56;

/**
 * The engine AMTLiveFaceService.init creates when strict mode (parameter 2010) is set; it works
 * as FacePassEngine does.
 */
class StrictFaceEngine extends FacePassEngine {
}
