package mcv.facepass.types;

public class FacePassFeature {
    public byte[] feature;

    public FacePassFeature(byte[] feature) {
        this.feature = feature;
    }
}
