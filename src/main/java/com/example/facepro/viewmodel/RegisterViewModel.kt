/*
 * Runs face enrollment on camera frames. onCameraData passes every fifth frame to a background
 * HandlerThread, which rotates it upright, copies it into a reused buffer and runs face detection.
 * A frame is accepted only when there is exactly one face, it lies inside the central enroll area,
 * and it passes the quality, liveness and duplicate-identity checks; most rejections post a status
 * string to enrollStatusLiveData. Accepted frames go to saveInfo, which stores the template under
 * inputUserPin, then caches an avatar JPEG and the user record.
 */
package com.example.facepro.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.example.facepro.bean.FaceInfo
import com.example.facepro.bean.UserInfo
import com.example.facepro.bean.YUVData
import com.example.facepro.constant.Config
import com.example.facepro.repository.FaceRepository
import com.example.facepro.repository.UserRepository
import com.example.facepro.util.FileUtils
import com.example.facepro.util.YUVCrop
import com.mivelio.yuv.YuvJniUtil
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Arrays

class RegisterViewModel(application: Application) : CameraViewModel(application) {

    private val userRepository = UserRepository()
    private val faceRepository = FaceRepository.getInstance()

    /**
     * Written only from the face thread through postValue, so observers receive the status strings
     * on the main thread.
     */
    val enrollStatusLiveData by lazy { MutableLiveData<String>() }
    val toastMessageLiveData by lazy { MutableLiveData<String>() }
    /**
     * Read when a frame is accepted; it is the key passed to dbAdd and the base of the avatar file
     * name, so it should be set before frames arrive.
     */
    var inputUserPin : String? = null

    /**
     * The thread starts on first access, which happens in init when faceHandler is built on its
     * looper.
     */
    private val faceThread by lazy {
        HandlerThread("face_thread").also {
            it.start()
        }
    }
    private val faceHandler: Handler

    // cache array for detect
    private var cacheNV21ForDetect: ByteArray? = null

    // enroll area center
    private val enrollArea = Rect()

    init {
        faceHandler = Handler(faceThread.looper) { msg ->
            if (msg.what == MSG_ENROLL) {
                val yuvData = msg.obj as YUVData
                // first to process rotate
                val finalNV21 = when (yuvData.degree) {
                    // Only 90 and 270 degrees are handled, and any other degree throws on the face
                    // thread. Both rotations swap the dimensions, which is why later calls pass
                    // height as the width.
                    90 -> YuvJniUtil.nv21Rotate(
                        yuvData.nv21,
                        yuvData.width,
                        yuvData.height,
                        90,
                        false
                    )
                    270 -> YuvJniUtil.nv21Rotate(
                        yuvData.nv21,
                        yuvData.width,
                        yuvData.height,
                        270,
                        true
                    )
                    else -> throw RuntimeException("Not implement for ${yuvData.degree}")
                }

                // deep copy for cacheNV21ForDetect
                if (cacheNV21ForDetect == null) {
                    cacheNV21ForDetect = Arrays.copyOf(finalNV21, finalNV21.size)
                } else {
                    System.arraycopy(finalNV21, 0, cacheNV21ForDetect!!, 0, finalNV21.size)
                }

                // first step: detect face
                val multiTemplate =  FaceRepository.getInstance().getMultiTemplateFromNV21(cacheNV21ForDetect, yuvData.height, yuvData.width)
                when {
                    multiTemplate.isNullOrEmpty() -> {
                        enrollStatusLiveData.postValue("no face detect")
                        return@Handler false
                    }
                    multiTemplate.size > 1 -> {
                        enrollStatusLiveData.postValue("Make sure no one else is around")
                        return@Handler false
                    }
                    else -> {
                        val faceInfo = multiTemplate[0]
                        calEnrollArea(enrollArea, yuvData.height, yuvData.width)
                        // A face outside the middle area gets a status message, then falls through
                        // to the final return without being saved.
                        if (!enrollArea.contains(faceInfo.rect!!)) {
                            enrollStatusLiveData.postValue("Align your face in central")
                        } else if (faceInfo.quality < 60) {
                            enrollStatusLiveData.postValue("Quality too low," + faceInfo.quality)
                            return@Handler false
                        } else if (faceInfo.livenessScore < Config.sLivenessThreshold) {
                            enrollStatusLiveData.postValue("livenessScore too low," + faceInfo.livenessScore)
                            return@Handler false
                        } else {
                            // verify if it has been enrolled
                            val identifyInfo = FaceRepository.getInstance().identify(faceInfo.template)
                            // A null result means no match, and the face is saved. A match scoring
                            // above sRecognizeThreshold is rejected as a duplicate. A weaker match
                            // is treated as a different person and saved.
                            if (identifyInfo == null) {
                                // Degree 0 is passed because the buffer is already rotated
                                // upright.
                                saveInfo(faceInfo, YUVData(cacheNV21ForDetect, yuvData.height, yuvData.width, 0))
                            } else if (identifyInfo.score > Config.sRecognizeThreshold) {
                                enrollStatusLiveData.postValue("Face already enrolled")
                                return@Handler false
                            } else {
                                Log.i(TAG, "livenessScore: ${identifyInfo.livenessScore}")
                                saveInfo(faceInfo, YUVData(cacheNV21ForDetect, yuvData.height, yuvData.width, 0))
                            }
                        }
                    }

                }
            }

            return@Handler false
        }

        faceHandler.sendEmptyMessage(MSG_INIT)
    }

