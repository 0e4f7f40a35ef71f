package mcv.facepass.types;

public class FacePassSearchResult {
    public byte[] faceToken;
    public float searchScore;

    public FacePassSearchResult(byte[] faceToken, float searchScore) {
        this.faceToken = faceToken;
        this.searchScore = searchScore;
    }
}
