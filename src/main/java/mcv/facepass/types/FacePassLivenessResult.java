package mcv.facepass.types;

/**
 * livenessState 0 means the score reached the liveness threshold.
 */
public class FacePassLivenessResult {
    public long trackId;
    public float livenessScore;
    public int livenessState;

    public FacePassLivenessResult(long trackId, float livenessScore, int livenessState) {
        this.trackId = trackId;
        this.livenessScore = livenessScore;
        this.livenessState = livenessState;
    }
}
