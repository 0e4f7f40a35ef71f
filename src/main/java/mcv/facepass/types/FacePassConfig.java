/*
 * Holds the thresholds, feature switches and model handles for the face pipeline, filled either by
 * a no-arg constructor with a full set of defaults or by a partial constructor that sets only the
 * pose, occlusion, blur, landmark, edge and brightness values. Callers then assign models and the
 * file root path through public fields. isInvalidThresholdParams checks value ranges only.
 * isInvalidParams first derives the two private GPU flags from the liveness model names, then
 * applies most of the same range checks and also requires the needed models and a readable,
 * writable root directory. Both return true on the first problem found.
 */
package mcv.facepass.types;

import android.text.TextUtils;

import java.io.File;

public class FacePassConfig {

    public int faceMinThreshold;
    public float searchThreshold;
    public FacePassPose poseThreshold;
    public float blurThreshold;
    public float livenessThreshold;
    public FacePassLmkOcc lmkoccThreshold;
    public float facerectThreshold;
    public float landmarkThreshold;
    public float edgefacecompThreshold;
    public float lowBrightnessThreshold;
    public float highBrightnessThreshold;
    public float brightnessSTDThreshold;
    public float brightnessSTDThresholdLow;
    public int detectMode;
    public boolean livenessEnabled;
    public boolean rgbIrLivenessEnabled = false;
    public boolean faceExprEnabled = false;
    public boolean ageGenderEnabled = false;
    public boolean maxFaceEnabled = false;
    public boolean dynamicLocalGroupEnabled = false;
    /**
     * Not settable from outside; isInvalidParams sets it true only when livenessModel's name
     * contains GPU in any letter case and livenessGPUCache is non-null.
     */
    private boolean livenessGPUEnabled = false;
    private boolean rgbIRLivenessGPUEnabled = false;
    public int retryCount;
    /**
     * Valid values are 0 to 4: 1 needs rcAttributeModel, 2 needs occlusionFilterModel, 3 and 4
     * need both, and 0 needs neither.
     */
    public int rcAttributeAndOcclusionMode = 0;
    public boolean eyeocEnabled = false;
    public boolean smallSearchEnabled = false;
    public float smallSearchThreshold;

    //  sdk文件目录
    public String fileRootPath = null;
    /**
     * isInvalidParams requires poseBlurModel, searchModel, detectModel, detectRectModel and
     * landmarkModel in every case, and the other models only when their switch or mode asks for
     * them.
     */
    public FacePassModel poseBlurModel = null;
    public FacePassModel livenessModel = null;
    public FacePassModel rgbIrLivenessModel = null;
    public FacePassModel searchModel = null;
    public FacePassModel detectModel = null;
    public FacePassModel detectRectModel = null;
    public FacePassModel landmarkModel = null;
    public FacePassModel faceExprModel = null;
    public FacePassModel ageGenderModel = null;
    public FacePassModel livenessGPUCache = null;
    public FacePassModel occlusionFilterModel = null;
    public FacePassModel rcAttributeModel = null;
    public FacePassModel eyeocModel = null;
    public FacePassModel smallSearchModel = null;

    /**
     * Leaves searchThreshold, livenessThreshold, facerectThreshold, smallSearchThreshold,
     * retryCount and detectMode at 0 and livenessEnabled false, so the liveness range checks are
     * skipped. Every model and the root path are still null, which isInvalidParams reports as
     * invalid until they are assigned.
     */
    public FacePassConfig(int faceMinThreshold, float poseYawThreshold, float posePitchThreshold,
                          float poseRollThreshold, float lmkoccEyeThreshold, float lmkoccNoseThreshold, float lmkoccMouthThreshold,
                          float blurThreshold,
                          float landmarkThreshold, float lowBrightnessThreshold,
                          float highBrightnessThreshold, float brightnessSTDThreshold,
                          float brightnessSTDThresholdLow,
                          float edgefacecompThreshold) {
        this.faceMinThreshold = faceMinThreshold;
        this.poseThreshold = new FacePassPose(poseYawThreshold, posePitchThreshold,
                poseRollThreshold);
        this.lmkoccThreshold = new FacePassLmkOcc(lmkoccEyeThreshold, lmkoccNoseThreshold, lmkoccMouthThreshold);
        this.blurThreshold = blurThreshold;
        this.landmarkThreshold = landmarkThreshold;
        this.edgefacecompThreshold = edgefacecompThreshold;
        this.lowBrightnessThreshold = lowBrightnessThreshold;
        this.highBrightnessThreshold = highBrightnessThreshold;
        this.brightnessSTDThreshold = brightnessSTDThreshold;
        this.brightnessSTDThresholdLow = brightnessSTDThresholdLow;
    }

