/*
 * Sets the liveness and recognition thresholds and the debug switch through the settings screen's
 * preferences, checking that values outside 0-100 or empty are refused with a toast and that
 * accepted ones reach the static Config fields at once. It then shows the debug switch taking
 * effect on a new main screen, overwrites the Config fields and re-runs MainApplication.onCreate
 * to show the stored values are read back at the next start. The fields are static and shared with
 * other tests, so the test puts them back to 76, 71 and off at the end.
 */
package com.example.facepro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.example.facepro.AppHost;
import com.example.facepro.MainApplication;
import com.example.facepro.R;
import com.example.facepro.constant.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: thresholds 0-100, the debug switch, and the values at the next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** What the preference's dialog does on OK: the value is stored only if the listener takes it. */
    private static void enter(EditTextPreference preference, String text) {
        // callChangeListener returns the listener's verdict; a refused value is never stored, as
        // in the real dialog.
        if (preference.callChangeListener(text)) {
            preference.setText(text);
        }
    }

    @Test
    public void keepsValidThresholdsAndTheDebugSwitchForTheNextStart() throws Exception {
        Config.sIsShowDebugLog = false;
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) fragment;
        EditTextPreference liveness = screen.findPreference("liveness_threshold");
        EditTextPreference recognize = screen.findPreference("recognize_threshold");

        // One value above the range, one below and one that is not a number; the toast is reset
        // each time so each refusal must produce its own toast.
        for (String invalid : new String[] {"150", "-1", ""}) {
            ShadowToast.reset();
            enter(liveness, invalid);
            assertEquals("Invalid value,(0-100)", ShadowToast.getTextOfLatestToast());
        }
        // The three refusals left the liveness threshold at 76.
        assertEquals(76, Config.sLivenessThreshold);
        enter(liveness, "80");
        enter(recognize, "65");
        assertEquals(80, Config.sLivenessThreshold);
        // The recognition threshold shows the accepted value as its summary.
        assertEquals("65", recognize.getSummary().toString());
        SwitchPreferenceCompat debug = screen.findPreference("show_debug_log");
        assertTrue(debug.callChangeListener(true));
        debug.setChecked(true);
        assertTrue(Config.sIsShowDebugLog);

        AppHost.prepareDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the switch on, a freshly started main screen shows its message view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.msg).getVisibility());

        Config.sLivenessThreshold = 76;
        Config.sRecognizeThreshold = 71;
        Config.sIsShowDebugLog = false;
        ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(80, Config.sLivenessThreshold);
        assertEquals(65, Config.sRecognizeThreshold);
        assertTrue(Config.sIsShowDebugLog);
        // Put the static fields back for tests that run later in the same process.
        Config.sLivenessThreshold = 76;
        Config.sRecognizeThreshold = 71;
        Config.sIsShowDebugLog = false;
    }
}
