package mcv.facepass.types;

/**
 * recognitionState 0 means recognized; detail holds the matched token and score.
 */
public class FacePassRecognitionResult {
    public FacePassSearchResult detail;
    public int recognitionState;
    public int searchErrorCode;
    public int livenessErrorCode;

    public FacePassRecognitionResult(FacePassSearchResult detail, int recognitionState, int searchErrorCode, int livenessErrorCode) {
        this.detail = detail;
        this.recognitionState = recognitionState;
        this.searchErrorCode = searchErrorCode;
        this.livenessErrorCode = livenessErrorCode;
    }
}
