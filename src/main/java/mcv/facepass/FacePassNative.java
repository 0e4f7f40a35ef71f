/*
 * Declares the native face SDK interface: detection and tracking, image comparison, 1:N search,
 * recognition against groups, liveness and age/gender classification, configuration, and
 * maintenance of local groups. Every method is static. Apart from getVersion, setAffinity, initSDK
 * and initHandle, each takes a long native handle, and initHandle is the only method here that
 * returns a long. Wrappers that take a FacePassImage unpack its pixel array, size, rotation and
 * type and forward them to a private native overload over raw bytes. The public int[] overloads
 * take pixels without an image type.
 */
package mcv.facepass;

import android.content.Context;

import mcv.facepass.types.FacePassAddFaceDetectionResult;
import mcv.facepass.types.FacePassAgeGenderResult;
import mcv.facepass.types.FacePassCompareResult;
import mcv.facepass.types.FacePassConfig;
import mcv.facepass.types.FacePassDetectFacesResult;
import mcv.facepass.types.FacePassDetectionResult;
import mcv.facepass.types.FacePassDynamicLocalGroupUpdateInfo;
import mcv.facepass.types.FacePassFeature;
import mcv.facepass.types.FacePassGetDynamicGroupImageResult;
import mcv.facepass.types.FacePassImage;
import mcv.facepass.types.FacePassLivenessResult;
import mcv.facepass.types.FacePassRecognitionResult;
import mcv.facepass.types.FacePassSearchResult;
import mcv.facepass.types.FacePassTrackOptions;

/**
 * Face SDK的本地接口类
 */

public class FacePassNative {

    /**
     * All members are static, so an instance carries no state.
     */
    public FacePassNative() {
    }

    /**
     * 直接获取人脸位置，人脸关键点，人脸姿态和质量(facepass)
     *
     * @param mNativeHandle 本地对象引用id
     * @param image 原始图像即FacePassImage字节流
     * @return facepass检测结果
     */
    public static FacePassDetectionResult feedFrame(long mNativeHandle, FacePassImage image){
        // Java picks the private byte[] overload here because six arguments are passed, the sixth
        // being the image type; the five-argument public overload takes an int[] instead.
        return feedFrame(mNativeHandle, image.image, image.width, image.height, image.facePassImageRotation, image.facePassImageType);
    }

    /**
     * Public variant for int[] pixel data; it has no image-type parameter, unlike the byte[] form.
     */
    public native static FacePassDetectionResult feedFrame(long mNativeHandle, int[] argbImage, int width, int height, int rotation);


    public static FacePassDetectionResult feedFrameRGBIR(long mNativeHandle,FacePassImage stRGBImg, FacePassImage stNIRImg){
        // Both the RGB and the near-infrared images are unpacked, each with its own size, rotation
        // and type, and sent in one native call so they are processed as a pair.
        return feedFrameRGBIR(mNativeHandle, stRGBImg.image, stRGBImg.width, stRGBImg.height, stRGBImg.facePassImageRotation, stRGBImg.facePassImageType, stNIRImg.image, stNIRImg.width, stNIRImg.height, stNIRImg.facePassImageRotation, stNIRImg.facePassImageType);
    }

    /**
     * The int[] form takes no type arguments for either image.
     */
    public native static FacePassDetectionResult feedFrameRGBIR(long mNativeHandle, int[] RGBImage, int RGB_Width, int RGB_Height, int RGB_rotation, int[] NIRImage, int NIR_Width, int NIR_Height,int NIR_rotation);


    /**
     * 采集高质量的人脸(facepass)
     *
     * @param mNativeHandle
     * @param message
     * @return FacePassAddFaceDetectionResult
     */
    public static FacePassAddFaceDetectionResult addFaceDetect(long mNativeHandle,FacePassImage image){
        // Uses the same unpacking as feedFrame, but returns the add-face detection result type
        // instead of the tracking result.
        return addFaceDetect(mNativeHandle, image.image, image.width, image.height, image.facePassImageRotation, image.facePassImageType);
    }

    public native static FacePassAddFaceDetectionResult addFaceDetect(long mNativeHandle,int[] argbImage,int Width,int height,int rotation);

