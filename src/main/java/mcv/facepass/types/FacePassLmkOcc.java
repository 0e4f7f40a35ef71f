package mcv.facepass.types;

/**
 * Landmark occlusion thresholds of the eyes, the nose and the mouth.
 */
public class FacePassLmkOcc {
    public float eye;
    public float nose;
    public float mouth;

    public FacePassLmkOcc(float eye, float nose, float mouth) {
        this.eye = eye;
        this.nose = nose;
        this.mouth = mouth;
    }
}
