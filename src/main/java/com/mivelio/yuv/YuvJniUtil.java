/*
 * Declares native routines that rotate, mirror and crop camera frames and convert between NV21,
 * NV12, I420, YUY2, RGB565, RGBA and ARGB. nv21Rotate returns a new array; every other routine
 * returns nothing and writes into a destination array passed by the caller.
 */
package com.mivelio.yuv;

/**
 * 使用YuvImageUtil库进行yuv数据的旋转，镜像
 */
public class YuvJniUtil {
    static {
        // The static initializer loads both libraries when the class is first used, so every
        // native method is bound before it can be called; a missing library makes class
        // initialization fail with UnsatisfiedLinkError.
        System.loadLibrary("YuvImageUtil");
        System.loadLibrary("YuvJniApi");
    }

    /**
     * jni的接口对应YuvImageUtil库的功能函数
     *
     * @param nv21Data       nv21原始分辨率大小-视频数据
     * @param width          原始宽
     * @param height         原始高
     * @param rotationNumber 旋转数值，0表示原图
     * @param isMirror       是否镜像
     * @return nv21数据
     */
    public static native byte[] nv21Rotate(byte[] nv21Data, int width, int height, int rotationNumber, boolean isMirror);

    //裁切I420格式
    public static native void I420Crop(byte[] I420Data, int I420_w, int I420_h,
                                       byte[] I420_Croped, int x, int y, int I420_Croped_w, int I420_Croped_h);

    //镜像NV21
    public static native void mirror(byte[] srcData, byte[] dstData, int w, int h);

    //I420转NV21
    public static native void I420ToNv21(byte[] srcData, byte[] dstData, int w, int h);

    //NV21转I420
    public static native void nv21ToI420(byte[] srcData, byte[] dstData, int w, int h);

    //NV21转NV12
    public static native void nv21ToNv12(byte[] srcData, byte[] dstData, int w, int h);

    //YUY2转NV21格式
    public static native void yuy2ToNv21(byte[] srcData, byte[] dstData, int w, int h);

    //NV21格式转RGB565
    public static native void nv21ToRGB565(byte[] srcData, byte[] dstData, int w, int h);

    //NV21转RGBA
    public static native void nv21ToRgba(byte[] srcData, int[] dstData, int w, int h);

    //NV21转ARGB
    public static native void nv21ToArgb(byte[] srcData, int[] dstData, int w, int h);
}
