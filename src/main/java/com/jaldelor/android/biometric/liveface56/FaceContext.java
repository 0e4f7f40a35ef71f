package com.jaldelor.android.biometric.liveface56;

/**
 * What FacePassEngine keeps of one detected face: its box and track, the key of its feature and
 * message, and its measured attributes.
 */
class FaceContext {
    long trackId;
    int left;
    int top;
    int right;
    int bottom;
    long featureKey;
    float blur;
    float yaw;
    float pitch;
    float roll;
    int leftEyeClosed;
    int rightEyeClosed;
    int respiratorType;
    int glassesType;
    int beardType;
    int hairType;
    int skinColorType;
    int hatType;
    int expressionType;
    float faceScore;

    /**
     * A face whose box is empty.
     */
    boolean isInvalid() {
        return right <= left || bottom <= top;
    }
}