    // save info detected to db
    private fun saveInfo(faceInfo: FaceInfo, yuvData: YUVData) {
        val userInfo = UserInfo()
        userInfo.userPin = inputUserPin
        userInfo.feature = faceInfo.template
        if(faceRepository.dbAdd(userInfo.userPin, userInfo.feature)) {
            // crop avatar
            val srcBitmap = nv21ToBitmap(yuvData.nv21, yuvData.width, yuvData.height).let {
                YUVCrop.cropAvatar(it, faceInfo.rect)
            }
            // save photo in cache
            userInfo.avatarPath = FileUtils.saveBitmapInCache(getApplication<Application>(), "${userInfo.userPin}.jpg", srcBitmap)
            userRepository.saveUserInfo(userInfo)
            enrollStatusLiveData.postValue("SUCCESS!")
        }
    }

    // convert nv21 to bitmap
    private fun nv21ToBitmap(nv21: ByteArray, width: Int, height: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val image = YuvImage(nv21, ImageFormat.NV21, width, height, null)
            val stream = ByteArrayOutputStream()
            image.compressToJpeg(Rect(0, 0, width, height), 80, stream)
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size())
            stream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    // 注册检测框
    private fun calEnrollArea(enrollArea:Rect, width: Int, height: Int) {
        val fixRectLeft = width / 5
        val fixRectRight = width / 5 * 4
        val fixRectTop = height / 5
        val fixRectBottom = height / 5 * 4
        enrollArea.set(fixRectLeft, fixRectTop, fixRectRight, fixRectBottom)
    }

    override fun onCameraData(data:ByteArray, width: Int, height: Int, displayDegree: Int) {
        // The pre-increment makes frames 5, 10, 15 and so on reach the face handler; the frames in
        // between are dropped.
        if(++frameIndex >= FRAME_SKIP_INTERVAL) {
            faceHandler.obtainMessage(
                    MSG_ENROLL,
                    YUVData(data, width, height, displayDegree)
            ).sendToTarget()
            frameIndex = 0
        }
    }

    companion object {
        private const val TAG = "RegisterViewModel"
        private const val MSG_INIT = 0x2001
        private const val MSG_ENROLL = 0x2002
        // only one frame out of every FRAME_SKIP_INTERVAL frames is processed
        private const val FRAME_SKIP_INTERVAL = 5
        /**
         * Held in the companion object, so every instance shares one counter.
         */
        private var frameIndex = 0
    }

    override fun onCleared() {
        super.onCleared()
        // quitSafely lets messages that are already due finish before the looper stops.
        faceThread.quitSafely()
    }
}
