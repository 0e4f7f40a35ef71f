package mcv.facepass.types;

/**
 * gender 0 is male, 1 female.
 */
public class FacePassAgeGenderResult {
    public long trackId;
    public float age;
    public int gender;

    public FacePassAgeGenderResult(long trackId, float age, int gender) {
        this.trackId = trackId;
        this.age = age;
        this.gender = gender;
    }
}
