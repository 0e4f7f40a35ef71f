package mcv.facepass.types;

public class FacePassLandmarkMap {
    public int[] tags;
    public FacePassPoint2f[] points;
    public int num;
    public float confidence;

    public FacePassLandmarkMap(int[] tags, FacePassPoint2f[] points, int num, float confidence) {
        this.tags = tags;
        this.points = points;
        this.num = num;
        this.confidence = confidence;
    }
}
