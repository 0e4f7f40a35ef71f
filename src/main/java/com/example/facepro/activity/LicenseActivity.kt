/*
 * Licenses the face SDK on this device in two steps. It first exports the device fingerprint,
 * either to a file on external storage or to the screen, for authorization elsewhere. It then
 * applies the returned license, read from a file or from a text field. Every button first checks
 * AMTLiveFaceService.isAuthorized() and, when it is already true, only shows "Already Authorized".
 * A license counts as accepted when FaceAuthNative.setLicense returns 0, after which
 * FaceRepository is initialised on an IO coroutine. Files are keyed by hardware ID under /sdcard:
 * the fingerprint is written to "<hwid>.txt" and the license is read from "<hwid>.lic".
 */
package com.example.facepro.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.jaldelor.amtliveface.ver56.auth.FaceAuthNative
import com.jaldelor.android.biometric.liveface56.AMTLiveFaceService
import com.example.facepro.R
import com.example.facepro.databinding.ActivityLicenseActitivyBinding
import com.example.facepro.repository.FaceRepository
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LicenseActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLicenseActitivyBinding
    /**
     * Runs FaceRepository init off the main thread; the scope is not tied to the activity
     * lifecycle, so a started init keeps running after the activity finishes.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    companion object {
        private const val TAG = "LicenseActivity"
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_license_actitivy)
        binding.btnGenerateFingerprintToInternalStorage.setOnClickListener {
            if (!AMTLiveFaceService.isAuthorized()) {
                generateFingerPrintFor562()
            } else {
                showOnScreen("Already Authorized")
            }
        }
        binding.btnGenerateFingerprintToScreen.setOnClickListener {
            if (!AMTLiveFaceService.isAuthorized()) {
                // Unlike generateFingerPrintFor562, this path does not call FaceAuthNative.init
                // first; a null or empty result is treated as failure and the SDK's last error is
                // shown.
                val deviceFingerprint = FaceAuthNative.getDeviceFingerprint()
                if (deviceFingerprint == null || deviceFingerprint.isEmpty()) {
                    Toast.makeText(
                        this,
                        "Get FingerPrint Failed：" + FaceAuthNative.getLasterror(),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }

                // 显示到界面上
                binding.tvDeviceFingerprint.setText(deviceFingerprint)
            } else {
                showOnScreen("Already Authorized")
            }
        }

        binding.btnActivateFromFile.setOnClickListener {
            if (AMTLiveFaceService.isAuthorized()) {
                showOnScreen("Already Authorized")
            } else {
                // 直接从文件中读取授权码
                var hwid = FaceAuthNative.getHardwareID()
                // For example, hardware ID "ABC" gives "/sdcard/ABC.lic", matching the "ABC.txt"
                // fingerprint file written earlier.
                var filename = "/sdcard/" + hwid + ".lic"
                // An unreadable or missing file yields an empty string, which still goes to
                // setLicense below.
                var content = readLicenseFile(filename)
                readLicenseFile(content)
                // 设置授权码
                val ret = FaceAuthNative.setLicense(content)
                showOnScreen("auth:$ret")
                if (ret == 0) {
                    ioScope.launch {
                        FaceRepository.getInstance().init(application)
                    }
                }
            }
        }

        binding.btnActivateFromContent.setOnClickListener {
            if (AMTLiveFaceService.isAuthorized()) {
                showOnScreen("Already Authorized")
            } else {
                // 静态拷贝的授权码
                val content = binding.etLicense.text.toString()
                // 设置授权码
                val ret = FaceAuthNative.setLicense(content)
                showOnScreen("auth:$ret")
                if (ret == 0) {
                    ioScope.launch {
                        FaceRepository.getInstance().init(application)
                    }
                }
            }
        }
    }

    private fun generateFingerPrintFor562() {
        // 初始化License管理SDK
        if (FaceAuthNative.init(applicationContext) != 0) {
            Toast.makeText(this, "Init Failed!", Toast.LENGTH_SHORT).show()
            return
        }
        var aid = FaceAuthNative.getAid()
        Log.d("AID", "AndroidId:$aid")
        // 获取设备硬件标识
        var hwid = FaceAuthNative.getHardwareID()
        // Both IDs are required: the hardware ID names the output file and the fingerprint is its
        // content.
        if (hwid == null || hwid.isEmpty()) {
            Toast.makeText(
                this,
                "Get FingerPrint Failed：" + FaceAuthNative.getLasterror(),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // 获取设备指纹
        var deviceFingerprint = FaceAuthNative.getDeviceFingerprint()
        if (deviceFingerprint == null || deviceFingerprint.isEmpty()) {
            Toast.makeText(
                this,
                "Get FingerPrint Failed：" + FaceAuthNative.getLasterror(),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        var filename = "/sdcard/" + hwid + ".txt"
        // saveDeviceFingerprint only prints its errors and returns nothing, so the success message
        // below is shown even if the write failed.
        saveDeviceFingerprint(filename, deviceFingerprint)
        showOnScreen("Success, FileName：" + filename + ", Please download and authorize！")
    }

    @SuppressLint("SetTextI18n")
    private fun showOnScreen(msg: String) {
        binding.msg.text = msg
    }

    // 写保存到本地
    private fun saveDeviceFingerprint(filename: String, deviceFingerprint: String) {
        // 保存到文件
        try {
            var fos = FileOutputStream(filename)
            // Writes the fingerprint as UTF-8 bytes, replacing any existing file of that name.
            fos.write(deviceFingerprint.toByteArray())
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 读取本地授权码
    private fun readLicenseFile(filename: String): String {
        // 从文件读取授权码
        var license = ""
        try {
            var fis = FileInputStream(filename)
            val temp = ByteArray(1024)
            var len = 0
            var sb = StringBuilder()
            // The also block stores the byte count in len so the condition and the append share
            // it; read returns -1 at end of file, which ends the loop.
            while (fis.read(temp).also { len = it } > 0) {
                sb.append(String(temp, 0, len))
            }
            fis.close()
            license = sb.toString()
        } catch (e: Exception) {
            // Any failure, including a missing file, leaves license as the empty string it started
            // with.
            e.printStackTrace()
        }
        return license
    }

    fun getDeviceFingerprint(): String? {
        // 设备指纹：同步获取
        val buf = ByteArray(1024 * 32)
        val len = IntArray(1)
        len[0] = buf.size
        val ret = AMTLiveFaceService.getDeviceFingerprint(buf, len)
        return if (ret == 0) String(buf, 0, len[0]) else null
    }
}
