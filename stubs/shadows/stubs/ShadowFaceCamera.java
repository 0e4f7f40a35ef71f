/*
 * STAND-IN for the camera device: a Robolectric shadow of android.hardware.Camera, named in
 * robolectric.properties, on top of Robolectric's ShadowCamera. It adds the 1280x720 NV21 preview
 * and the continuous-video focus mode a phone camera offers, and keeps the last opened camera so
 * that a test or the launcher can deliver frames through its preview callback.
 */
package stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowFaceCamera extends ShadowCamera {
    private static Camera sLastOpened;

    @Implementation
    protected static Camera open(int cameraId) {
        sLastOpened = ShadowCamera.open(cameraId);
        return sLastOpened;
    }

    public static Camera lastOpened() {
        return sLastOpened;
    }

    @Override
    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        ShadowParameters shadow = Shadow.extract(parameters);
        boolean has720p = false;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            has720p |= size.width == 1280 && size.height == 720;
        }
        if (!has720p) {
            shadow.addSupportedPreviewSize(1280, 720);
        }
        shadow.setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        return parameters;
    }
}