    /**
     * 检测图片中的人脸位置，大小，角度和质量(facepass)
     *
     * @param mNativeHandle
     * @param message
     */
    public static  FacePassDetectFacesResult detectFaces(long mNativeHandle,FacePassImage image){
        // Unpacks the image into the private byte[] detectFaces overload, which takes the image
        // type as its last argument.
        return detectFaces(mNativeHandle, image.image, image.width, image.height, image.facePassImageRotation, image.facePassImageType);
    }

    public native static FacePassDetectFacesResult detectFaces(long mNativeHandle,int[] argbImage, int Width, int height, int rotation);

    /**
     * 比对两张图片中的人脸(facepass)
     *
     * @return 比对结果
     */
    public static FacePassCompareResult compare(long mNativeHandle,FacePassImage image1,FacePassImage image2, boolean enableLiveness){
        // Both images are unpacked in order, and enableLiveness is passed on unchanged as the
        // final argument.
        return compare(mNativeHandle, image1.image, image1.width, image1.height, image1.facePassImageRotation, image1.facePassImageType, image2.image, image2.width, image2.height, image2.facePassImageRotation, image2.facePassImageType, enableLiveness);
    }

    public native static FacePassCompareResult compare(long mNativeHandle,int[] imgData1,int Width1,int Height1,int rotation1,int[] imgData2,int Width2,int Height2,int rotation2,boolean enableLiveness);

    public static FacePassSearchResult[] compare1xN(long mNativeHandle, FacePassImage image, byte[] feature,String locaGroup,int topN){
        // Unpacks the image, then passes the feature bytes, group name and topN unchanged to the
        // private overload.
        return compare1xN(mNativeHandle, image.image, image.width, image.height, image.facePassImageRotation, image.facePassImageType, feature,locaGroup, topN);
    }

    /**
     * The int[] form has no image type between rotation and feature.
     */
    public native static FacePassSearchResult[] compare1xN(long mNativeHandle,int[] imgData1,int Width,int Height,int Rotation ,byte[] pFeature,String locaGroup,int topN);

    /**
     * 设置参数，具体见FacePassConfig说明(facepass)
     *
     * @param config 参数配置
     * @return 是否设置成功
     */
    public native static boolean setConfig(long mNativeContext,FacePassConfig config);

    /**
     * Reads back the configuration held by the given handle, the counterpart of setConfig above.
     */
    public native static FacePassConfig getConfig(long mNativeHandle);

    /**
     * 针对特定应用场景的一些参数设置(facepass)
     *
     * @param config 人脸库操作相关配置参数
     * @return 是否设置成功
     */
    public native static boolean setAddFaceConfig(long mNativeContext,FacePassConfig config);

    /**
     * 跟nir相关的config配置
     *
     * @param mNativeContext
     * @param nir_quality_threshold_low
     * @param nir_quality_threshold_high
     * @param mipf_min_brightness
     * @param mipf_recommend_min_brightness
     * @param nir_cur_liveness_threshold
     */
    public native static boolean setIRConfig(long mNativeContext, double nir_quality_threshold_low, double nir_quality_threshold_high, double mipf_min_brightness, double mipf_recommend_min_brightness,double nir_cur_liveness_threshold);

    /**
     * Reads back the add-face configuration held by the handle, the counterpart of
     * setAddFaceConfig.
     */
    public native static FacePassConfig getAddFaceConfig(long mNativeHandle);

    /**
     * 获取当前SDK版本号(facepass)
     *
     * @return SDK版本号
     */
    public static native String getVersion();

    /**
     * 获取特征版本号
     *
     * @return SDK特征版本号
     */
    public static native String getFeatureVersion(long mNativeHandle);

    /**
     * 设置线程运行使用的CPU核
     *
     * @param coreNums 指定使用的核数
     * @return 是否设置成功
     */
    public native static boolean setAffinity(int coreNums);


    /**
     * SDK初始化(facepass)
     *
     * @return 是否初始化成功
     */
    public native static boolean initSDK(final Context ctx, final String accountId);


    /**
     * 对活体比较结果进行分类，返回相应阈值对应的结果(facepass)
     *
     * @param tracks 人脸跟踪信息
     * @return 活体分类结果
     */
    public native static FacePassLivenessResult[] livenessClassify(long mNativeHandle,byte[] middleinfo, FacePassTrackOptions[] tracks);

    /**
     * 在指定底库中识别人脸
     *
     * @param pData
     * @param pTracks
     */
    public native static FacePassRecognitionResult[] recognize(long mNativeHandle,String groupName, byte[] pData, FacePassTrackOptions[] pTracks);

