package mcv.facepass.types;

/**
 * One detected face; lData is the engine's own data of that face for extractFeatureWithLData.
 */
public class FacePassDetectFace {
    public byte[] lData;

    public FacePassDetectFace(byte[] lData) {
        this.lData = lData;
    }
}
