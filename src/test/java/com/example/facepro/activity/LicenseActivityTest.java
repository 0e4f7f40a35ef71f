/*
 * Clicks each of the licence screen's four buttons in turn and checks what each writes into the
 * message or fingerprint field. Expected fingerprint and hardware values are read from
 * FaceAuthNative during the test rather than written into it, so the checks hold on any host.
 */
package com.example.facepro.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.example.facepro.R;
import com.jaldelor.amtliveface.ver56.auth.FaceAuthNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The licence screen's four buttons, each answered by the licence library, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {
    @Test
    public void showsTheFingerprintAndTheLicenceLibrarysAnswers() {
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        TextView msg = activity.findViewById(R.id.msg);

        activity.findViewById(R.id.btn_generate_fingerprint_to_internal_storage).performClick();
        // The file name reported is built from the hardware ID the library returns in this run.
        assertEquals("Success, FileName：/sdcard/" + FaceAuthNative.getHardwareID() + ".txt, Please download and authorize！",
                msg.getText().toString());

        activity.findViewById(R.id.btn_generate_fingerprint_to_screen).performClick();
        assertEquals(FaceAuthNative.getDeviceFingerprint(),
                ((EditText) activity.findViewById(R.id.tv_device_fingerprint)).getText().toString());

        activity.findViewById(R.id.btn_activate_from_file).performClick();
        // Activation from a file and from pasted text fail with different codes; only the pasted
        // text is followed by a check of the library's last error.
        assertEquals("auth:-7", msg.getText().toString());

        ((EditText) activity.findViewById(R.id.et_license)).setText("SOME-LICENCE-TEXT");
        activity.findViewById(R.id.btn_activate_from_content).performClick();
        assertEquals("auth:-12", msg.getText().toString());
        assertEquals("Invalid license", FaceAuthNative.getLasterror());
    }
}
