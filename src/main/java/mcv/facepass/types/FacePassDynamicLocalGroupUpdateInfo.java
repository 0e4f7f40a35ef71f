package mcv.facepass.types;

public class FacePassDynamicLocalGroupUpdateInfo {
}
