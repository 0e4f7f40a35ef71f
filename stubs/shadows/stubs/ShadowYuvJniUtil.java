/*
 * STAND-IN for the native YUV library behind com.mivelio.yuv.YuvJniUtil, whose real code can't
 * be had: a Robolectric shadow named in robolectric.properties. nv21Rotate, the only member the app
 * calls, rotates an NV21 frame clockwise by 0, 90, 180 or 270 degrees, mirrored when asked.
 */
package stubs;

import com.mivelio.yuv.YuvJniUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(YuvJniUtil.class)
public class ShadowYuvJniUtil {

    @Implementation
    protected static byte[] nv21Rotate(byte[] nv21, int width, int height, int rotation, boolean mirror) {
        byte[] dst = new byte[nv21.length];
        // The luma plane, one byte per pixel, then the interleaved VU plane at half size, two bytes
        // per sample.
        rotatePlane(nv21, 0, width, height, 1, rotation, mirror, dst);
        rotatePlane(nv21, width * height, width / 2, height / 2, 2, rotation, mirror, dst);
        return dst;
    }

    private static void rotatePlane(byte[] src, int offset, int width, int height, int bytes, int rotation, boolean mirror, byte[] dst) {
        boolean swap = rotation == 90 || rotation == 270;
        int dstWidth = swap ? height : width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int dx, dy;
                switch (rotation) {
                    case 90: dx = height - 1 - y; dy = x; break;
                    case 180: dx = width - 1 - x; dy = height - 1 - y; break;
                    case 270: dx = y; dy = width - 1 - x; break;
                    default: dx = x; dy = y; break;
                }
                if (mirror) {
                    dx = dstWidth - 1 - dx;
                }
                System.arraycopy(src, offset + (y * width + x) * bytes, dst, offset + (dy * dstWidth + dx) * bytes, bytes);
            }
        }
    }
}
