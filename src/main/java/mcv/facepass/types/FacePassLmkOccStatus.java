package mcv.facepass.types;

/**
 * Landmark occlusion state of a face.
 */
public class FacePassLmkOccStatus {
}
