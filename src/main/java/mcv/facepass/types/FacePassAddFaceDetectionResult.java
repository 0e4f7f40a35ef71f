package mcv.facepass.types;

public class FacePassAddFaceDetectionResult {
}
