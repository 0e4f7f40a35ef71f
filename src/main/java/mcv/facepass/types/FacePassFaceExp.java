/*
 * Turns an integer emotion code into an expression type by enum position.
 */
package mcv.facepass.types;

public class FacePassFaceExp {
    public FacePassFaceExpType ExpType;
    public FacePassFaceExp(int emotionType) {
        FacePassFaceExpType[] facePassFaceExpTypes = FacePassFaceExpType.values();
        // 0 gives INVALID and 6 gives NEUTRAL; any other value throws
        // ArrayIndexOutOfBoundsException.
        ExpType = facePassFaceExpTypes[emotionType];
    }

    public enum FacePassFaceExpType {
        INVALID,
        HAPPY,
        SERIOUS,
        SURPRISE,
        ANGRY,
        SAD,
        NEUTRAL
    }
}
