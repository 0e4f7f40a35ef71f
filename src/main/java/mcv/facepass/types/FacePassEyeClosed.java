package mcv.facepass.types;

/**
 * left_eye and right_eye are true for an open eye; valid tells whether they were measured.
 */
public class FacePassEyeClosed {
    public boolean valid;
    public boolean left_eye;
    public boolean right_eye;

    public FacePassEyeClosed(boolean valid, boolean left_eye, boolean right_eye) {
        this.valid = valid;
        this.left_eye = left_eye;
        this.right_eye = right_eye;
    }
}