    /**
     * 在指定底库中识别人脸，可设置返回的识别结果数量
     * @param pData
     * @param pTracks
     * @param uReturnRecognizedFaceNum
     */
    public native static FacePassRecognitionResult[][] recognize(long mNativeHandle, String groupName, byte[] pData, int uReturnRecognizedFaceNum, FacePassTrackOptions[] pTracks);

    /*
     * 与给定的特征值进行识别
     *
     * @param pFeatures
     * @param pData
     * @param pTracks
     */
    public native static FacePassRecognitionResult[][] recognize(long mNativeHandle,FacePassFeature[] pFeatures, byte[] pData, FacePassTrackOptions[] pTracks);

    /**
     * 静态人脸识别库中的搜索接口(facepass)
     *
     * @param faceToken 特征值
     * @param num       返回识别的结果数量
     * @return 返回对应的搜索结果
     */
    public native static FacePassSearchResult[] search(long mNativeHandle, byte[] faceToken, String groupName, int num);

    /**
     * 初始化并返回句柄
     */
    public native static long initHandle(FacePassConfig pConfig);

    /**
     * 注册消息回调函数
     */
    public native static void setMessage(long mNativeHandle, long trackId, int state);


    /**
     * 人脸SDK控制接口,重置对象(facepass)
     */
    public native static void reset(long mNativeContext);

    /**
     * 人脸SDK析构接口(facepass)
     */
    public native static void release(long mNativeContext);

    /**
     * 返回gender以及age的信息
     *
     * @param handler
     * @param message
     */
    public native static FacePassAgeGenderResult[] getAgeGender(long handler, byte[] message);


    /**
     * 获取所有的图片
     *
     * @param handler
     */
    public native static FacePassGetDynamicGroupImageResult getDynamicGroupImage(long handler);

    /**
     * 强制持久化
     *
     * @param handle
     */
    public native static void fsyncLocalGroups(long handle);

    /**
     * 查询更新次数
     *
     * @param handler
     * @param image_key
     */
    public native static FacePassDynamicLocalGroupUpdateInfo queryDynamicLocalGroupUpdateInfo(long handler, String groupName, int image_key);

    /**
     * 更新次数-1
     *
     * @param handler
     * @param local_group
     * @param image_key
     * @param face_index
     * @param minus_update_times
     * @param minus_quality_score
     */
    public native static int decreaseDynamicLocalGroupFeatUpdateScore(long handler, String local_group, int image_key, byte face_index, int minus_update_times, float minus_quality_score);


    /**
     * These private overloads take the byte arrays and image types unpacked by the public
     * FacePassImage wrappers above, which are the only way to reach them.
     */
    private native static FacePassDetectFacesResult detectFaces(long mNativeHandle, byte[] pImageArray, int uImageWidth, int uImageHeight, int uImageRotation, int facePassImageType);
    private native static FacePassDetectionResult feedFrame(long mNativeHandle, byte[] pImageArray, int uImageWidth, int uImageHeight, int uImageRotation, int uDataType);
    private native static FacePassDetectionResult feedFrameRGBIR(long mNativeHandle, byte[] rgbImageArray, int rgbWidth, int rgbHeight, int rgbRotation, int rgbDataType,
                                                                 byte[] nirImageArray, int nirWidth, int nirHeight, int nirRotation, int nirDataType);
    private native static FacePassCompareResult compare(long mNativeHandle, byte[] bgrInfo1, int width1, int height1, int imageRotation1,
                                                       int facePassImageType, byte[] bgrinfo2, int width2, int height2, int imageRotation2, int facePassImageType2, boolean enableLivenessDetect);
    private native static FacePassAddFaceDetectionResult addFaceDetect(long mNativeHandle, byte[] pImageArray, int uImageWidth, int uImageHeight, int uImageRotation, int uDataType);


    /**
     * The byte form of compare1xN inserts the image type between rotation and the feature bytes.
     */
    private native static FacePassSearchResult[] compare1xN(long mNativeHandle,byte[] imgData,int Width,int Height,int Rotation ,int FacePassImagetype,byte[] pFeature,String locaGroup,int topN);

    static {
        // Loads both libraries when the class is first used, so the natives are bound before any
        // static method runs. FacePassLicenseManagerNative also loads facepassandroid; a repeat
        // load of the same name in one class loader is ignored.
        System.loadLibrary("facepass");
        System.loadLibrary("facepassandroid");
    }
}
