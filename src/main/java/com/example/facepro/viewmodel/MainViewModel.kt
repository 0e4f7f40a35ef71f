/*
 * Runs face recognition for the main screen from camera preview frames. On construction it sends
 * one message to a background handler thread. That thread initialises the SDK with a license file
 * named after the device's hardware ID, starts a RecognizeThread and loads every stored user
 * feature into the 1:N database. onCameraData hands every fifth frame to that thread's one-slot
 * queue; the thread rotates the frame, detects faces, identifies each face's template and reports
 * boxes, debug text and new recognition records through the LiveData fields. onCleared stops the
 * handler thread and interrupts the recognizer.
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
import com.jaldelor.amtliveface.ver56.auth.FaceAuthNative
import com.example.facepro.bean.FaceInfo
import com.example.facepro.bean.RecognizeRecord
import com.example.facepro.bean.YUVData
import com.example.facepro.constant.Config
import com.example.facepro.constant.Const
import com.example.facepro.repository.FaceRepository
import com.example.facepro.repository.UserRepository
import com.mivelio.yuv.YuvJniUtil
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 文件: MainViewModel.kt
// 作用：
// 1. 继承自 CameraViewModel，专用于主页识别场景。
// 2. 负责初始化人脸识别 SDK、加载数据库、处理相机数据并启动识别线程。

class MainViewModel(application: Application) : CameraViewModel(application) {

    companion object {
        private const val TAG = "MainViewModel"

        private const val MSG_INIT = 0x1001
        // 跳帧策略：每隔 5 帧处理一次，减少算法压力
        private const val FRAME_SKIP_INTERVAL = 5
        /**
         * Because it sits in the companion object, this counter is shared by all MainViewModel
         * instances rather than kept per instance.
         */
        private var frameIndex = 0

        /**
         * 工具方法：将 NV21 (YUV420SP) 格式转为 Bitmap
         */
        @JvmStatic
        fun nv21ToBitmap(nv21: ByteArray, width: Int, height: Int): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val image = YuvImage(nv21, ImageFormat.NV21, width, height, null)
                val stream = ByteArrayOutputStream()
                // Encodes the whole frame as JPEG at quality 80 into memory, then decodes it back.
                // The caller gets null both on IOException and when decodeByteArray cannot decode
                // the bytes.
                image.compressToJpeg(Rect(0, 0, width, height), 80, stream)
                bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size())
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return bitmap
        }
    }

    // ---------------- 数据仓库 ----------------

    // 用户数据仓库，使用懒加载
    val userRepository by lazy { UserRepository() }

    // ---------------- LiveData (UI 状态) ----------------

    // 调试信息（如耗时、算分），供界面显示
    val debugInfoLiveData by lazy { MutableLiveData<String>() }

    // 识别成功后的用户记录
    val recognizeRecordLiveData by lazy { MutableLiveData<RecognizeRecord>() }

    // 全局 Toast 消息
    val toastMessageLiveData by lazy { MutableLiveData<String>() }

    // 实时人脸框数据
    val faceInfoLiveData by lazy { MutableLiveData<List<FaceInfo>>() }

    // 识别工作线程引用
    var recognizeThread: RecognizeThread? = null

    // 主协程作用域（用于 UI 更新）
    val mainScope = CoroutineScope(Dispatchers.Main)

    // 子线程 Handler（用于耗时的 SDK 初始化操作，避免卡顿）
    private val faceHandler: Handler
    /**
     * Created and started lazily, on first access; that access happens in init when the Handler is
     * built from its looper, so the thread runs from construction onward.
     */
    private val faceThread: HandlerThread by lazy {
        HandlerThread("face_thread").also { it.start() }
    }

    /**
     * Construction returns before this work finishes, since it runs on face_thread. Until
     * recognizeThread is assigned, the safe call in onCameraData drops every frame.
     */
    init {
        // 使用 Handler 在子线程初始化 SDK
        faceHandler = Handler(faceThread.looper) { msg ->
            when (msg.what) {
                MSG_INIT -> {
                    // 初始化人脸识别 SDK
                    val hwid = FaceAuthNative.getHardwareID() // 获取该设备码
                    // The license file is expected at the root of /sdcard, named with the device's
                    // hardware ID plus the .lic extension.
                    val licensePath = "/sdcard/$hwid.lic"

                    // 检查授权文件并初始化 SDK
                    val result = FaceRepository.getInstance()
                        .setParameterAndInit(application, licensePath)

                    // On failure no recognition thread is started and no templates are loaded, so
                    // frames keep being dropped and only the toast reports the result.
                    if (result) {
                        // 如果初始化成功，启动识别线程
                        recognizeThread?.interrupt()
                        // Any earlier thread is interrupted before it is replaced; the new one
                        // holds this view model so it can post results to its LiveData.
                        recognizeThread = RecognizeThread(this@MainViewModel).apply { start() }

                        // 加载所有人脸模板到比对库中
                        val users = userRepository.queryAll()
                        for (user in users) {
                            // A failed add is only logged, and the loop moves on to the next user.
                            val addDB = FaceRepository.getInstance()
                                .dbAdd(user.userPin, user.feature)
                            Log.i(TAG, "db add ${user.userPin}" + if (addDB) "success" else "failed")
                        }
                    }

                    val message = "Init " + (if (result) "Success" else "Failed") + '\n'
                    // postValue is used because this runs on face_thread, not the main thread.
                    toastMessageLiveData.postValue(message)
                }
            }
            // Returning false marks the message as not consumed, so the Handler's own
            // handleMessage also runs afterwards.
            false
        }
        // 发送初始化消息
        faceHandler.sendEmptyMessage(MSG_INIT)
    }

    /**
     * 核心回调：接收 Camera Preview 传递的 NV21 原始数据
     * @param data NV21 数据
     * @param width 图像宽
     * @param height 图像高
     * @param displayDegree 屏幕显示角度
     */
    override fun onCameraData(data: ByteArray, width: Int, height: Int, displayDegree: Int) {
        // 简单的跳帧控制
        frameIndex++

        if (frameIndex >= FRAME_SKIP_INTERVAL) {
            // The counter reaches 5 on the fifth call, so frames 5, 10, 15 and so on are
            // forwarded. If the recognizer still holds an unprocessed frame, offer fails and this
            // frame is lost.
            recognizeThread?.offer(YUVData(data, width, height, displayDegree))
            frameIndex = 0
        }
    }

    override fun onCleared() {
        super.onCleared()
        // 清理资源，防止内存泄漏
        faceHandler.removeCallbacksAndMessages(null)
        // Pending messages were removed just before, so the thread quits without running a queued
        // MSG_INIT.
        faceThread.quitSafely()
        // Interrupting wakes the thread if it is blocked in take(); the resulting
        // InterruptedException ends run().
        recognizeThread?.interrupt()
    }

    /**
     * 识别线程：负责消费队列中的图像数据，进行人脸检测和识别
     */
    class RecognizeThread(private val mainViewModel: MainViewModel) : Thread() {

        // 队列大小为 1，实现简单的丢帧机制（如果处理不过来，新帧会被丢弃）
        private val queue = LinkedBlockingQueue<YUVData>(1)
        // 缓存用于检测的 NV21 数据，复用内存以减少 GC
        private var cacheNV21ForDetect: ByteArray? = null

        /**
         * Does not block; the boolean result is ignored, so a frame offered while the slot is full
         * is discarded.
         */
        fun offer(yuvData: YUVData) {
            queue.offer(yuvData)
        }

        override fun run() {
            while (true) {
                // The interrupt flag is checked once per loop, so an interrupt during processing
                // takes effect at the next iteration or inside take().
                if (isInterrupted) return
                try {
                    val yuvData = queue.take()

                    // Start time for the "time cost" figures, which cover rotation, detection and
                    // identification up to the moment each debug string is posted.
                    val t1 = System.currentTimeMillis()

                    // --- 1. 图像旋转处理 ---
                    // 为了让传入 SDK 的图像是正的，需要根据屏幕角度旋转数据
                    val dstData = when (yuvData.degree) {
                        // Only 90 and 270 are rotated, and the two differ only in the boolean flag
                        // passed to the native helper. Any other degree, including 0, throws a
                        // RuntimeException; the catch below does not handle it, so it ends run().
                        90 -> YuvJniUtil.nv21Rotate(
                            yuvData.nv21,
                            yuvData.width,
                            yuvData.height,
                            yuvData.degree,
                            false
                        )

                        // A 90 or 270 rotation swaps the dimensions. For example, a 640x480 frame
                        // comes out 480 wide and 640 tall, which is why detection below receives
                        // height in the width position.
                        270 -> YuvJniUtil.nv21Rotate(
                            yuvData.nv21,
                            yuvData.width,
                            yuvData.height,
                            yuvData.degree,
                            true
                        )

                        else -> throw RuntimeException("Not implement for ${yuvData.degree}")
                    }

                    // 复用缓存数组，从旋转后的数据拷贝过来
                    if (cacheNV21ForDetect == null) {
                        // The first frame allocates a cache of the rotated size. Later frames copy
                        // dstData.size bytes into that same array.
                        cacheNV21ForDetect = dstData.copyOf()
                    } else {
                        System.arraycopy(dstData, 0, cacheNV21ForDetect!!, 0, dstData.size)
                    }

                    // --- 2. 人脸检测 (Detection) ---
                    // 检测画面中的人脸，返回多个人脸框和质量信息
                    val faceInfoList = FaceRepository.getInstance()
                        .getMultiTemplateFromNV21(cacheNV21ForDetect!!, yuvData.height, yuvData.width)

                    // 更新界面上的人脸框
                    mainViewModel.faceInfoLiveData.postValue(faceInfoList)

                    // Face boxes were already posted, even for a null or empty list. In that case
                    // nothing more is done for this frame.
                    if (!faceInfoList.isNullOrEmpty()) {
                        for (faceInfo in faceInfoList) {
                            // Each face is handled on its own, and continue moves to the next
                            // face, not the next frame.
                            val template = faceInfo.template

                            // --- 3. 特征提取 (Feature) ---
                            if (template == null) {
                                // 没有特征数据
                                Log.i(TAG, "no template")
                                // LiveData keeps only the last posted value, so with several faces
                                // the later debug strings replace the earlier ones.
                                mainViewModel.debugInfoLiveData.postValue("${faceInfo}time cost: ${System.currentTimeMillis() - t1}ms")
                            } else {
                                // --- 4. 1:N 人脸比对 (Identification) ---
                                val identifyInfo =
                                    FaceRepository.getInstance().identify(template)

                                if (identifyInfo != null) {
                                    Log.i(TAG, identifyInfo.toString())
                                    // This is posted before the thresholds, so scores show even
                                    // for rejected matches. Acceptance needs score strictly above
                                    // Config.sRecognizeThreshold and liveness at or above
                                    // Config.sLivenessThreshold. For example, with both thresholds
                                    // at 80, a score of 80 fails while a liveness of 80 passes.
                                    mainViewModel.debugInfoLiveData.postValue("${faceInfo}${identifyInfo}time cost: ${System.currentTimeMillis() - t1}ms")

                                    // --- 5. 阈值判断 ---
                                    // score: 比对分数，liveScore: 活体分数
                                    if (identifyInfo.score > Config.sRecognizeThreshold && identifyInfo.livenessScore >= Config.sLivenessThreshold) {
                                        // 已识别过则跳过
                                        if (Const.sRecognizeRecordMap.containsKey(identifyInfo.id)) {
                                            Log.d(
                                                TAG,
                                                "already recognized ${identifyInfo.id}"
                                            )
                                            // An id already in Const.sRecognizeRecordMap is
                                            // skipped without a UI update. Nothing here removes
                                            // entries, so a person is reported once for as long as
                                            // their entry stays in the map.
                                            continue
                                        }

                                        // 获取人员信息
                                        val userInfo =
                                            mainViewModel.userRepository.queryUserInfo(identifyInfo.id)
                                        // A matched id missing from the user repository stores no
                                        // record, so the same person is tried again on later
                                        // frames.
                                        if (userInfo == null) {
                                            mainViewModel.debugInfoLiveData.postValue("identify failed")
                                            continue
                                        }

                                        // 构造识别记录
                                        val recognizeRecord = RecognizeRecord().apply {
                                            // Combines the match scores and id with the user's
                                            // avatar and the detected face's quality and mask
                                            // values.
                                            liveScore = identifyInfo.livenessScore
                                            score = identifyInfo.score
                                            userPin = identifyInfo.id
                                            avatarPath = userInfo.avatarPath
                                            quality = faceInfo.quality
                                            mask = faceInfo.mask
                                        }

                                        // 加入识别记录，防止重复识别
                                        Const.sRecognizeRecordMap[identifyInfo.id] =
                                            recognizeRecord

                                        // 通知 UI 层显示识别成功
                                        mainViewModel.mainScope.launch {
                                            // The record is put in the map before this update is
                                            // launched. Setting value on the main dispatcher,
                                            // rather than calling postValue, delivers each record,
                                            // where posts made in quick succession could collapse
                                            // into the latest.
                                            mainViewModel.recognizeRecordLiveData.value =
                                                recognizeRecord
                                        }
                                    }
                                } else {
                                    // No match was found, so only the debug text with elapsed time
                                    // is shown.
                                    mainViewModel.debugInfoLiveData.postValue("${faceInfo}time cost: ${System.currentTimeMillis() - t1}ms")
                                }
                            }
                        }
                    }
                } catch (e: InterruptedException) {
                    // An interrupt while blocked in take() or in another interruptible call ends
                    // the thread without logging.
                    return
                }
            }
        }
    }
}
