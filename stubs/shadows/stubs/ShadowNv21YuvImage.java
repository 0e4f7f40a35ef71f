/*
 * STAND-IN for the device's YUV-to-JPEG encoder behind android.graphics.YuvImage, whose native
 * part Robolectric's runtime lacks (compressToJpeg returns false there): a Robolectric shadow named
 * in robolectric.properties. It converts the NV21 rectangle to ARGB (BT.601) and encodes it with
 * Bitmap.compress, which needs Robolectric's native graphics.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class ShadowNv21YuvImage {
    @RealObject
    private YuvImage realYuvImage;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        if (realYuvImage.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] nv21 = realYuvImage.getYuvData();
        int width = realYuvImage.getWidth(), height = realYuvImage.getHeight();
        int[] argb = new int[rectangle.width() * rectangle.height()];
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int luma = (nv21[y * width + x] & 0xff) - 16;
                int uv = width * height + (y / 2) * width + (x / 2) * 2;
                int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(1.164f * luma + 1.596f * v), g = clamp(1.164f * luma - 0.813f * v - 0.391f * u);
                int b = clamp(1.164f * luma + 2.018f * u);
                argb[(y - rectangle.top) * rectangle.width() + x - rectangle.left] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888);
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
