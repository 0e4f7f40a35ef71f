package mcv.facepass.types;

public class FacePassCompareResult {
    public float score;
}