    public FacePassConfig() {
        // These defaults fall inside every range isInvalidThresholdParams checks, e.g. brightness
        // 70 to 210 with low not above high, and a brightness deviation floor of 10 that is not
        // above 80.
        faceMinThreshold = 100;
        searchThreshold = 76;
        livenessThreshold = 50;
        poseThreshold = new FacePassPose(35, 35, 35);
        blurThreshold = (float) 0.5;
        // Each occlusion default sits 0.000001 above the lower bound the validators reject (0.25
        // eye, 0.3 nose, 0.25 mouth).
        lmkoccThreshold = new FacePassLmkOcc((float) (0.25 + 0.000001), (float) (0.3 + 0.000001), (float) (0.25 + 0.000001));
        landmarkThreshold = (float) 0.7;
        facerectThreshold = (float) 0.3;
        lowBrightnessThreshold = 70;
        highBrightnessThreshold = 210;
        brightnessSTDThreshold = 80;
        brightnessSTDThresholdLow = (float) 10;
        livenessEnabled = true;
        rgbIrLivenessEnabled = false;
        faceExprEnabled = false;
        maxFaceEnabled = false;
        livenessGPUEnabled = false;
        rgbIRLivenessGPUEnabled = false;
        ageGenderEnabled = false;
        rcAttributeAndOcclusionMode = 0;
        eyeocEnabled = false;
        smallSearchEnabled = false;
        smallSearchThreshold = (float) 60;
        edgefacecompThreshold = (float) 0.75;
        retryCount = 2;
        // With no root path, isInvalidParams returns true until the caller assigns an existing
        // readable and writable directory.
        fileRootPath = null;
        detectMode = 0;
    }

    /**
     * Checks ranges only, ignoring models, the root path and retryCount, and unlike
     * isInvalidParams also bounds smallSearchThreshold to 0 to 100.
     */
    public boolean isInvalidThresholdParams() {
        if ((faceMinThreshold < 0) || (faceMinThreshold > 512)) {

            return true;
        }
        if ((blurThreshold > 1) || (blurThreshold < 0)) {

            return true;
        }
        if ((searchThreshold > 100) || (searchThreshold < 0)) {

            return true;
        }
        // Both liveness modes share livenessThreshold, which is checked only when at least one of
        // them is enabled.
        if (livenessEnabled && (livenessThreshold > 100 || livenessThreshold < 0)) {

            return true;
        }
        if (rgbIrLivenessEnabled && (livenessThreshold > 100 || livenessThreshold < 0)) {

            return true;
        }
        if (poseThreshold == null || (poseThreshold.yaw < 0) || (poseThreshold.yaw > 90)
                || (poseThreshold.pitch < 0) || (poseThreshold.pitch > 90)
                || (poseThreshold.roll < 0) || (poseThreshold.roll > 90)) {

            return true;
        }
        if (lmkoccThreshold == null ||
                (lmkoccThreshold.eye < 0.25) || (lmkoccThreshold.eye > 1)
                || (lmkoccThreshold.nose < 0.3) || (lmkoccThreshold.nose > 1)
                || (lmkoccThreshold.mouth < 0.25) || (lmkoccThreshold.mouth > 1)) {
            return true;
        }
        if ((edgefacecompThreshold < 0) || (edgefacecompThreshold > 1)) {
            return true;
        }
        if ((facerectThreshold < 0) || (facerectThreshold > 1)) {
            return true;
        }
        // Both bounds must lie in 0 to 255 with high not below low; equal values pass, while low
        // 220 with high 210 fails.
        if ((highBrightnessThreshold < lowBrightnessThreshold) || (lowBrightnessThreshold > 255)
                || (lowBrightnessThreshold < 0) || (highBrightnessThreshold > 255)
                || (highBrightnessThreshold < 0)) {
            return true;
        }
        if ((brightnessSTDThreshold > 255) || (brightnessSTDThreshold < 0)) {
            return true;
        }
        // The deviation floor must be non-negative and not above brightnessSTDThreshold, which is
        // itself capped at 255.
        if ((brightnessSTDThresholdLow > brightnessSTDThreshold)
                || (brightnessSTDThresholdLow < 0)) {
            return true;
        }

        if ((landmarkThreshold < 0) || (landmarkThreshold > 1)) {
            return true;
        }

        if ((smallSearchThreshold > 100) || (smallSearchThreshold < 0)) {

            return true;
        }

        return false;
    }

