/*
 * Enrolls a face under the user name passed in the "name" extra and, once the view model reports
 * "SUCCESS!", returns that name to the caller with RESULT_OK. The name goes to the view model as
 * inputUserPin, and both its enrollment status and its toast LiveData are written to one status
 * text view. The camera preview stays hidden and unhooked until onPermissionGranted runs. It then
 * attaches a SurfaceHolder callback that opens the camera with the current display rotation when
 * the surface is created and closes it when the surface is destroyed.
 */
package com.example.facepro.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.View
import androidx.databinding.DataBindingUtil
import com.example.facepro.R
import com.example.facepro.databinding.ActivityFaceRegisteBinding
import com.example.facepro.viewmodel.RegisterViewModel
import java.lang.ref.WeakReference

class FaceRegisterActivity : BaseActivity() {
    private lateinit var binding: ActivityFaceRegisteBinding
    private lateinit var viewModel: RegisterViewModel

    /**
     * Lazy so that one callback instance is built and added to the holder; it keeps only a weak
     * link back to the activity.
     */
    private val frontCameraSurfaceHolderCallback: FrontCameraSurfaceHolderCallback by lazy { FrontCameraSurfaceHolderCallback(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_face_registe)
        val name = intent.getStringExtra("name").orEmpty()

        // Without a name there is nothing to enroll under, so the activity closes before the view
        // model is created, leaving viewModel uninitialized.
        if (TextUtils.isEmpty(name)) {
            finish()// 结束
            return
        }
        viewModel = getAndroidViewModel(RegisterViewModel::class.java)
        viewModel.inputUserPin = name
        viewModel.enrollStatusLiveData.observe(this, {
            showOnScreen(it.toString())
            // Only the exact string "SUCCESS!" ends enrollment; every other status value is just
            // displayed. The name is sent back so the caller knows who was enrolled.
            if (it == "SUCCESS!") {// 注册成功
                val intent = Intent()
                intent.putExtra("name", name)
                setResult(Activity.RESULT_OK, intent)
                finish()//关闭活动
            }
        })
        viewModel.toastMessageLiveData.observe(this, {
            showOnScreen(it)
        })
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPermissionGranted() {
        // The surface is made visible only here, so surfaceCreated, and with it openCamera, cannot
        // fire before this runs.
        binding.cameraPreview.let {
            it.holder.addCallback(frontCameraSurfaceHolderCallback)
            it.visibility = View.VISIBLE
        }
    }

    private fun showOnScreen(msg: String) {
        binding.registerStatusTv.text = msg
    }

    class FrontCameraSurfaceHolderCallback(activity: FaceRegisterActivity) :
        SurfaceHolder.Callback {
        /**
         * Weak so the surface holder does not keep the activity alive; once the activity is
         * collected, both callbacks do nothing.
         */
        private val activityWrf = WeakReference(activity)

        override fun surfaceCreated(holder: SurfaceHolder) {
            activityWrf.get()?.let {
                // Rotation is read once, at surface creation; surfaceChanged is empty, so a later
                // rotation does not reopen the camera.
                it.viewModel.openCamera(it.windowManager.defaultDisplay.rotation, holder)
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            activityWrf.get()?.viewModel?.closeCamera()
        }
    }

    companion object {
        private val TAG: String = FaceRegisterActivity::class.java.canonicalName
    }
}
