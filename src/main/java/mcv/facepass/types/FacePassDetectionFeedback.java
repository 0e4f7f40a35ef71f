/*
 * Carries one tracked face's detection result: track id, score, box, landmarks, pose, image
 * quality values, an optional expression, and the step and track-state codes. One constructor
 * keeps the given rect, landmark and pose objects as references. The other builds them from raw
 * coordinates, landmark arrays and angles.
 */
package mcv.facepass.types;

public class FacePassDetectionFeedback {
    public long trackId;
    public float score;

    public FacePassRect rect;
    public FacePassLandmarkMap landmark;
    public FacePassPose pose;

    public float blur;
    public float brightness;
    public float deviation;
    public FacePassFaceExp expr;

    /**
     * Stored as given; neither constructor checks or interprets the fail step or track state
     * codes.
     */
    public int detectFailStep;
    public int trackState;


    public FacePassDetectionFeedback(long trackId, float score, FacePassRect rect,
                                     FacePassLandmarkMap landmark,
                                     FacePassPose pose, float blur, float brightness,
                                     float deviation,
                                     FacePassFaceExp faceExpr, int detectFailStep, int trackState) {
        this.trackId = trackId;
        this.score = score;
        this.rect = rect;
        this.landmark = landmark;
        this.pose = pose;
        this.blur = blur;
        this.brightness = brightness;
        this.deviation = deviation;
        this.expr = faceExpr;
        this.detectFailStep = detectFailStep;
        this.trackState = trackState;
    }

    public FacePassDetectionFeedback(long trackId, float score, int x, int y, int width, int height,
                                     int[] landmarkPointIndex, FacePassPoint2f[] landmarkPointPos, int landmarkNum,
                                     float landmarkConfidence,
                                     float poseYaw, float posePitch, float poseRoll, float blur,
                                     float brightness,
                                     float deviation, FacePassFaceExp faceExpr, int detectFailStep, int trackState) {
        this.trackId = trackId;
        this.score = score;
        // The flat constructor's x, y, width and height go to FacePassRect in that order, and the
        // landmark arrays and count go to FacePassLandmarkMap unchanged.
        this.rect = new FacePassRect(x, y, width, height);
        this.landmark = new FacePassLandmarkMap(landmarkPointIndex, landmarkPointPos, landmarkNum,
                landmarkConfidence);
        // Angles arrive in yaw, pitch, roll order, the same order FacePassPose takes, so no
        // reordering is needed here.
        this.pose = new FacePassPose(poseYaw, posePitch, poseRoll);
        this.blur = blur;
        this.brightness = brightness;
        this.deviation = deviation;
        this.expr = faceExpr;
        this.detectFailStep = detectFailStep;
        this.trackState = trackState;
    }
}
