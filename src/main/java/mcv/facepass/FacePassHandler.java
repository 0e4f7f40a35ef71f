/*
 * Wraps a native face-recognition engine in one Java class. Static methods start the SDK and
 * handle authorization. Each instance owns one native handle, used to feed camera frames, detect
 * faces, extract and compare features, search, and manage local face groups. Setup must happen in
 * order: initSDK sets the shared isInitialized flag, authorization goes through FacePassAuth, and
 * only when both hold can the constructor create a handle. A static flag allows only one live
 * handle at a time, until release clears it. Instance methods check that the handle is non-zero,
 * validate inputs, and turn any Bitmap into an int pixel array plus width, height and a rotation
 * of 0, 90, 180 or 270 before calling FacePassNative or FacePassGroupManageNative.
 */
package mcv.facepass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import mcv.facepass.auth.FacePassAuth;
import mcv.facepass.types.FacePassAddFaceDetectionResult;
import mcv.facepass.types.FacePassAddFaceResult;
import mcv.facepass.types.FacePassAgeGenderResult;
import mcv.facepass.types.FacePassCompareResult;
import mcv.facepass.types.FacePassConfig;
import mcv.facepass.types.FacePassDetectFacesResult;
import mcv.facepass.types.FacePassDetectionResult;
import mcv.facepass.types.FacePassDynamicLocalGroupUpdateInfo;
import mcv.facepass.types.FacePassExtractFeatureResult;
import mcv.facepass.types.FacePassFeature;
import mcv.facepass.types.FacePassFeatureAppendInfo;
import mcv.facepass.types.FacePassGetDynamicGroupImageResult;
import mcv.facepass.types.FacePassImage;
import mcv.facepass.types.FacePassInsertDynamicGroupData;
import mcv.facepass.types.FacePassLivenessResult;
import mcv.facepass.types.FacePassModel;
import mcv.facepass.types.FacePassRecognitionResult;
import mcv.facepass.types.FacePassSearchResult;
import mcv.facepass.types.FacePassTrackOptions;

public class FacePassHandler {
    private final static String DEBUG_TAG = "FacePassHandler";

    private long intervalMSec;
    /**
     * Opaque value from FacePassNative.initHandle. Zero means no handle was created or it has been
     * released. Most instance methods test it first and throw or log rather than pass a zero
     * handle to native code.
     */
    private long nativeHandle;
    /**
     * Shared by every instance and set only when a native initSDK call succeeds. Nothing in this
     * class resets it, so once it is true, later initSDK calls do nothing.
     */
    private static boolean isInitialized = false;
    /**
     * Shared by every instance. It is true from a successful constructor until release, so a
     * second constructor call throws while the first handle is still live.
     */
    private static boolean isHandleInitialized = false;

    /**
     * The constructor needs both conditions: the SDK started through initSDK and FacePassAuth
     * reporting an authorized state.
     */
    public static boolean isAvailable() {
        return isInitialized && FacePassAuth.getAuthStatus();
    }

    /**
     * Goes straight to the native layer with no isInitialized or handle check.
     */
    public static String getVersion() {
        return FacePassNative.getVersion();
    }

    /**
     * 获取授权（用于准备授权所需信息）
     * @param context 上下文环境
     * @param modelName 模型文件名
     */
    public static boolean authPrepare(Context context, String modelName) {
        // Every static auth entry point refuses to run before initSDK. The boolean ones log and
        // return false instead of throwing.
        if (!isInitialized) {
            Log.e(DEBUG_TAG, "call initSDK first !!!");
            return false;
        }
        // The model is loaded by file name from the application's assets, then handed to
        // FacePassAuth so it can prepare authorization data.
        FacePassModel model = FacePassModel.initModel(context.getAssets(), modelName);
        if (!FacePassAuth.authPrepare(context, model)) {
            Log.e(DEBUG_TAG, "authPrepare wrong !!!");
            return false;
        }
        return true;
    }

    public static boolean authPrepare(Context context) {
        if (!isInitialized) {
            Log.e(DEBUG_TAG, "call initSDK first !!!");
            return false;
        }
        // Same flow as the model-based overload, but FacePassAuth gets null where the model would
        // go.
        if (!FacePassAuth.authPrepare(context, null)) {
            Log.e(DEBUG_TAG, "authPrepare wrong !!!");
            return false;
        }
        return true;
    }

    /**
     * 判断是否获得授权
     */
    public static boolean isAuthorized() {
        if (!isInitialized) {
            Log.e(DEBUG_TAG, "call initSDK first !!!");
            return false;
        }
        return FacePassAuth.getAuthStatus();
    }

    /**
     * 获取授权
     * @param clientID, clientKey, clientSecret 授权信息
     * @param PROD 传给授权模块的环境标志
     */
    public static void getAuth(String clientID, String clientKey, String clientSecret, boolean PROD) {
        if (!isInitialized) {
            Log.e(DEBUG_TAG, "call initSDK first !!!");
            return;
        }
        // If FacePassAuth already reports authorized, the request is skipped and only a debug line
        // is logged. Being void, the caller gets no signal either way and should check
        // isAuthorized afterwards.
        if (FacePassAuth.getAuthStatus()) {
            Log.d(DEBUG_TAG, "already authorized");
            return;
        }
        FacePassAuth.getAuth(clientID, clientKey, clientSecret, PROD);
    }

