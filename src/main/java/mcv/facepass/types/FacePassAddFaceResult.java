package mcv.facepass.types;

public class FacePassAddFaceResult {
}
