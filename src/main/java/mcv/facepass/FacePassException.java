package mcv.facepass;

/**
 * Thrown by the face SDK's Java layer when a call's input or state is invalid. Unchecked, since
 * FacePassHandler rethrows it through @SneakyThrows without declaring it.
 */
public class FacePassException extends RuntimeException {
    public FacePassException(String message) {
        super(message);
    }
}
