/*
 * Base view model that opens a camera preview into a SurfaceHolder at a fixed landscape size and
 * forwards each preview frame to the subclass's onCameraData. The camera id lives in the
 * companion, so it is shared by every instance; switchCamera only flips it, so it takes effect on
 * the next openCamera call.
 */
package com.example.facepro.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import com.example.facepro.BuildConfig
import com.example.facepro.util.CameraHelper
import android.view.SurfaceHolder

abstract class CameraViewModel(application: Application) : AndroidViewModel(application) {
    private val cameraHelper: CameraHelper by lazy { CameraHelper() }

    companion object {
        private val TAG = CameraViewModel::class.java.simpleName

        // 横向屏幕的分辨率
        @JvmStatic
        val PREVIEW_WIDTH = 1280
        @JvmStatic
        val PREVIEW_HEIGHT = 720

        /**
         * Starts from the build type and is then toggled between 1 and 0 by switchCamera.
         */
        @JvmStatic
        var currentCameraId = getCameraId()


        /**
         * Description: 根据构建类型获取摄像头ID
         */
        @JvmStatic
        fun getCameraId(): Int {
            // Build types debug, release and zkbioid map to id 1; any other maps to 0.
            return when (BuildConfig.BUILD_TYPE) {
                "debug", "release", "zkbioid" -> 1
                else -> 0
            }
        }

    }

    /**
     * 切换相机
     */
    fun switchCamera() {
        currentCameraId = if (currentCameraId == 1) 0 else 1
    }

    /**
     * 打开相机
     */
    fun openCamera(activityRotation: Int, surfaceHolder: SurfaceHolder) {
        // Without an available camera a long toast is shown and nothing is opened.
        if (!cameraHelper.checkCameraIsAvailable()) {
            Toast.makeText(getApplication(), "No camera can be used!", Toast.LENGTH_LONG)
                .show()
            return
        }

        cameraHelper.openCameraOnVerticalFullScreen(
            currentCameraId,
            activityRotation,
            surfaceHolder,
            PREVIEW_WIDTH,
            PREVIEW_HEIGHT,
            object : CameraHelper.CameraDataCallback {
                override fun onPreviewData(data: ByteArray, width: Int, height: Int, displayDegree: Int) {
                    // Frames are passed on unchanged to the subclass.
                    this@CameraViewModel.onCameraData(data, width, height, displayDegree)
                }
            }, 90
        )
    }

    /**
     * 关闭相机
     */
    fun closeCamera() {
        cameraHelper.releaseCamera()
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * 收到CameraHelper的数据回调之后, 子类需要自动实现这个方法处理当前帧数据
     */
    protected abstract fun onCameraData(data: ByteArray, width: Int, height: Int, displayDegree: Int)

}
