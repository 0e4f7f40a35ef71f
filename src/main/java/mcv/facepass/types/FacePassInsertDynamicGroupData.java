package mcv.facepass.types;

import android.graphics.Bitmap;

public class FacePassInsertDynamicGroupData {
    public boolean forceFlag;
    public String groupName;
    public String token;
    public float featureUpdateScore;
    public Bitmap faceImage;
    public byte[] featureData;
    public FacePassLandmarkMap landmark;
}
