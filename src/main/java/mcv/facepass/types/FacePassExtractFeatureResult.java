package mcv.facepass.types;

/**
 * result 0 means featureData holds the feature.
 */
public class FacePassExtractFeatureResult {
    public int result;
    public byte[] featureData;

    public FacePassExtractFeatureResult(int result, byte[] featureData) {
        this.result = result;
        this.featureData = featureData;
    }
}
