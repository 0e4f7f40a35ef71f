package mcv.facepass;

import mcv.facepass.types.FacePassAddFaceResult;
import mcv.facepass.types.FacePassExtractFeatureResult;
import mcv.facepass.types.FacePassImage;
import mcv.facepass.types.FacePassPoint2f;

/**
 * Face SDK的底库管理本地接口类: groups, faces and features
 */
public class FacePassGroupManageNative {

    public native static boolean createLocalGroup(long mNativeHandle, String groupName);

    public native static int initLocalGroup(long mNativeHandle, String groupName);

    public native static boolean deleteLocalGroup(long mNativeHandle, String groupName);

    /**
     * A null faceToken resets the whole dynamic group.
     */
    public native static boolean resetDynamicLocalGroup(long mNativeHandle, byte[] faceToken);

    public native static boolean clearAllGroupsAndFaces(long mNativeHandle);

    public native static String[] getLocalGroups(long mNativeHandle);

    public static FacePassAddFaceResult addFace(long mNativeHandle, FacePassImage image) {
        return addFace(mNativeHandle, image.image, image.width, image.height, image.facePassImageRotation, image.facePassImageType);
    }

    public native static FacePassAddFaceResult addFace(long mNativeHandle, int[] argbImage, int width, int height, int rotation);

    public native static boolean deleteFace(long mNativeHandle, byte[] faceToken);

    public native static String getFaceImage(long mNativeHandle, byte[] faceToken);

    public native static byte[] getFeatureByFaceToken(long mNativeHandle, byte[] faceToken);

    public native static boolean bindGroup(long mNativeHandle, String groupName, byte[] faceToken);

    public native static boolean unBindGroup(long mNativeHandle, String groupName, byte[] faceToken);

    public native static byte[][] getLocalGroupInfo(long mNativeHandle, String groupName);

    public native static int getLocalGroupFaceNum(long mNativeHandle, String groupName);

    /**
     * Stores the feature under faceToken and returns the token; faceImage, when given, is ARGB.
     */
    public native static String insertFeature(long mNativeHandle, byte[] featureData, String faceToken, int[] faceImage, int width, int height);

    public static FacePassExtractFeatureResult extractFeature(long mNativeHandle, FacePassImage image) {
        return extractFeature(mNativeHandle, image.image, image.width, image.height, image.facePassImageRotation, image.facePassImageType);
    }

    public native static FacePassExtractFeatureResult extractFeature(long mNativeHandle, int[] argbImage, int width, int height, int rotation);

    public static byte[] extractFeatureWithLData(long mNativeHandle, FacePassImage image, byte[] lData) {
        return extractFeatureWithLData(mNativeHandle, image.image, image.width, image.height, image.facePassImageRotation, image.facePassImageType, lData);
    }

    public native static byte[] extractFeatureWithLData(long mNativeHandle, int[] argbImage, int width, int height, int rotation, byte[] lData);

    public native static boolean insertDynamicLocalGroupFeature(long mNativeHandle, boolean forceFlag, String groupName, String token,
                                                                float featureUpdateScore, byte[] featureData, int[] argbImage,
                                                                int width, int height, int rotation, int[] landmarkTags, FacePassPoint2f[] landmarkPoints);

    /**
     * The byte[] overloads are reached only through the FacePassImage wrappers above, the path that
     * passes an image type.
     */
    private native static FacePassAddFaceResult addFace(long mNativeHandle, byte[] pImageArray, int width, int height, int rotation, int facePassImageType);

    private native static FacePassExtractFeatureResult extractFeature(long mNativeHandle, byte[] pImageArray, int width, int height, int rotation, int facePassImageType);

    private native static byte[] extractFeatureWithLData(long mNativeHandle, byte[] pImageArray, int width, int height, int rotation, int facePassImageType, byte[] lData);

    static {
        // Loaded as FacePassNative loads them; a repeat load in the same class loader has no effect.
        System.loadLibrary("facepass");
        System.loadLibrary("facepassandroid");
    }
}
