/*
 * Holds camera, detection and recognition settings as mutable static fields that other code reads
 * directly. Each field starts at a built-in default. initConfig overwrites every non-final field
 * except sEnableDualLiveness from the default shared preferences, so code that needs saved values
 * must run after it. Numeric settings are stored as strings and parsed there.
 */
package com.example.facepro.constant;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Objects;

// 配置类
public class Config {


    /**
     * 前置摄像头镜像
     */
    public static boolean sEnableFrontCameraYuvMirror = false;

    /**
     * 后置摄像头镜像
     */
    public static boolean sEnableBackCameraYuvMirror = false;

    /**
     * YUV旋转预览
     */
    public static boolean sEnableYuvPreview = false;


    /**
     * 双目活体模式
     *
     */
    public static boolean sEnableDualLiveness = true;

    /**
     * TopN识别模式
     *
     */
    public static boolean sEnableTopNRecognize = false;
    /**
     * 按跟踪ID识别
     *
     */
    public static boolean sEnableRecognizeByTrackId = true;
    /**
     * 前置摄像头角度
     */
    public static int sFrontCameraDisPlay = 90;

    /**
     * 后置摄像头角度
     *
     * @see #sFrontCameraDisPlay
     */
    public static int sBackCameraDisPlay = 90;

    /**
     * 前置摄像头YUV图像角度
     */
    public static int sFrontCameraYUVDegree = 90;
    /**
     * 后置摄像头YUV图像角度
     */
    public static int sBackCameraYUVDegree = 90;

    /**
     * 开启扩展检测
     */
    public static boolean sEnableDetectEx = false;

    /**
     * 前置摄像头扩展检测角度
     */
    public static int sFrontCameraDetectExDegree = 270;

    /**
     * 后置摄像头扩展检测角度
     *
     * @see #sFrontCameraDetectExDegree
     */
    public static int sBackCameraDetectExDegree = 270;
    /**
     * 活体阈值
     */
    public static int sLivenessThreshold = 76;

    /**
     * 比对阈值
     */
    public static int sRecognizeThreshold = 71;


    /**
     * 显示调试log
     */
    public static boolean sIsShowDebugLog = false;
    /**
     * Fixed preview size in pixels, 1280 by 720, a 16:9 ratio; these are final and initConfig
     * never touches them.
     */
    public static final int PREVIEW_W = 1280;
    public static final int PREVIEW_H = 720;

    /**
     * 模糊阈值
     */
    public static float sBlurThreshold = 0.2f;

    /**
     * Each preference default equals the matching field initializer, so with no saved preferences
     * the fields keep their declared values; for example a missing recognize_threshold yields "71"
     * and sRecognizeThreshold stays 71.
     */
    public static void initConfig(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // getBoolean throws ClassCastException if a key was saved under another type, so these
        // keys must hold booleans.
        sEnableFrontCameraYuvMirror = preference.getBoolean("front_camera_yuv_mirror", false);
        sEnableBackCameraYuvMirror = preference.getBoolean("back_camera_yuv_mirror", false);
        sEnableYuvPreview = preference.getBoolean("camera_rotate_yuv_preview", false);
        sEnableTopNRecognize = preference.getBoolean("top_n_recognize", false);
        sEnableRecognizeByTrackId = preference.getBoolean("recognize_by_track_id", true);
        sIsShowDebugLog = preference.getBoolean("show_debug_log", false);

        // Angles and thresholds are stored as strings; text that is not a plain integer, such as
        // "90.0" or "abc", makes parseInt throw NumberFormatException, which ends initConfig and
        // leaves this field and all later ones at their previous values.
        String frontDisPlay = preference.getString("front_display_degree", "90");
        // Fails fast with NullPointerException if getString returns null instead of a string.
        Objects.requireNonNull(frontDisPlay);
        sFrontCameraDisPlay = Integer.parseInt(frontDisPlay);


        String backDisPlay = preference.getString("back_display_degree", "90");
        Objects.requireNonNull(backDisPlay);
        sBackCameraDisPlay = Integer.parseInt(backDisPlay);


        String frontYUVDegree = preference.getString("front_yuv_degree", "90");
        Objects.requireNonNull(frontYUVDegree);
        sFrontCameraYUVDegree = Integer.parseInt(frontYUVDegree);


        String backYUVDegree = preference.getString("back_yuv_degree", "90");
        Objects.requireNonNull(backYUVDegree);
        sBackCameraYUVDegree = Integer.parseInt(backYUVDegree);


        String livenessThresholdStr = preference.getString("liveness_threshold", "76");
        Objects.requireNonNull(livenessThresholdStr);
        sLivenessThreshold = Integer.parseInt(livenessThresholdStr);

        String recognizeThresholdStr = preference.getString("recognize_threshold", "71");
        Objects.requireNonNull(recognizeThresholdStr);
        sRecognizeThreshold = Integer.parseInt(recognizeThresholdStr);

        // 模糊阈值
        String blurThresholdStr = preference.getString("blur_threshold", "0.2");
        Objects.requireNonNull(blurThresholdStr);
        // The blur threshold alone is parsed as a float: "0.2" gives 0.2f, and an integer string
        // such as "1" is accepted as 1.0f.
        sBlurThreshold = Float.parseFloat(blurThresholdStr);

        sEnableDetectEx = preference.getBoolean("enable_detect_ex", false);

        // Extended-detection angles default to 270, unlike the 90 used for the display and YUV
        // angles.
        String frontDetectExDegree = preference.getString("front_detect_ex_degree", "270");
        Objects.requireNonNull(frontDetectExDegree);
        sFrontCameraDetectExDegree = Integer.parseInt(frontDetectExDegree);


        String backDetectExDegree = preference.getString("back_detect_ex_degree", "270");
        Objects.requireNonNull(backDetectExDegree);
        sBackCameraDetectExDegree = Integer.parseInt(backDetectExDegree);
    }
}
