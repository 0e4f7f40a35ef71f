/*
 * Describes one face reported for a frame: track id, box, pose, blur and, depending on which
 * constructor built it, quality scores, expression, occlusion status, eye-closed state,
 * attributes, brightness and a frame error code. Five constructors fill growing subsets of the
 * fields. Fields a constructor does not set stay null or 0, so callers must check which values are
 * present. The flat constructors build FacePassRect and FacePassPose from raw numbers.
 */
package mcv.facepass.types;

public class FacePassFace {
    public long trackId;
    public FacePassRect rect;
    public FacePassPose pose;
    public float blur;
    public FacePassRCAttribute rcAttr;
    public float edgefacecomp;
    public float rectscore;
    public float landmarkscore;
    public FacePassFaceExp expr;
    public FacePassLmkOccStatus lmkoccsta;
    /**
     * Left 0 by the first two constructors, which take no error code.
     */
    public int facePassFeedFrameErrorCode;
    public FacePassEyeClosed eyeclosed;
    public float brightness;

    /**
     * Here the angle parameters come as pitch, yaw, roll; the other flat constructors take yaw
     * first.
     */
    public FacePassFace(long trackId, int x, int y, int width, int height, float pitch, float yaw,
                        float roll, float blur) {
        this.trackId = trackId;
        this.rect = new FacePassRect(x, y, width, height);
        // For example, pitch 10 and yaw 20 passed here give a pose with yaw 20 and pitch 10.
        this.pose = new FacePassPose(yaw, pitch, roll);
        this.blur = blur;
        this.rcAttr = null;
        this.expr = null;
        this.eyeclosed = null;
    }

    /**
     * Keeps the given rect and pose references; scores, brightness and the error code stay 0, and
     * lmkoccsta stays null.
     */
    public FacePassFace(long trackId, FacePassRect rect, FacePassPose pose, float blur) {
        this.trackId = trackId;
        this.rect = rect;
        this.pose = pose;
        this.blur = blur;
        this.rcAttr = null;
        this.expr = null;
        this.eyeclosed = null;
    }

    /**
     * Sets the expression and error code but leaves the edge, rect and landmark scores at 0.
     */
    public FacePassFace(long trackId, int x, int y, int width, int height, float yaw, float pitch,
                        float roll, float blur,
                        FacePassFaceExp faceExpr, int facePassFeedFrameErrorCode) {
        this.trackId = trackId;
        this.rect = new FacePassRect(x, y, width, height);
        this.pose = new FacePassPose(yaw, pitch, roll);
        this.blur = blur;
        this.rcAttr = null;
        this.expr = faceExpr;
        this.lmkoccsta = null;
        this.facePassFeedFrameErrorCode = facePassFeedFrameErrorCode;
        this.eyeclosed = null;
    }

    /**
     * rcAttr stays null and brightness stays 0 with this constructor; only the last one sets them.
     */
    public FacePassFace(long trackId, int x, int y, int width, int height, float yaw, float pitch,
                        float roll, float blur,
                        float edgefacecomp, float rectscore, float landmarkscore,
                        FacePassFaceExp faceExpr, FacePassLmkOccStatus lmkOcc, int errcode,
                        FacePassEyeClosed eyeclosed) {
        this.trackId = trackId;
        this.rect = new FacePassRect(x, y, width, height);
        this.pose = new FacePassPose(yaw, pitch, roll);
        this.blur = blur;
        this.edgefacecomp = edgefacecomp;
        this.rectscore = rectscore;
        this.landmarkscore = landmarkscore;
        this.rcAttr = null;
        this.expr = faceExpr;
        this.lmkoccsta = lmkOcc;
        this.facePassFeedFrameErrorCode = errcode;
        this.eyeclosed = eyeclosed;
    }

    /**
     * Takes errcode before rc and lmkOcc, whereas the previous constructor takes lmkOcc before
     * errcode, so the argument order differs between the two.
     */
    public FacePassFace(long trackId, int x, int y, int width, int height, float yaw, float pitch,
                        float roll, float blur,
                        float edgefacecomp, float rectscore, float landmarkscore,
                        FacePassFaceExp faceExpr, int errcode,
                        FacePassRCAttribute rc, FacePassLmkOccStatus lmkOcc,
                        FacePassEyeClosed eyeclosed, float brightness) {
        this.trackId = trackId;
        this.rect = new FacePassRect(x, y, width, height);
        this.pose = new FacePassPose(yaw, pitch, roll);
        this.blur = blur;
        this.rcAttr = rc;
        this.edgefacecomp = edgefacecomp;
        this.landmarkscore = landmarkscore;
        this.rectscore = rectscore;
        this.expr = faceExpr;
        this.lmkoccsta = lmkOcc;
        this.facePassFeedFrameErrorCode = errcode;
        this.eyeclosed = eyeclosed;
        this.brightness = brightness;
    }
}
