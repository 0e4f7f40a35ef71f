/*
 * Crops NV21 camera frames and face bitmaps. cropNV21 copies a rectangle of the luma plane row by
 * row, then the matching half-height rows of the interleaved VU plane, and returns them as a new
 * NV21 buffer. The Rect overload only unpacks its rectangle into that method. cropAvatar widens a
 * face rectangle, mostly upward, and cuts that region out of a Bitmap, returning null when it
 * declines or fails.
 */
package com.example.facepro.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

public class YUVCrop {

    public static byte[] cropNV21(byte[] nv21Bytes, int imgWidth, int imgHeight, Rect rectToCrop) {
        // The Rect's width, height, left and top become cropWidth, cropHeight, cropLeft and
        // cropTop, so an empty Rect produces a zero-length result.
        return cropNV21(nv21Bytes, imgWidth, imgHeight, rectToCrop.width(), rectToCrop.height(), rectToCrop.left, rectToCrop.top);
    }

    public static byte[] cropNV21(byte[] nv21Bytes, int imgWidth, int imgHeight,
                                  int cropWidth, int cropHeight, int cropLeft, int cropTop) {
        // NV21 holds width*height luma bytes plus half as many chroma bytes, so a 640x480 frame
        // needs 460800 bytes; any other length returns null.
        if (nv21Bytes.length != (imgWidth * imgHeight * 3 / 2)) {
            return null;
        }

        if ((cropWidth + cropLeft) > imgWidth || (cropHeight + cropTop) > imgHeight) {
            return null;
        }

        // A full-frame request returns the input array itself, not a new one.
        if (cropWidth == imgWidth && cropHeight == imgHeight && cropLeft == 0 && cropTop == 0) {
            return nv21Bytes;
        }

        //处理成偶数
        cropWidth = cropWidth & (~1);
        // Bounds are checked before these values are rounded down to even, which the chroma plane
        // needs because each VU pair covers 2x2 pixels. For example, 101x51 at (3,5) becomes
        // 100x50 at (2,4), giving a 7500-byte result.
        cropHeight = cropHeight & (~1);
        cropLeft = cropLeft & (~1);
        cropTop = cropTop & (~1);

        //每行内容的偏移
        int rowOffset = 0;
        //裁剪后NV21的长度
        byte[] croppedBytes = new byte[(cropWidth * cropHeight * 3 / 2)];


        for (int y = cropTop; y < (cropTop + cropHeight); y++) {
            System.arraycopy(nv21Bytes, cropLeft + y * imgWidth, croppedBytes, rowOffset, cropWidth);
            rowOffset += cropWidth;
        }

        // Chroma rows start after imgHeight luma rows, each imgWidth bytes wide, with one chroma
        // row per two luma rows. In the example, rows 482 to 506 are copied, adding 25 rows of 100
        // bytes after the 5000 luma bytes.
        int startOffset = cropTop / 2 + imgHeight;
        int endOffset = (cropTop + cropHeight) / 2 + imgHeight;

        for (int y = startOffset; y < endOffset; ++y) {
            System.arraycopy(nv21Bytes, cropLeft + y * imgWidth, croppedBytes, rowOffset, cropWidth);
            rowOffset += cropWidth;
        }

        return croppedBytes;
    }

    /**
     * The method is synchronized on the class, so concurrent calls run one at a time.
     */
    public synchronized static Bitmap cropAvatar(Bitmap sourceBitmap, Rect cropFaceRegion) {
        if (null == sourceBitmap || null == cropFaceRegion) {
            return null;
        }

        /*
         * 人脸框过大时不裁剪
         */

        if (cropFaceRegion.width() > sourceBitmap.getHeight() / 5 * 3) {
            // The limit uses integer division, so a 480-pixel-tall bitmap rejects faces wider than
            // 288.
            Log.w("WARN", "cropAvatar: rect is too big to crop");
            return null;
        }

        int picWidth = sourceBitmap.getWidth();
        int picHeight = sourceBitmap.getHeight();

        int faceHeight = cropFaceRegion.height();
        // The Rect passed in is changed in place. A third of the face height pads the bottom, left
        // and right, and half the height plus that third is added above; each edge is clamped to
        // the bitmap. For example, a 100x120 face at (200,100) in a 640x480 bitmap becomes
        // (160,0)-(340,260), a 180x260 crop.
        int addValue = faceHeight / 3;

        cropFaceRegion.bottom = Math.min(picHeight, cropFaceRegion.bottom + addValue);
        cropFaceRegion.top = Math.max(0, cropFaceRegion.top - faceHeight / 2 - addValue);

        cropFaceRegion.left = Math.max(0, cropFaceRegion.left - addValue);
        cropFaceRegion.right = Math.min(picWidth, cropFaceRegion.right + addValue);

        int cropReginWidth = cropFaceRegion.right - cropFaceRegion.left;
        int cropReginHeight = cropFaceRegion.bottom - cropFaceRegion.top;

        Bitmap cropedBitmap = null;
        // A recycled source, or an exception or OutOfMemoryError from createBitmap, leaves the
        // result null.
        try {
            if (!sourceBitmap.isRecycled()) {
                cropedBitmap = Bitmap.createBitmap(sourceBitmap, cropFaceRegion.left, cropFaceRegion.top,
                        cropReginWidth, cropReginHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return cropedBitmap;
    }

}
