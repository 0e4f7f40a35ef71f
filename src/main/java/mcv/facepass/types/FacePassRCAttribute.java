package mcv.facepass.types;

/**
 * Attributes of rc.
 */
public class FacePassRCAttribute {
  /**
   * Each attribute is INVALID when it was not reported or its index was out of range.
   */
  public FacePassHairType             hairType;
  public FacePassBeardType            beardType;
  public FacePassHatType              hatType;
  public FacePassRespiratorType       respiratorType;
  public FacePassGlassesType          glassesType;
  public FacePassSkinColorType        skinColorType;

  public FacePassRCAttribute() {
    this.hairType = FacePassHairType.INVALID;
    this.beardType = FacePassBeardType.INVALID;
    this.hatType = FacePassHatType.INVALID;
    this.respiratorType = FacePassRespiratorType.INVALID;
    this.glassesType = FacePassGlassesType.INVALID;
    this.skinColorType = FacePassSkinColorType.INVALID;
  }

  /**
   * Each mask bit enables one attribute: 0x01 hair, 0x02 beard, 0x04 hat, 0x08 respirator, 0x10
   * glasses, 0x20 skin color. An index is an enum ordinal. For example, mask 0x05 with hairIndex 2
   * and hatIndex 1 gives SHORT_HAIR and SAFETY_HELMET; all other attributes are INVALID.
   */
  public FacePassRCAttribute(int mask,
                             int hairIndex,
                             int beardIndex,
                             int hatIndex,
                             int respiratorIndex,
                             int glassesIndex,
                             int skinColorIndex) {
    // Check hairType.
    if (((mask & 0x01) != 0) && hairIndex >= 0 &&
        hairIndex < FacePassHairType.values().length) {
      // The bound includes INVALID itself, so an index equal to the last ordinal also yields
      // INVALID. Reordering any enum's constants changes which index maps to which value.
      this.hairType = FacePassHairType.values()[hairIndex];
    } else {
      this.hairType = FacePassHairType.INVALID;
    }

    // Check beardType.
    if (((mask & 0x02) != 0) && beardIndex >= 0 &&
        beardIndex < FacePassBeardType.values().length) {
      this.beardType = FacePassBeardType.values()[beardIndex];
    } else {
      this.beardType = FacePassBeardType.INVALID;
    }

    // Check hatType.
    if (((mask & 0x04) != 0) && hatIndex >= 0 &&
        hatIndex < FacePassHatType.values().length) {
      this.hatType = FacePassHatType.values()[hatIndex];
    } else {
      this.hatType = FacePassHatType.INVALID;
    }

    // Check respiratorType.
    if (((mask & 0x08) != 0) && respiratorIndex >= 0 &&
        respiratorIndex < FacePassRespiratorType.values().length) {
      this.respiratorType = FacePassRespiratorType.values()[respiratorIndex];
    } else {
      this.respiratorType = FacePassRespiratorType.INVALID;
    }

    // Check glassesType.
    if (((mask & 0x10) != 0) && glassesIndex >= 0 &&
        glassesIndex < FacePassGlassesType.values().length) {
      this.glassesType = FacePassGlassesType.values()[glassesIndex];
    } else {
      this.glassesType = FacePassGlassesType.INVALID;
    }

    // Check skinColorType.
    if (((mask & 0x20) != 0) && skinColorIndex >= 0 &&
        skinColorIndex < FacePassSkinColorType.values().length) {
      this.skinColorType = FacePassSkinColorType.values()[skinColorIndex];
    } else {
      this.skinColorType = FacePassSkinColorType.INVALID;
    }
  }

  /**
   * Defines constants of beard types.
   */
  public enum FacePassBeardType {
    /** No beard. */
    NO_BEARD,
    /** Has moustache. */
    MOUSTACHE,
    /** Moustache and beard together. */
    WHISKER,
    /**
     * UNKNOWN is a reported value (ordinal 3). INVALID means the value was not reported or the
     * index was out of range.
     */
    UNKNOWN,
    /** Unsupported type. */
    INVALID
  }

  /**
   * Defines constants of glasses types.
   */
  public enum FacePassGlassesType {
    /** Without glasses. */
    NO_GLASSES,
    /** Glasses with dark frame. */
    GLASSES_WITH_DARK_FRAME,
    /** Other types of glasses. */
    GLASSES_OTHERS,
    /** Possibly wearing glasses, while not confirm which type it is. */
    UNKNOWN,
    /** Unsupported type. */
    INVALID
  }

  /**
   * Defines constants of hair types.
   */
  public enum FacePassHairType {
    /** A bald head. */
    BALD,
    /** Head with a little hair. */
    LITTLE_HAIR,
    /** Head with short hair. */
    SHORT_HAIR,
    /** Head with long hair. */
    LONG_HAIR,
    UNKNOWN,
    /** Unsupported type. */
    INVALID
  }

  /**
   * Defines constants of types of hat.
   */
  public enum FacePassHatType {
    /**
     * Ordinals 0 to 4 in this order are the indices the constructor accepts.
     */
    NO_HAT, // Head without a hat.
    SAFETY_HELMET, // Head with a safety cap.
    OTHERS, // Head with other types of hats.
    UNKNOWN,
    INVALID
  }

  /**
   * Defines constants of respirator types.
   */
  public enum FacePassRespiratorType {
    COVER_MOUTH_NOSE, // Cover mouth and nose.
    COVER_MOUTH, // Cover mouth.
    NO_RESPIRATOR, // Cover neither of them.
    UNKNOWN,
    INVALID
  }

  /**
   * Defines constants of skin color types.
   */
  public enum FacePassSkinColorType {
    YELLOW, // Yellow skin.
    WHITE, // White skin.
    BLACK, // Black skin.
    BROWN, // Brown skin.
    /**
     * Skin color has no UNKNOWN, so ordinal 4 is already INVALID.
     */
    INVALID // Unknown skin color.
  }
}
