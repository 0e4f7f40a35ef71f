package mcv.facepass.types;

/**
 * Options of FacePass system.
 * These parameters are used to change the default underlying sdk settings.
 */
public class FacePassTrackOptions {
    public long trackId;
    public float searchThreshold;
    public float livenessThreshold;
    public float smallSearchThreshold;

    /**
     * Defaults are trackId 0 and every threshold -1.
     */
    public FacePassTrackOptions() {
      trackId = 0;
      searchThreshold = -1;
      livenessThreshold = -1;
      smallSearchThreshold = -1;
    }

    /**
     * Values are stored as given, with no range check.
     */
    public FacePassTrackOptions(
        long trackId,
        float searchThreshold,
        float livenessThreshold,
        float smallSearchThreshold) {
      this.trackId = trackId;
      this.searchThreshold = searchThreshold;
      this.livenessThreshold = livenessThreshold;
      this.smallSearchThreshold = smallSearchThreshold;
    }
}
