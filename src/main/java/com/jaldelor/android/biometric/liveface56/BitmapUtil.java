/*
 * Converts image data between raw byte arrays, packed ARGB ints, JPEG bytes and Android Bitmaps.
 * Raw 3-byte pixels go through rgbBytesToArgbInts before rgbBytesToBitmap builds an ARGB_8888
 * bitmap, while NV21 frames take a JPEG round trip in yuvToBitmap. bitmapToStream yields JPEG
 * bytes that decodeRegion can read to crop a rectangle. All methods are static and share no state.
 */
package com.jaldelor.android.biometric.liveface56;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BitmapUtil {
    /**
     * Data needs at least 3 * width * height bytes, because the int array is read with a stride of
     * width for height rows; empty data gives null.
     */
    public static Bitmap rgbBytesToBitmap(byte[] data, int width, int height) {
        int[] ints = rgbBytesToArgbInts(data);
        if (ints == null) {
            return null;
        }

        return Bitmap.createBitmap(ints, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap yuvToBitmap(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }

        // The frame is compressed to a quality-100 JPEG covering the full width and height, then
        // decoded back as RGB_565, which uses two bytes per pixel.
        final YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
        byte[] bytes = stream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static Bitmap bytesToBitmap(byte[] jpeg) {
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    public static InputStream bitmapToStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Returns null if creating the decoder throws IOException; otherwise the region comes back as
     * RGB_565 and the decoder is recycled before returning.
     */
    public static Bitmap decodeRegion(final InputStream inputStream, Rect rect) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap region = null;
        try {
            final BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, bfo);
            region = decoder.decodeRegion(rect, options);
            decoder.recycle();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return region;
    }


    // Returns the byte's value as an unsigned int (0..255).
    private static int toUnsigned(byte b) {
        int result = 0;
        // Masking after the arithmetic shift drops the sign bits: for b = -1 the high nibble gives
        // 15 * 16 = 240 and the low nibble gives 15, so the result is 255.
        result += ((b >> 4) & 0x0F) * 16;
        result += (b & 0x0F);

        return result;
    }

    // Packs each 3-byte group into an opaque pixel; a trailing incomplete group becomes opaque black.
    public static int[] rgbBytesToArgbInts(byte[] rgb) {
        int length = rgb.length;
        if (length == 0) {
            return null;
        }

        boolean incompletePixel = (length % 3 != 0);
        // One extra slot holds a trailing partial group: 7 bytes give 7 / 3 = 2 full pixels plus
        // 1, so 3 ints, and byte 6 is ignored.
        int[] argb = new int[length / 3 + (incompletePixel ? 1 : 0)];

        if (incompletePixel) {
            for (int i = 0; i < argb.length - 1; ++i) {
                // The third byte of each group goes to the red bits and the first byte to the blue
                // bits, so groups are read in blue, green, red order.
                argb[i] = 0xFF000000 |
                        (toUnsigned(rgb[i * 3 + 2])) << 16 |
                        (toUnsigned(rgb[i * 3 + 1])) << 8 |
                        (toUnsigned(rgb[i * 3]));
            }

            argb[argb.length - 1] = 0xFF000000;
        } else {
            for (int i = 0; i < argb.length; ++i) {
                argb[i] = 0xFF000000 |
                        (toUnsigned(rgb[i * 3 + 2])) << 16 |
                        (toUnsigned(rgb[i * 3 + 1])) << 8 |
                        (toUnsigned(rgb[i * 3]));
            }
        }

        return argb;
    }

    public static byte[] argbToRgbBytes(Bitmap bitmap) {
        final ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        final byte[] argbData = byteBuffer.array();
        // Four bytes per pixel are assumed, and the fourth byte of each group is dropped, so a 2x1
        // bitmap's 8 bytes become 6.
        final byte[] rgbData = new byte[argbData.length / 4 * 3];

        for (int i = 0; i < argbData.length / 4; ++i) {
            rgbData[i * 3] = argbData[i * 4];
            rgbData[i * 3 + 1] = argbData[i * 4 + 1];
            rgbData[i * 3 + 2] = argbData[i * 4 + 2];
        }

        return rgbData;
    }

    public static Bitmap scaleToWidth(Bitmap src, int toWidth) {
        final int width = src.getWidth();
        final int height = src.getHeight();

        // Multiplying before dividing keeps the aspect ratio under integer division: 300x200
        // scaled to width 100 gives 20000 / 300 = 66 rows.
        final int scaleHeight = (toWidth * height) / width;

        return Bitmap.createScaledBitmap(src, toWidth, scaleHeight, true);
    }
}