    /**
     * 获取授权
     * @param clientID, clientKey, clientSecret 授权信息
     */
    public static void getAuth(String clientID, String clientKey, String clientSecret) {
        if (!isInitialized) {
            Log.e(DEBUG_TAG, "call initSDK first !!!");
            return;
        }
        if (FacePassAuth.getAuthStatus()) {
            Log.d(DEBUG_TAG, "already authorized");
            return;
        }
        // Same as the four-argument overload with the PROD flag fixed to false.
        FacePassAuth.getAuth(clientID, clientKey, clientSecret, false);
    }

    public static void initSDK(Context context) {
        // Because the flag is set only on success, a failed native init leaves isInitialized false
        // and a later call can retry.
        if (!isInitialized) {
            // Uses an empty string for the detect-rect JSON. The other overload lets the caller
            // supply one.
            if (FacePassNative.initSDK(context, "")) {
                Log.d(DEBUG_TAG, "initSDK success");
                isInitialized = true;
            } else {
                Log.e(DEBUG_TAG, "initSDK failed!");
            }
        }
    }

    public static void initSDK(Context context, String detectRectJson) {
        if (!isInitialized) {
            if (FacePassNative.initSDK(context, detectRectJson)) {
                Log.d(DEBUG_TAG, "initSDK success");
                isInitialized = true;
            } else {
                Log.e(DEBUG_TAG, "initSDK failed!");
            }
        }
    }

    /**
     * Needs neither initSDK nor a handle. The native result only decides which log line is
     * written, and the caller gets nothing back.
     */
    static public void setAffinity(int mask) {
        if (FacePassNative.setAffinity(mask)) {
            Log.d(DEBUG_TAG, "set affinity success");
        } else {
            Log.e(DEBUG_TAG, "set affinity failed");
        }
    }

    /**
     * Checks run in a fixed order: duplicate handle, then config validity, then SDK and auth
     * availability, then native creation. An invalid config is therefore reported before a missing
     * initSDK.
     */
    @SneakyThrows
    public FacePassHandler(FacePassConfig config) {
        if (isHandleInitialized) {
            throw new FacePassException("FacePassHandler dulplicated initialization");
        }

        if (config == null || config.isInvalidParams()) {
            throw new FacePassException("config is invalid!");
        }
        if (!isAvailable()) {
            throw new FacePassException("need initSDK first or auth");
        }

        // A zero return means native creation failed. The static flag is set only after a non-zero
        // handle, so a failed construction does not block later attempts.
        nativeHandle = FacePassNative.initHandle(config);
        if (nativeHandle == 0) {
            throw new FacePassException("FacePassHandler initHandle error");
        }
        isHandleInitialized = true;
    }

    /**
     * Passes the current handle to native code as is, with none of the zero checks the other
     * instance methods do.
     */
    public String getFeatureVersion() {
        return FacePassNative.getFeatureVersion(nativeHandle);
    }

    @SneakyThrows
    public boolean setIRConfig(double ir_thr, double ir_light_thr, double ir_bright_thr, double rgb_thr_step, double ir_thr_step) {
        // The five IR thresholds go to native code unchanged, with no range checks here.
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        return FacePassNative.setIRConfig(nativeHandle, ir_thr, ir_light_thr, ir_bright_thr, rgb_thr_step, ir_thr_step);
    }

    @SneakyThrows
    public FacePassDetectionResult feedFrame(FacePassImage image) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (image == null) {
            throw new FacePassException("input image is null!");
        }
        // Each side must be at least 50 pixels. For example, a 640x40 frame is rejected even
        // though its area is large.
        if (image.width < 50 || image.height < 50) {
            throw new FacePassException("input image is small!");
        }

