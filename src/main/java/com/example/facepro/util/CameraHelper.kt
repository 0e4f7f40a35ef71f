/*
 * Opens a legacy Camera preview on a SurfaceHolder and picks a preview size matching or close to
 * the requested one. Each frame then goes to a callback through one reused buffer. Both the open
 * and release methods use the lateinit camera field, so openCameraOnVerticalFullScreen must run
 * before releaseCamera. Release stops the preview, detaches the callback and display, and frees
 * the sound player.
 */
package com.example.facepro.util

import android.hardware.Camera
import android.media.MediaActionSound
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import kotlin.math.abs

class CameraHelper {
    private lateinit var camera: Camera
    private val TAG = "CameraHelper"
    /**
     * Lazy, so if nothing used it earlier, releaseCamera creates and loads the player just before
     * releasing it.
     */
    private val mediaActionSound by lazy {
        MediaActionSound().apply { load(MediaActionSound.FOCUS_COMPLETE) }
    }

    interface CameraDataCallback {
        fun onPreviewData(data: ByteArray, width: Int, height: Int, displayDegree: Int)
    }

    fun checkCameraIsAvailable(): Boolean {
        return Camera.getNumberOfCameras() > 0
    }

    fun openCameraOnVerticalFullScreen(cameraId: Int, activityOrientation: Int, displayHolder: SurfaceHolder,
                                       previewW: Int, previewH: Int, cameraDataCallback: CameraDataCallback, displayDegree: Int = -1) {
        camera = Camera.open(cameraId)
        // A value of -1 means the rotation is derived from device rotation and lens mounting; any
        // other value is passed through as given.
        val finalDisplayDegree = if (displayDegree == -1) {
            getCameraDisplayOrientation(activityOrientation, cameraId)
        } else {
            displayDegree
        }
        Log.d(TAG, "displayDegree: $finalDisplayDegree")
        camera.setDisplayOrientation(finalDisplayDegree)
        camera.setPreviewDisplay(displayHolder)
        var dreamSize = Size(previewW, previewH)
        var actualSize = dreamSize
        val parameters = camera.parameters
        //设置聚焦模式
        if (camera.parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            //持续对焦是指当场景发生变化时，相机会主动去调节焦距来获得清晰的图像
            parameters.focusMode = (Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
        } else {
            Log.w(TAG, "Current Camera not support focus continuous")
        }
        // An exact width and height match takes priority over any ratio-based choice.
        var isContainDreamSize = false
        for (size in parameters.supportedPreviewSizes) {
            if (size.width == dreamSize.width && size.height == dreamSize.height) {
                isContainDreamSize = true
            }
        }
        if (isContainDreamSize) {
            parameters.setPreviewSize(previewW, previewH)
        } else {
            val ratio = previewW * 1.0f / previewH
            //摄像头支持宽高比与目标相同的预览尺寸
            val sameRatio: MutableList<Camera.Size> = ArrayList()
            //选择与W H宽高比相同的尺寸
            for (size in parameters.supportedPreviewSizes) {
                // This compares floats exactly, so 800x600, 640x480 and 1280x960 all give
                // 1.3333334 and match a 4:3 request.
                if (size.width * 1.0f / size.height == ratio) {
                    sameRatio.add(size)
                }
            }
            //按宽度升序排列
            sameRatio.sortWith { size1, size2 -> size1.width - size2.width }
            // With no size of the same ratio, the supported size of the closest ratio is taken.
            if (sameRatio.isEmpty()) {
                // Closeness is the absolute difference of ratios: for 1000x600 (1.667), 640x480
                // differs by 0.333 and 1280x720 by 0.111, so 1280x720 wins.
                sameRatio.add(parameters.supportedPreviewSizes.minByOrNull { abs(it.width * 1.0f / it.height - ratio) }!!)
            }

            // This takes the smallest width with the same ratio, else the closest ratio.
            parameters.setPreviewSize(sameRatio[0].width, sameRatio[0].height)
            // Tracks the size really set, so the buffer length and the dimensions reported to the
            // callback match the frame data.
            actualSize = Size(sameRatio[0].width, sameRatio[0].height)
        }
        camera.parameters = parameters
        // The default NV21 format uses 12 bits per pixel, so 640x480 needs 640*480*3/2 = 460800
        // bytes. The callback re-queues this single buffer after each frame, since frames with no
        // queued buffer are dropped.
        camera.addCallbackBuffer(ByteArray(actualSize.width * actualSize.height * 3 / 2))
        //相片预览回调
        camera.setPreviewCallbackWithBuffer { data, _ ->
            camera.addCallbackBuffer(data)
            // The degree passed on depends only on facing, 270 for front and 90 otherwise, not on
            // the display degree computed above.
            cameraDataCallback.onPreviewData(data, actualSize.width, actualSize.height, if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) 270 else 90)
        }
        //开启相机
        camera.startPreview()
    }

    /**
     * Throws if no camera was opened first, since the lateinit field is still unset.
     */
    fun releaseCamera() {
        camera.stopPreview()
        camera.setPreviewCallback(null)
        camera.setPreviewDisplay(null)
        camera.release()
        Log.i(TAG, "releaseCamera: ")
        mediaActionSound.release()
    }

    //获取相机旋转角度
    private fun getCameraDisplayOrientation(activityRotation: Int, cameraId: Int): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        var degrees = 0
        // An unmatched rotation value leaves degrees at 0.
        when (activityRotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front lens is mirrored, so the sum is inverted: sensor 270 at ROTATION_0 gives
            // 270, then (360-270)%360 = 90.
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360
        } else {
            // For the back lens, sensor 90 at ROTATION_90 gives (90-90+360)%360 = 0; adding 360
            // keeps the result non-negative.
            result = (info.orientation - degrees + 360) % 360
        }
        return result
    }
}
