package mcv.facepass.types;

public class FacePassGetDynamicGroupImageResult {
}
