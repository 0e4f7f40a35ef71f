package mcv.facepass.types;

import android.graphics.Bitmap;

public class FacePassFeatureAppendInfo {
    public String faceToken;
    public Bitmap faceImage;
}