        // The FacePassImage goes to native code as is. Only its width and height fields are
        // inspected here.
        return FacePassNative.feedFrame(nativeHandle, image);
    }

    @SneakyThrows
    public FacePassDetectionResult feedFrame(Bitmap image, int rotation) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // Rotation is checked before the null test. A null bitmap with rotation 45 therefore fails
        // with "unsupported rotation", not "null".
        if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
            Log.e(DEBUG_TAG, "unsupported rotation = " + rotation);
            throw new FacePassException("unsupported rotation!");
        }

        if (image == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width < 50 || height < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        // The buffer holds one int per pixel, taken from Bitmap.getPixels in packed ARGB form,
        // with stride equal to width so rows sit back to back. A 640x480 frame needs 307200 ints,
        // about 1.2 MB, allocated on every call.
        int data[] = new int[width * height];
        image.getPixels(data, 0, width, 0, 0, width, height);
        return FacePassNative.feedFrame(nativeHandle, data, width, height, rotation);
    }

    @SneakyThrows
    public FacePassDetectionResult feedFrameRGBIR(FacePassImage imageRGB, FacePassImage imageNIR) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // Both images are required. There is no single-image fallback in this overload.
        if (imageRGB == null || imageNIR == null) {
            throw new FacePassException("input image is null!");
        }
        // The 50-pixel minimum applies to all four dimensions independently.
        if (imageRGB.width < 50 || imageRGB.height < 50 ||
                imageNIR.width < 50 || imageNIR.height < 50) {
            throw new FacePassException("input image is small!");
        }

        // Both images reach native code in one call, so the RGB and near-infrared frames are
        // processed together.
        return FacePassNative.feedFrameRGBIR(nativeHandle, imageRGB, imageNIR);
    }

    @SneakyThrows
    public FacePassDetectionResult feedFrameRGBIR(Bitmap imageRGB, int rotationRGB, Bitmap imageIR, int rotationIR) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // One unsupported rotation on either image rejects the whole call, and both values are
        // logged.
        if ((rotationRGB != 0 && rotationRGB != 90 && rotationRGB != 180 && rotationRGB != 270) ||
                (rotationIR != 0 && rotationIR != 90 && rotationIR != 180 && rotationIR != 270)) {
            Log.e(DEBUG_TAG, "unsupported rotation" + "RGB = " + rotationRGB + " rotationIR = " + rotationIR);
            throw new FacePassException("unsupported rotation!");
        }

        if (imageRGB == null || imageIR == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        int widthRGB = imageRGB.getWidth();
        int heightRGB = imageRGB.getHeight();

        int widthIR = imageIR.getWidth();
        int heightIR = imageIR.getHeight();

        if (widthRGB < 50 || heightRGB < 50 ||
                widthIR < 50 || heightIR < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        // Each image gets its own buffer sized from its own dimensions, so the RGB and IR bitmaps
        // may differ in size.
        int dataRGB[] = new int[widthRGB * heightRGB];
        int dataIR[] = new int[widthIR * heightIR];
        imageRGB.getPixels(dataRGB, 0, widthRGB, 0, 0, widthRGB, heightRGB);
        imageIR.getPixels(dataIR, 0, widthIR, 0, 0, widthIR, heightIR);

        return FacePassNative.feedFrameRGBIR(nativeHandle, dataRGB, widthRGB, heightRGB, rotationRGB, dataIR, widthIR, heightIR, rotationIR);
    }

    @SneakyThrows
    public FacePassAddFaceDetectionResult addFaceDetect(FacePassImage image) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (image == null) {
            throw new FacePassException("input image is null");
        }
        if (image.width < 50 || image.height < 50) {
            throw new FacePassException("input image is small!");
        }

        // Same validation as feedFrame, but routed to the native add-face detection entry point.
        return FacePassNative.addFaceDetect(nativeHandle, image);
    }

    @SneakyThrows
    public FacePassAddFaceDetectionResult addFaceDetect(Bitmap image, int rotation) {

        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // Rotation is validated before the null and size checks, in the same order as the other
        // Bitmap overloads.
        if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
            Log.e(DEBUG_TAG, "unsupported rotation = " + rotation);
            throw new FacePassException("unsupported rotation!");
        }

        if (image == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width < 50 || height < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        int data[] = new int[width * height];
        image.getPixels(data, 0, width, 0, 0, width, height);

        // The converted pixels, dimensions and rotation are passed as separate arguments, not as a
        // FacePassImage.
        return FacePassNative.addFaceDetect(nativeHandle, data, width, height, rotation);
    }

    @SneakyThrows
    public FacePassDetectFacesResult detectFaces(FacePassImage image) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (image == null) {
            throw new FacePassException("input image is null!");
        }
        if (image.width < 50 || image.height < 50) {
            throw new FacePassException("input image is small!");
        }

        // Same checks as feedFrame, but routed to the native detectFaces call.
        return FacePassNative.detectFaces(nativeHandle, image);
    }

    @SneakyThrows
    public FacePassDetectFacesResult detectFaces(Bitmap image, int rotation) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
            Log.e(DEBUG_TAG, "unsupported rotation = " + rotation);
            throw new FacePassException("unsupported rotation!");
        }

        if (image == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width < 50 || height < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        int data[] = new int[width * height];
        image.getPixels(data, 0, width, 0, 0, width, height);

        return FacePassNative.detectFaces(nativeHandle, data, width, height, rotation);
    }

    @SneakyThrows
    public boolean setConfig(FacePassConfig config) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // Validates with isInvalidThresholdParams, not the isInvalidParams check the constructor
        // uses, so only that subset of settings decides rejection here.
        if (config == null || config.isInvalidThresholdParams()) {
            throw new FacePassException("config is invalid!");
        }

        // Returns the native result. A false return is not turned into an exception.
        return FacePassNative.setConfig(nativeHandle, config);
    }

    @SneakyThrows
    public boolean setAddFaceConfig(FacePassConfig config) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (config == null || config.isInvalidThresholdParams()) {
            throw new FacePassException("config is invalid!");
        }

        return FacePassNative.setAddFaceConfig(nativeHandle, config);
    }

    /**
     * Unlike most methods, a zero handle here is logged and ignored instead of throwing.
     */
    public void reset() {
        if (nativeHandle == 0) {
            Log.e(DEBUG_TAG, "nativeHandle is null!");
            return;
        }

        FacePassNative.reset(nativeHandle);
    }

    @SneakyThrows
    public FacePassConfig getConfig() {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }

        // The configuration object is built by native code from the handle's current state.
        return FacePassNative.getConfig(nativeHandle);
    }

    @SneakyThrows
    public FacePassConfig getAddFaceConfig() {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }

        return FacePassNative.getAddFaceConfig(nativeHandle);
    }

    /**
     * A second release on the same instance finds a zero handle, logs and returns, so the native
     * release runs at most once per handle.
     */
    public void release() {
        if (nativeHandle == 0) {
            Log.e(DEBUG_TAG, "nativeHandle is null!");
            return;
        }

        // The handle is copied and the field zeroed before the native release. Any later call on
        // this instance then sees zero and stops at its guard instead of using a freed handle.
        long handle = nativeHandle;
        nativeHandle = 0;
        FacePassNative.release(handle);
        // Clearing the shared flag is what lets a new FacePassHandler be constructed afterwards.
        isHandleInitialized = false;
    }

    @SneakyThrows
    public FacePassRecognitionResult[] recognize(String faceSet, byte[] message) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (message == null) {
            throw new FacePassException("input message is null!");
        }

        return FacePassNative.recognize(nativeHandle, faceSet, message, null);
    }

    @SneakyThrows
    public FacePassRecognitionResult[] recognize(String faceSet, byte[] message, FacePassTrackOptions[] trackOptions) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (message == null) {
            throw new FacePassException("input message is null!");
        }

        return FacePassNative.recognize(nativeHandle, faceSet, message, trackOptions);
    }

    @SneakyThrows
    public FacePassRecognitionResult[][] recognize(FacePassFeature[] feature, byte[] message) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (message == null) {
            throw new FacePassException("input message is null!");
        }
        if (feature == null) {
            throw new FacePassException("input FacePassFeature is null!");
        }

        return FacePassNative.recognize(nativeHandle, feature, message, null);
    }

    @SneakyThrows
    public FacePassRecognitionResult[][] recognize(FacePassFeature[] feature, byte[] message, FacePassTrackOptions[] trackOptions) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (message == null) {
            throw new FacePassException("input message is null!");
        }
        if (feature == null) {
            throw new FacePassException("input FacePassFeature is null!");
        }

        return FacePassNative.recognize(nativeHandle, feature, message, trackOptions);
    }

    @SneakyThrows
    public FacePassRecognitionResult[][] recognize(String faceSet, byte[] message, int maxRet) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (message == null) {
            throw new FacePassException("input message is null!");
        }
        // Zero or negative limits are rejected before reaching native code. The message refers to
        // the limit as topK.
        if (maxRet <= 0) {
            throw new FacePassException("topK should be greater than zero !");
        }

        return FacePassNative.recognize(nativeHandle, faceSet, message, maxRet, null);
    }

    @SneakyThrows
    public FacePassRecognitionResult[][] recognize(String faceSet, byte[] message, int maxRet, FacePassTrackOptions[] trackOptions) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (message == null) {
            throw new FacePassException("input message is null!");
        }
        if (maxRet <= 0) {
            throw new FacePassException("topK should be greater than zero !");
        }

        return FacePassNative.recognize(nativeHandle, faceSet, message, maxRet, trackOptions);
    }

    @SneakyThrows
    public FacePassLivenessResult[] livenessClassify(byte[] message) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (message == null) {
            throw new FacePassException("input message is null!");
        }

        return FacePassNative.livenessClassify(nativeHandle, message, null);
    }

    @SneakyThrows
    public FacePassLivenessResult[] livenessClassify(byte[] message, FacePassTrackOptions[] trackOptions) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (message == null) {
            throw new FacePassException("input message is null!");
        }

        return FacePassNative.livenessClassify(nativeHandle, message, trackOptions);
    }

    @SneakyThrows
    public boolean createLocalGroup(String groupName) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (TextUtils.isEmpty(groupName)) {
            throw new FacePassException("group name is null");
        }
        // A name must be 4 to 16 characters, all letters, digits, underscore or hyphen. matches()
        // tests the whole string, so "staff_01" passes, while "abc" (too short) and "front desk"
        // (space) throw.
        String pattern = "^[a-zA-Z0-9_-]{4,16}";
        // The pattern is recompiled on every call.
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(groupName);
        if (!m.matches()) {
            throw new FacePassException("group name format invalid");
        }

        return FacePassGroupManageNative.createLocalGroup(nativeHandle, groupName);
    }

    @SneakyThrows
    public int initLocalGroup(String groupName) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (TextUtils.isEmpty(groupName)) {
            throw new FacePassException("group name is null");
        }
        String pattern = "^[a-zA-Z0-9_-]{4,16}";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(groupName);
        if (!m.matches()) {
            throw new FacePassException("group name format invalid");
        }

        // Returns the native int result unchanged. This class does not interpret it.
        return FacePassGroupManageNative.initLocalGroup(nativeHandle, groupName);
    }

    @SneakyThrows
    public boolean deleteLocalGroup(String groupName) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // Only emptiness is checked here. The name format is not re-checked the way
        // createLocalGroup and initLocalGroup do.
        if (TextUtils.isEmpty(groupName)) {
            throw new FacePassException("group name is null");
        }

        return FacePassGroupManageNative.deleteLocalGroup(nativeHandle, groupName);
    }

    /**
     * 清空本地动态分组下的所有人脸
     * @return true 成功，false 失败
     */
    @SneakyThrows
    public boolean resetDynamicLocalGroup() {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }

        // Passing null as the token selects the clear-everything form of the native call, as the
        // method's doc describes.
        return FacePassGroupManageNative.resetDynamicLocalGroup(nativeHandle, null);
    }

    /**
     * 清空本地动态分组下特定的人脸
     * @param faceToken 人脸的 faceToken
     * @return true 成功，false 失败
     */
    @SneakyThrows
    public boolean resetDynamicLocalGroup(byte[] faceToken) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // An empty array is rejected the same way as null, so this overload never reaches the
        // null, clear-all form.
        if (faceToken == null || faceToken.length == 0) {
            throw new FacePassException("faceToken is null!");
        }

        return FacePassGroupManageNative.resetDynamicLocalGroup(nativeHandle, faceToken);
    }

    @SneakyThrows
    public boolean clearAllGroupsAndFaces() {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }

        // Takes no arguments beyond the handle and returns the native success flag.
        return FacePassGroupManageNative.clearAllGroupsAndFaces(nativeHandle);
    }

    @SneakyThrows
    public String[] getLocalGroups() {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }

        // The array of group names comes straight from native code.
        return FacePassGroupManageNative.getLocalGroups(nativeHandle);
    }

    @SneakyThrows
    public FacePassAddFaceResult addFace(FacePassImage image) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (image == null) {
            throw new FacePassException("input image is null!");
        }
        if (image.width < 50 || image.height < 50) {
            throw new FacePassException("input image is small!");
        }

        // The FacePassImage overload checks only the 50-pixel minimum before handing off to the
        // group manager.
        return FacePassGroupManageNative.addFace(nativeHandle, image);
    }

    @SneakyThrows
    public FacePassAddFaceResult addFace(Bitmap image) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (image == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width < 50 || height < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        int data[] = new int[width * height];
        image.getPixels(data, 0, width, 0, 0, width, height);

        // This Bitmap overload always sends rotation 0. The next overload accepts one.
        return FacePassGroupManageNative.addFace(nativeHandle, data, width, height, 0);
    }

    @SneakyThrows
    public FacePassAddFaceResult addFace(Bitmap image, int rotation) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
            Log.e(DEBUG_TAG, "unsupported rotation = " + rotation);
            throw new FacePassException("unsupported rotation!");
        }
        if (image == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width < 50 || height < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        int data[] = new int[width * height];
        image.getPixels(data, 0, width, 0, 0, width, height);

        return FacePassGroupManageNative.addFace(nativeHandle, data, width, height, rotation);
    }

    @SneakyThrows
    public boolean deleteFace(byte[] faceToken) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // Like the other token-based calls, null and zero-length tokens both throw before native
        // code is called.
        if (faceToken == null || faceToken.length == 0) {
            throw new FacePassException("faceToken is null!");
        }

        return FacePassGroupManageNative.deleteFace(nativeHandle, faceToken);
    }

    @SneakyThrows
    public Bitmap getFaceImage(byte[] faceToken) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (faceToken == null || faceToken.length == 0) {
            throw new FacePassException("faceToken is null!");
        }
        // Native code returns a file path, not pixels. An empty path and a path whose file does
        // not exist both throw the same "not exist" exception.
        String imagePath = FacePassGroupManageNative.getFaceImage(nativeHandle, faceToken);
        if (TextUtils.isEmpty(imagePath)) {
            throw new FacePassException("Face Image is not exist!");
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            throw new FacePassException("Face Image is not exist!");
        }else {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, so a null
            // Bitmap can still come back here.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            return bitmap;
        }
    }

    @SneakyThrows
    public String getFaceImagePath(byte[] faceToken) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (faceToken == null || faceToken.length == 0) {
            throw new FacePassException("faceToken is null!");
        }
        // Returns the native path as is. Unlike getFaceImage, it does not check for an empty path
        // or whether the file exists.
        return FacePassGroupManageNative.getFaceImage(nativeHandle, faceToken);
    }

    @SneakyThrows
    public byte[] getFeatureByFaceToken(byte[] faceToken) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (faceToken == null || faceToken.length == 0) {
            throw new FacePassException("faceToken is null!");
        }

        // Returns the feature bytes stored for the token, straight from native code.
        return FacePassGroupManageNative.getFeatureByFaceToken(nativeHandle, faceToken);
    }

    @SneakyThrows
    public boolean bindGroup(String groupName, byte[] faceToken) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (TextUtils.isEmpty(groupName)) {
            throw new FacePassException("groupName is empty!");
        }
        // Both the group name and the token must be non-empty before binding. unBindGroup applies
        // the same checks.
        if (faceToken == null|| faceToken.length==0) {
            throw new FacePassException("faceToken is null!");
        }

        return FacePassGroupManageNative.bindGroup(nativeHandle, groupName, faceToken);
    }

    @SneakyThrows
    public boolean unBindGroup(String groupName, byte[] faceToken) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (TextUtils.isEmpty(groupName)) {
            throw new FacePassException("groupName is empty!");
        }
        if (faceToken == null|| faceToken.length==0) {
            throw new FacePassException("faceToken is null!");
        }

        return FacePassGroupManageNative.unBindGroup(nativeHandle, groupName, faceToken);
    }

    @SneakyThrows
    public byte[][] getLocalGroupInfo(String groupName) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (TextUtils.isEmpty(groupName)) {
            throw new FacePassException("groupName is empty!");
        }

        // The group name is only checked for emptiness. The returned array of byte arrays comes
        // straight from native code.
        return FacePassGroupManageNative.getLocalGroupInfo(nativeHandle, groupName);
    }

    @SneakyThrows
    public int getLocalGroupFaceNum(String groupName) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (TextUtils.isEmpty(groupName)) {
            throw new FacePassException("groupName is empty!");
        }

        // Returns the native count unchanged. This class attaches no meaning to negative values.
        return FacePassGroupManageNative.getLocalGroupFaceNum(nativeHandle, groupName);
    }

    @SneakyThrows
    public FacePassCompareResult compare(FacePassImage imageMain, FacePassImage imageRef, boolean crop) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (imageMain == null || imageRef == null) {
            throw new FacePassException("input image is null!");
        }
        if (imageMain.width < 50 || imageMain.height < 50 ||
                imageRef.width < 50 || imageRef.height < 50) {
            throw new FacePassException("input image is small!");
        }

        // The crop flag goes to native code unchanged together with both images.
        return FacePassNative.compare(nativeHandle, imageMain, imageRef, crop);
    }

    @SneakyThrows
    public FacePassCompareResult compare(Bitmap imageMain, Bitmap imageRef, boolean crop) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (imageMain == null || imageRef == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        int widthMain = imageMain.getWidth();
        int heightMain = imageMain.getHeight();

        int widthRef = imageRef.getWidth();
        int heightRef = imageRef.getHeight();

        if (widthMain < 50 || heightMain < 50 ||
                widthRef < 50 || heightRef < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        int dataMain[] = new int[widthMain * heightMain];
        int dataRef[] = new int[widthRef * heightRef];
        imageMain.getPixels(dataMain, 0, widthMain, 0, 0, widthMain, heightMain);
        imageRef.getPixels(dataRef, 0, widthRef, 0, 0, widthRef, heightRef);

        // This Bitmap overload fixes both rotations at 0. The next overload takes one per image.
        return FacePassNative.compare(nativeHandle, dataMain, widthMain, heightMain, 0, dataRef, widthRef, heightRef, 0, crop);
    }

    @SneakyThrows
    public FacePassCompareResult compare(Bitmap imageMain, int rotationMain, Bitmap imageRef, int rotationRef, boolean crop) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // An unsupported rotation on either image rejects the call, and both values are logged.
        if ((rotationMain != 0 && rotationMain != 90 && rotationMain != 180 && rotationMain != 270) ||
                (rotationRef != 0 && rotationRef != 90 && rotationRef != 180 && rotationRef != 270)) {
            Log.e(DEBUG_TAG, "unsupported rotation" + "1 = " + rotationMain + " rotation2 = " + rotationRef);
            throw new FacePassException("unsupported rotation!");
        }
        if (imageMain == null || imageRef == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        int widthMain = imageMain.getWidth();
        int heightMain = imageMain.getHeight();

        int widthRef = imageRef.getWidth();
        int heightRef = imageRef.getHeight();

        if (widthMain < 50 || heightMain < 50 ||
                widthRef < 50 || heightRef < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        int dataMain[] = new int[widthMain * heightMain];
        int dataRef[] = new int[widthRef * heightRef];
        imageMain.getPixels(dataMain, 0, widthMain, 0, 0, widthMain, heightMain);
        imageRef.getPixels(dataRef, 0, widthRef, 0, 0, widthRef, heightRef);
        return FacePassNative.compare(nativeHandle, dataMain, widthMain, heightMain, rotationMain, dataRef, widthRef, heightRef, rotationRef, crop);
    }

    @SneakyThrows
    public FacePassSearchResult[] compare1xN(FacePassImage imageMain, byte[] lData, String faceSet, int topK) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (imageMain == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        if (lData == null) {
            throw new FacePassException("input lData is null!");
        }
        if (faceSet == null) {
            throw new FacePassException("input groupName is null!");
        }
        if(topK <=0 ){
            throw new FacePassException("input topK is zero or negative number!");
        }
        if (imageMain.width < 50 || imageMain.height < 50) {
            throw new FacePassException("input image is small!");
        }

        return FacePassNative.compare1xN(nativeHandle, imageMain, lData, faceSet, topK);
    }

    @SneakyThrows
    public FacePassSearchResult[] compare1xN(Bitmap imageMain, int rotationMain, byte[] lData, String faceSet, int topK) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // Here rotation is checked first, then the same sequence as the FacePassImage overload,
        // with the size check after the topK check.
        if (rotationMain != 0 && rotationMain != 90 && rotationMain != 180 && rotationMain != 270) {
            Log.e(DEBUG_TAG, "unsupported rotation = " + rotationMain);
            throw new FacePassException("unsupported rotation!");
        }
        if (imageMain == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        if (lData == null) {
            throw new FacePassException("input lData is null!");
        }
        if (faceSet == null) {
            throw new FacePassException("input groupName is null!");
        }
        if(topK <=0 ){
            throw new FacePassException("input topK is zero or negative number!");
        }
        int widthMain = imageMain.getWidth();
        int heightMain = imageMain.getHeight();
        if (widthMain < 50 || heightMain < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        int dataMain[] = new int[widthMain * heightMain];
        imageMain.getPixels(dataMain, 0, widthMain, 0, 0, widthMain, heightMain);

        return FacePassNative.compare1xN(nativeHandle, dataMain, widthMain, heightMain, rotationMain, lData, faceSet, topK);
    }

    @SneakyThrows
    public FacePassSearchResult[] search(byte[] featureData, String faceSet, int topK) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (featureData == null) {
            throw new FacePassException("input featureData is null");
        }
        if (faceSet == null) {
            throw new FacePassException("input groupName is null!");
        }
        if(topK <=0 ){
            throw new FacePassException("input topK is zero or negative number!");
        }

        return FacePassNative.search(nativeHandle, featureData, faceSet, topK);
    }

    @SneakyThrows
    public FacePassGetDynamicGroupImageResult getDynamicGroupImage() {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }

        // Needs only a live handle. The result object is built by native code.
        return FacePassNative.getDynamicGroupImage(nativeHandle);
    }

    /**
     * Logs and returns instead of throwing, both for a zero handle and for an unsupported state
     * value.
     */
    public void setMessage(long trackId, int msg) {
        if (nativeHandle == 0) {
            Log.e(DEBUG_TAG, "nativeHandle is null!");
            return;
        }
        // Only 0, 1 and 2 are accepted as the track-id state. Any other value, such as 3, is
        // logged and dropped without reaching native code.
        if (msg != 0 && msg != 1 && msg != 2) {
            Log.e(DEBUG_TAG, "unsupported trackIdState = " + msg);
            return;
        }
        FacePassNative.setMessage(nativeHandle, trackId, msg);
    }

    @SneakyThrows
    public FacePassAgeGenderResult[] getAgeGender(byte[] message) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (message == null) {
            throw new FacePassException("input message is null!");
        }

        // The message bytes go to native code unchanged, and the result array comes back as is.
        return FacePassNative.getAgeGender(nativeHandle, message);
    }

    @SneakyThrows
    public String insertFeature(byte[] featureData, FacePassFeatureAppendInfo facePassFeatureAppendInfo) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (featureData == null) {
            throw new FacePassException("input featureData is null");
        }
        // Only six feature byte lengths are accepted: 256, 512, 2048, 280, 536 and 2072. Each of
        // the last three is 24 bytes more than one of the first three. Any other length, such as
        // 300, throws.
        if (featureData.length != 256 &&
                featureData.length != 512 &&
                featureData.length != 2048 &&
                featureData.length != 280 &&
                featureData.length != 536 &&
                featureData.length != 2072) {
            throw new FacePassException("featureData size is no support");
        }
        // Defaults used when no append info is supplied: an empty token, no image and a 0x0 size.
        String faceToken = "";
        int[] faceImage = null;
        int facePassImageWidth = 0;
        int facepassImageHeight = 0;
        if (null != facePassFeatureAppendInfo) {
            faceToken = facePassFeatureAppendInfo.faceToken;
            // The append info's image is optional. When present it is flattened with getPixels,
            // but unlike the other image paths it has no 50-pixel minimum check.
            if (null != facePassFeatureAppendInfo.faceImage) {
                facePassImageWidth = facePassFeatureAppendInfo.faceImage.getWidth();
                facepassImageHeight = facePassFeatureAppendInfo.faceImage.getHeight();
                faceImage = new int[facePassImageWidth * facepassImageHeight];
                facePassFeatureAppendInfo.faceImage.getPixels(faceImage, 0, facePassImageWidth, 0, 0, facePassImageWidth, facepassImageHeight);
            }
        }
        // Returns a String from the group manager. No check is made on it here.
        return FacePassGroupManageNative.insertFeature(nativeHandle, featureData, faceToken, faceImage, facePassImageWidth, facepassImageHeight);
    }

    @SneakyThrows
    public FacePassExtractFeatureResult extractFeature(FacePassImage image) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (image == null) {
            throw new FacePassException("input image is null!");
        }
        if (image.width < 50 || image.height < 50) {
            throw new FacePassException("input image is small!");
        }

        // Extraction uses the group-manager native layer rather than FacePassNative, with the same
        // 50-pixel check as the other FacePassImage inputs.
        return FacePassGroupManageNative.extractFeature(nativeHandle, image);
    }

    @SneakyThrows
    public FacePassExtractFeatureResult extractFeature(Bitmap image) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (image == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width < 50 || height < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        int data[] = new int[width * height];
        image.getPixels(data, 0, width, 0, 0, width, height);

        // As with addFace, the overload without a rotation sends 0.
        return FacePassGroupManageNative.extractFeature(nativeHandle, data, width, height, 0);
    }

    @SneakyThrows
    public FacePassExtractFeatureResult extractFeature(Bitmap image, int rotation) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // Same order as the other rotation overloads: rotation, then null, then size.
        if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
            Log.e(DEBUG_TAG, "unsupported rotation = " + rotation);
            throw new FacePassException("unsupported rotation!");
        }
        if (image == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width < 50 || height < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        int data[] = new int[width * height];
        image.getPixels(data, 0, width, 0, 0, width, height);

        return FacePassGroupManageNative.extractFeature(nativeHandle, data, width, height, rotation);
    }

    @SneakyThrows
    public byte[] extractFeatureWithLData(FacePassImage image, byte[] lData) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (image == null) {
            throw new FacePassException("input image is null!");
        }
        if (lData == null) {
            throw new FacePassException("input lData is null!");
        }
        if (image.width < 50 || image.height < 50) {
            throw new FacePassException("input image is small!");
        }

        // lData is required and passed unchanged alongside the image. A raw feature byte array
        // comes back.
        return FacePassGroupManageNative.extractFeatureWithLData(nativeHandle, image, lData);
    }

    @SneakyThrows
    public byte[] extractFeatureWithLData(Bitmap image, byte[] lData) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (image == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        if (lData == null) {
            throw new FacePassException("input lData is null!");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width < 50 || height < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        int data[] = new int[width * height];
        image.getPixels(data, 0, width, 0, 0, width, height);

        // Rotation is fixed at 0 in this overload.
        return FacePassGroupManageNative.extractFeatureWithLData(nativeHandle, data, width, height, 0, lData);
    }

    @SneakyThrows
    public byte[] extractFeatureWithLData(Bitmap image, int rotation, byte[] lData) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
            Log.e(DEBUG_TAG, "unsupported rotation = " + rotation);
            throw new FacePassException("unsupported rotation!");
        }
        if (image == null) {
            throw new FacePassException("input BMPImage is null!");
        }
        if (lData == null) {
            throw new FacePassException("input lData is null!");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width < 50 || height < 50) {
            throw new FacePassException("input BMPImage is small!");
        }

        int data[] = new int[width * height];
        image.getPixels(data, 0, width, 0, 0, width, height);

        // Same flow as the previous overload, but with a caller-supplied rotation that was
        // validated first.
        return FacePassGroupManageNative.extractFeatureWithLData(nativeHandle, data, width, height, rotation, lData);
    }

    @SneakyThrows
    public boolean insertDynamicLocalGroup(FacePassInsertDynamicGroupData param) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (param == null) {
            throw new FacePassException("param is null!");
        }
        if (param.groupName == null) {
            throw new FacePassException("input groupName is null!");
        }
        if (param.token == null) {
            throw new FacePassException("input token is null!");
        }

        // At least one of faceImage or featureData must be present. When both are present, the
        // image path below wins and featureData is ignored.
        if (param.faceImage == null && param.featureData == null) {
            throw new FacePassException("input image or feature is null!");
        }

        // The image path always sends true in the force-flag position and rotation 0, so
        // param.forceFlag matters only for the feature path.
        if (param.faceImage != null) {
            int width = param.faceImage.getWidth();
            int height = param.faceImage.getHeight();
            // The 50-pixel minimum applies here only when an image is given. Feature-only inserts
            // skip any size check.
            if (width < 50 || height < 50) {
                throw new FacePassException("input image is small!");
            }

            int data[] = new int[width * height];
            param.faceImage.getPixels(data, 0, width, 0, 0, width, height);

            // Landmark data is forwarded only if the landmark object and both its tags and points
            // are non-null. Otherwise both go as null.
            boolean isLandmark = true;
            if (param.landmark == null || param.landmark.tags == null || param.landmark.points == null) {
                isLandmark = false;
            }

            return FacePassGroupManageNative.insertDynamicLocalGroupFeature(
                    nativeHandle, true, param.groupName, param.token, param.featureUpdateScore,
                    null, data, width, height, 0, isLandmark?param.landmark.tags:null, isLandmark?param.landmark.points:null);
        } else {
            // The feature path sends null pixels, a zero size and zero rotation, with the caller's
            // force flag and update score.
            return FacePassGroupManageNative.insertDynamicLocalGroupFeature(
                    nativeHandle, param.forceFlag, param.groupName, param.token, param.featureUpdateScore,
                    param.featureData, null, 0, 0, 0, null, null);
        }
    }

    @SneakyThrows
    public int decreaseDynamicLocalGroupFeatUpdateScore(String faceToken, byte portion, int threshold, float scoreNeedSub) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        // Unlike the byte-array token methods, the token here is a String. An empty or null String
        // throws.
        if (TextUtils.isEmpty(faceToken)) {
            throw new FacePassException("faceToken is empty!");
        }

        // The token's length in Java chars is passed alongside it. For example, a 10-character
        // token sends 10.
        return FacePassNative.decreaseDynamicLocalGroupFeatUpdateScore(
                nativeHandle, faceToken, faceToken.length(), portion, threshold, scoreNeedSub);
    }

    @SneakyThrows
    public FacePassDynamicLocalGroupUpdateInfo queryDynamicLocalGroupInfo(String faceToken) {
        if (nativeHandle == 0) {
            throw new FacePassException("nativeHandle is null!");
        }
        if (TextUtils.isEmpty(faceToken)) {
            throw new FacePassException("faceToken is empty!");
        }

        // Uses the same String-token convention as the decrease call: the token and its char
        // length go to native code.
        return FacePassNative.queryDynamicLocalGroupUpdateInfo(nativeHandle, faceToken, faceToken.length());
    }

    /**
     * Like reset and release, a zero handle is only logged, and the native flush of local groups
     * is skipped.
     */
    public void fsyncLocalGroups() {
        if (nativeHandle == 0) {
            Log.e(DEBUG_TAG, "nativeHandle is null!");
            return;
        }

        FacePassNative.fsyncLocalGroups(nativeHandle);
    }

}