    /**
     * Updates the two GPU flags before any check, so they change even when the method returns
     * early. A livenessModel or rgbIrLivenessModel with a null modelName throws
     * NullPointerException here.
     */
    public boolean isInvalidParams() {
        if (livenessModel != null) {
            // A model named, say, liveness_gpu turns GPU mode on only if livenessGPUCache has also
            // been set.
            livenessGPUEnabled = livenessModel.modelName.toUpperCase().contains("GPU") && livenessGPUCache != null;
        }
        if (rgbIrLivenessModel != null) {
            rgbIRLivenessGPUEnabled = rgbIrLivenessModel.modelName.toUpperCase().contains("GPU") && livenessGPUCache != null;
        }
        // TextUtils.isEmpty treats null and the empty string alike, so either one fails.
        if (TextUtils.isEmpty(this.fileRootPath)) {
            return true;
        }
        File fileRoot = new File(fileRootPath);
        boolean writable = false;
        // A path that does not exist, is a file, or lacks read or write permission leaves writable
        // false. That result is only acted on at the end, after all other checks pass.
        if (fileRoot.isDirectory() && fileRoot.canRead() && fileRoot.canWrite()) {
            writable = true;
        }

        if (faceMinThreshold < 0 || faceMinThreshold > 512) {
            return true;
        }
        if (blurThreshold > 1 || blurThreshold < 0) {
            return true;
        }
        if (searchThreshold > 100 || searchThreshold < 0) {
            return true;
        }
        if (livenessEnabled && (livenessThreshold > 100 || livenessThreshold < 0)) {
            return true;
        }

        if (rgbIrLivenessEnabled && (livenessThreshold > 100 || livenessThreshold < 0)) {
            return true;
        }
        if (poseThreshold == null || (poseThreshold.yaw < 0) || (poseThreshold.yaw > 90)
                || (poseThreshold.pitch < 0) || (poseThreshold.pitch > 90)
                || (poseThreshold.roll < 0) || (poseThreshold.roll > 90)) {
            return true;
        }
        if (lmkoccThreshold == null ||
                (lmkoccThreshold.eye < 0.25) || (lmkoccThreshold.eye > 1)
                || (lmkoccThreshold.nose < 0.3) || (lmkoccThreshold.nose > 1)
                || (lmkoccThreshold.mouth < 0.25) || (lmkoccThreshold.mouth > 1)) {
            return true;
        }
        if ((edgefacecompThreshold < 0) || (edgefacecompThreshold > 1)) {
            return true;
        }
        if ((this.facerectThreshold < 0) || (this.facerectThreshold > 1)) {
            return true;
        }
        if ((highBrightnessThreshold < lowBrightnessThreshold) || (lowBrightnessThreshold > 255)
                || (lowBrightnessThreshold < 0) || (highBrightnessThreshold > 255)
                || (highBrightnessThreshold < 0)) {
            return true;
        }
        if ((brightnessSTDThreshold > 255) || (brightnessSTDThreshold < 0)) {
            return true;
        }
        if ((brightnessSTDThresholdLow > brightnessSTDThreshold)
                || (brightnessSTDThresholdLow < 0)) {
            return true;
        }
        if (landmarkThreshold < 0 || landmarkThreshold > 1) {
            return true;
        }
        // retryCount may be 0 but not negative.
        if (retryCount < 0) {
            return true;
        }
        if (poseBlurModel == null || searchModel == null || detectModel == null ||
                detectRectModel == null || landmarkModel == null ||
                (faceExprEnabled && faceExprModel == null) ||
                (livenessEnabled && livenessModel == null) ||
                (rgbIrLivenessEnabled && rgbIrLivenessModel == null) ||
                (livenessGPUEnabled && livenessGPUCache == null) ||
                (rgbIRLivenessGPUEnabled && livenessGPUCache == null) ||
                (ageGenderEnabled && ageGenderModel == null)) {
            return true;
        }
        // Mode 3 with only occlusionFilterModel set fails, since modes 3 and 4 need
        // rcAttributeModel too.
        if ((rcAttributeAndOcclusionMode < 0 || rcAttributeAndOcclusionMode > 4) ||
                (rcAttributeAndOcclusionMode == 1 && rcAttributeModel == null) ||
                (rcAttributeAndOcclusionMode == 2 && occlusionFilterModel == null) ||
                ((rcAttributeAndOcclusionMode == 3 || rcAttributeAndOcclusionMode == 4) && (occlusionFilterModel == null || rcAttributeModel == null))) {
            return true;
        }

        if (eyeocEnabled && eyeocModel == null) {
            return true;
        }

        if (smallSearchEnabled && smallSearchModel == null) {
            return true;
        }
        if (!writable) {
            return true;
        }
        return false;
    }

}
