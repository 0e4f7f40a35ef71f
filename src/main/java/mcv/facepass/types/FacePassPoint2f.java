package mcv.facepass.types;

/**
 * A landmark point.
 */
public class FacePassPoint2f {
}
