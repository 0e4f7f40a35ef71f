package mcv.facepass.types;

public class FacePassDetectFacesResult {
    public FacePassDetectFace[] faceList;

    public FacePassDetectFacesResult(FacePassDetectFace[] faceList) {
        this.faceList = faceList;
    }
}
