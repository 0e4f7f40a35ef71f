/*
 * Hosts a preference screen whose two numeric fields and one switch write directly into Config's
 * static fields, which other screens read at runtime, for example MainActivity on resume. Each
 * summary and the switch state are seeded from Config when the fragment builds its preferences.
 * Change listeners validate input first; a listener returning false rejects the change, so neither
 * the stored preference nor Config is updated.
 */
package com.example.facepro.activity

import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.example.facepro.R
import com.example.facepro.constant.Config

class SystemSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings, SettingsFragment())
            .commit()
        // Shows the up arrow; selecting it (android.R.id.home) finishes this screen and returns to
        // the caller.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)

            // 活体检测值设置
            findPreference<EditTextPreference?>("liveness_threshold")?.apply {
                // A plain number input type offers digits only, with no sign or decimal point, so
                // negative and fractional values cannot be typed.
                setOnBindEditTextListener { editText: EditText ->
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                }
                summary = Config.sLivenessThreshold.toString()
                setOnPreferenceChangeListener { _: Preference?, newValue: Any ->
                    val value = newValue.toString().toIntOrNull()
                    // Inclusive range 0..100. For example, "50" sets the summary and Config to 50
                    // and returns true so the value is stored; "101", or an empty entry that
                    // toIntOrNull turns into null, shows the toast instead.
                    if (value != null && value <= 100 && value >= 0) {
                        summary = newValue.toString()
                        Config.sLivenessThreshold = value
                    } else {
                        Toast.makeText(context, "Invalid value,(0-100)", Toast.LENGTH_SHORT).show()
                        // Returning false keeps the previous stored value and summary unchanged.
                        return@setOnPreferenceChangeListener false
                    }
                    true
                }
            }

            // 识别阈值设置
            findPreference<EditTextPreference?>("recognize_threshold")?.apply {
                setOnBindEditTextListener { editText: EditText ->
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                }
                summary = Config.sRecognizeThreshold.toString()
                setOnPreferenceChangeListener { _: Preference?, newValue: Any ->
                    val value = newValue.toString().toIntOrNull()
                    // Same validation and rejection rule as the liveness threshold, applied to the
                    // recognition threshold.
                    if (value != null && value <= 100 && value >= 0) {
                        summary = newValue.toString()
                        Config.sRecognizeThreshold = value
                    } else {
                        Toast.makeText(context, "Invalid value,(0-100)", Toast.LENGTH_SHORT).show()
                        return@setOnPreferenceChangeListener false
                    }
                    true
                }
            }

            findPreference<SwitchPreferenceCompat?>("show_debug_log")?.apply {
                isChecked = Config.sIsShowDebugLog
                setOnPreferenceChangeListener { _: Preference?, newValue: Any ->
                    Config.sIsShowDebugLog = newValue as Boolean
                    true
                }
            }
        }
    }

}
