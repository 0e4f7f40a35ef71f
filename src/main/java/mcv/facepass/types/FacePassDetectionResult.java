package mcv.facepass.types;

/**
 * The faces of a fed frame; message carries per track what livenessClassify, getAgeGender and
 * recognize read back.
 */
public class FacePassDetectionResult {
    public FacePassFace[] faceList;
    public byte[] message;

    public FacePassDetectionResult(FacePassFace[] faceList, byte[] message) {
        this.faceList = faceList;
        this.message = message;
    }
}
