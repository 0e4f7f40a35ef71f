/*
 * Shows the camera preview and recognition results that MainViewModel publishes. Observers route
 * debug text and toast messages to one message view, append each recognition record to a list that
 * scrolls to the newest entry, and draw face rectangles on an overlay. The camera is driven by the
 * surface lifecycle: once BaseActivity reports permission granted, a holder callback is attached
 * to the front camera view, and surface creation and destruction open and close the camera through
 * the view model. The callback holds the activity weakly and remembers the live holder, so a
 * camera switch from the menu can close and reopen on the same surface.
 */
package com.example.facepro.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import com.example.facepro.R
import com.example.facepro.adapter.RecognizeRecordAdapter
import com.example.facepro.constant.Config
import com.example.facepro.databinding.ActivityMainBinding
import com.example.facepro.viewmodel.MainViewModel
import java.lang.ref.WeakReference

class MainActivity : BaseActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var viewModel: MainViewModel

    /**
     * Lazy so that a single instance is shared by the attach in onPermissionGranted, the removal
     * in onDestroy and the menu reopen; removeCallback only detaches the same object that was
     * added.
     */
    private val frontCameraSurfaceHolderCallback by lazy { FrontCameraSurfaceHolderCallback(this) }

    private val recognizeRecordAdapter by lazy { RecognizeRecordAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        viewModel = getAndroidViewModel(MainViewModel::class.java)
        viewModel.debugInfoLiveData.observe(this) {
            showOnScreen(it)
        }
        viewModel.toastMessageLiveData.observe(this) {
            showOnScreen(it)
        }
        viewModel.recognizeRecordLiveData.observe(this) {
            recognizeRecordAdapter.addData(it)
            // Read after addData, so size - 1 is the index of the record just appended, keeping
            // the newest result in view.
            binding.recognizeRecordView.scrollToPosition(recognizeRecordAdapter.size - 1)
        }
        viewModel.faceInfoLiveData.observe(this) {
            binding.ivFaceRect.drawRectAndFaceInfo(it)
        }
        binding.recognizeRecordView.apply {
            adapter = recognizeRecordAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL))
        }
        // isExternalStorageManager and the all-files-access settings page exist only from Android
        // 11 (R). The check runs on every onCreate, so the prompt repeats after each recreation
        // until access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            Toast.makeText(
                this,
                getString(R.string.permission_request),
                Toast.LENGTH_SHORT
            ).show()
            startActivity(Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"))
        }
    }

    /**
     * 初始化菜单
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        // Re-read on each resume so a toggle changed in SystemSettingsActivity shows on return;
        // INVISIBLE keeps the view's layout space.
        binding.msg.visibility = if (Config.sIsShowDebugLog) View.VISIBLE else View.INVISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.license_manage -> {
                startActivity(Intent(this, LicenseActivity::class.java))
            }
            R.id.menu_switch_camera -> {
                viewModel.switchCamera()
                // The surface stays, so the holder callback's destroy and create steps are run on
                // it directly: they close the camera and open it again after the switch.
                frontCameraSurfaceHolderCallback.reopenCamera()
            }
            R.id.menu_batch_extract -> {
                showOnScreen("Not Support For This Version\n")
            }
            R.id.menu_user_manage -> {
                startActivity(Intent(this, UserManageActivity::class.java))
            }
            R.id.menu_setting -> {
                startActivity(Intent(this, SystemSettingsActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 获取权限成功后执行,
     */
    override fun onPermissionGranted() {
        binding.frontCameraView.apply {
            // The callback is added before the view is made visible, because a SurfaceView creates
            // its surface once visible; adding it later could miss the surfaceCreated event that
            // opens the camera.
            holder.addCallback(frontCameraSurfaceHolderCallback)
            visibility = View.VISIBLE
        }
    }

    /**
     * 销毁activity时执行
     */
    override fun onDestroy() {
        super.onDestroy()

        binding.frontCameraView.apply {
            // Detached before unbind so no surface event reaches the view model through a released
            // binding.
            holder.removeCallback(frontCameraSurfaceHolderCallback)
        }
        binding.unbind()

        viewModel.debugInfoLiveData.removeObservers(this)

        viewModel.toastMessageLiveData.removeObservers(this)
    }

    /**
     * 打印消息到应用界面
     */
    private fun showOnScreen(msg: String) {
        binding.msg.text = msg
    }

    class FrontCameraSurfaceHolderCallback(activity: MainActivity) : SurfaceHolder.Callback {

        /**
         * Weak because the surface holder keeps this callback; if the activity is already
         * collected, surface events are ignored.
         */
        private val activityWrf = WeakReference<MainActivity>(activity)

        /**
         * The holder while its surface exists, that is while the camera is open on it.
         */
        private var createdHolder: SurfaceHolder? = null

        /**
         * Does nothing while no surface exists (before permission or after destroy); the next
         * surfaceCreated then opens whichever camera the view model has selected.
         */
        fun reopenCamera() {
            createdHolder?.let {
                surfaceDestroyed(it)
                surfaceCreated(it)
            }
        }

        override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
            // Stored before opening so that reopenCamera can find the live holder.
            createdHolder = surfaceHolder
            activityWrf.get()?.apply {
                // The display rotation is passed with the holder, so the camera can be opened to
                // match the current screen orientation.
                viewModel.openCamera(this.windowManager.defaultDisplay.rotation, surfaceHolder)
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Cleared first so that a reopen request after destruction is a no-op.
            createdHolder = null
            activityWrf.get()?.apply {
                viewModel.closeCamera()
            }
        }
    }

    class BackCameraSurfaceHolderCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
        }

    }
}
