package mcv.facepass.types;

import lombok.SneakyThrows;
import mcv.facepass.FacePassException;

/**
 * Image struct for detect and track interfaces.
 */
public class FacePassImage {
  /** The binary data of RGB/NV21 image. */
  public byte[] image;

  /** The width of the specified image, and it should be > 0. */
  public int width; // image width

  /** The height of the specified image, and it should be > 0. */
  public int height; // image height

  /** The clockwise rotation of the specified image. */
  public int facePassImageRotation;

  /** The type of the specified image. */
  public int facePassImageType;

  /** The track id of a candidate. */
  public long trackId;

  /** The attributes of rc. */
  public FacePassRCAttribute rcAttr; // attributes of rc

  /**
   * Only the full constructor sets this; the two shorter constructors leave it null.
   */
  public FacePassEyeClosed eye_closed;

  /** Landmark occlusion status. */
  public FacePassLmkOccStatus lmkoccsta;

  /** The detected face rect. */
  public FacePassRect rect;

  /** The extend rect of detected face rect. */
  public FacePassRect rect_ex;

  /** Euler Angles of pose estimation for roll, pitch, yaw of a face. */
  public FacePassPose pose; // angles of pose estimation frontal /lateral

  /** Blur. */
  public float blur; // blur

  /**
   * Filled from the edgecom argument of the full constructor; otherwise it stays 0.
   */
  public float edgefacecomp;

  /** Mean value of R/G/B of a face region. */
  public float brightness; // mean value of R/G/B of face

/** Standard deviation of R/G/B of a face region. */
  public float brightness_std;

  // Accepted clockwise rotations in degrees.
  private static final int[] rotations = {
      0,
      90,
      180,
      270,
  };
  // Accepted image type codes.
  private static final int[] types = {
      0,
      1,
      2,
  };

  /**
   * True only for exactly 0, 90, 180 or 270. Values such as 360 or -90 are rejected rather than
   * normalized.
   */
  private boolean checkRotation(int rotation) {
    boolean ret = false;
    for (int i = 0; i < rotations.length; ++i) {
      if (rotations[i] == rotation) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  /**
   * True only for the type codes 0, 1 and 2.
   */
  private boolean checkType(int type) {
    boolean ret = false;
    for (int i = 0; i < types.length; ++i) {
      if (types[i] == type) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  @SneakyThrows
  public FacePassImage(
      byte[] image,
      int width,
      int height,
      int facePassImageRotation,
      int facePassImageType) {
    // The checks run in a fixed order: size and null first, then rotation, then type. Only the
    // first failing check's message is reported.
    if (width <= 0 || height <= 0 || image == null) {
      throw new FacePassException("invalid image params");
    }
    if (!checkRotation(facePassImageRotation)) {
      throw new FacePassException("invalid facePassImageRotation");
    }
    if (!checkType(facePassImageType)) {
      throw new FacePassException("invalid facePassImageType");
    }

    // Fields are assigned only after every check passes. A rejected call throws before any field
    // is written.
    this.image = image;
    this.width = width;
    this.height = height;
    this.facePassImageRotation = facePassImageRotation;
    this.facePassImageType = facePassImageType;
    this.trackId = 0;
    this.rcAttr = null;
    this.eye_closed = null;
  }

  /**
   * Same as the first constructor, but keeps the given trackId. rect, rect_ex, pose and lmkoccsta
   * stay null, and the float fields stay 0.
   */
  @SneakyThrows
  public FacePassImage(
      byte[] image,
      int width,
      int height,
      int facePassImageRotation,
      int facePassImageType,
      long trackId) {
    if (width <= 0 || height <= 0 || image == null) {
      throw new FacePassException("invalid image params");
    }
    if (!checkRotation(facePassImageRotation)) {
      throw new FacePassException("invalid facePassImageRotation");
    }
    if (!checkType(facePassImageType)) {
      throw new FacePassException("invalid facePassImageType");
    }

    this.image = image;
    this.width = width;
    this.height = height;
    this.facePassImageRotation = facePassImageRotation;
    this.facePassImageType = facePassImageType;
    this.trackId = trackId;
    this.rcAttr = null;
    this.eye_closed = null;
  }

  /**
   * rect, rect_ex and pose are always built fresh from the numbers passed in. rcAttr, lmkoccsta
   * and eye_closed are stored as given and may be null.
   */
  @SneakyThrows
  public FacePassImage(
      byte[] image,
      int width,
      int height,
      int facePassImageRotation,
      int facePassImageType,
      int rect_left,
      int rect_top,
      int rect_right,
      int rect_bottom,
      float yaw,
      float pitch,
      float roll,
      float blur,
      float edgecom,
      float brightness,
      float brightness_std,
      long trackId,
      FacePassRCAttribute rcAttr,
      FacePassLmkOccStatus lmkoccsta,
      FacePassEyeClosed eye_closed,
      int extend_left,
      int extend_top,
      int extend_right,
      int extend_bottom) {
    if (width <= 0 || height <= 0 || image == null) {
      throw new FacePassException("invalid image params");
    }
    if (!checkRotation(facePassImageRotation)) {
      throw new FacePassException("invalid facePassImageRotation");
    }
    if (!checkType(facePassImageType)) {
      throw new FacePassException("invalid facePassImageType");
    }

    this.image = image;
    this.width = width;
    this.height = height;
    this.facePassImageRotation = facePassImageRotation;
    this.facePassImageType = facePassImageType;
    this.lmkoccsta = lmkoccsta;
    this.rect = new FacePassRect(rect_left, rect_top, rect_right, rect_bottom);
    this.rect_ex = new FacePassRect(extend_left, extend_top, extend_right, extend_bottom);
    this.pose = new FacePassPose(yaw, pitch, roll);
    this.blur = blur;
    this.brightness = brightness;
    this.brightness_std = brightness_std;
    this.edgefacecomp = edgecom;
    this.trackId = trackId;
    this.rcAttr = rcAttr;
    this.eye_closed = eye_closed;
  }
}
