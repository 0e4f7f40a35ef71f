/*
 * STAND-IN for the face algorithm of the native face SDK (libfacepass), whose real code can't be
 * had; used by ShadowFacePassNative and ShadowFacePassGroupManageNative. Every value is computed
 * from the pixels it is given: a face is a bright blob on a darker background, its box the blob's
 * box, its feature the box resampled to 16x16 luma (256 bytes), its quality the sharpness of the
 * blob's edges, its liveness the texture inside it, its pose the offset of its centroid and its
 * mask, glasses, age, gender and expression simple measures of the box.
 */
package stubs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

final class FaceAnalysis {
    static final int FEATURE_SIDE = 16;
    private static final int GRID = 4;

    private FaceAnalysis() {
    }

    /** One detected blob: its box (right and bottom exclusive) and its measures. */
    static final class Blob {
        int left, top, right, bottom;
        long trackId;
        byte[] feature;
        float blur, liveness, yaw, pitch;
        int respirator, glasses, age, gender, expression;

        int width() {
            return right - left;
        }

        int height() {
            return bottom - top;
        }
    }

    /** Luma of NV21 (type 0), of 3-byte colour pixels (types 1 and 2). */
    static int[] luma(byte[] image, int width, int height, int type) {
        int[] luma = new int[width * height];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = type == 0 ? image[i] & 0xff
                    : ((image[i * 3] & 0xff) + (image[i * 3 + 1] & 0xff) + (image[i * 3 + 2] & 0xff)) / 3;
        }
        return luma;
    }

    /** Luma of ARGB pixels. */
    static int[] luma(int[] argb) {
        int[] luma = new int[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            luma[i] = (((p >> 16) & 0xff) + ((p >> 8) & 0xff) + (p & 0xff)) / 3;
        }
        return luma;
    }

    /** The bright blobs at least minSize wide and high, ordered left to right, top to bottom. */
    static List<Blob> detect(int[] luma, int width, int height, int minSize) {
        List<Blob> blobs = new ArrayList<>();
        int threshold = otsu(luma);
        int min = 255, max = 0;
        long dark = 0, darkCount = 0;
        for (int v : luma) {
            min = Math.min(min, v);
            max = Math.max(max, v);
            if (v <= threshold) {
                dark += v;
                darkCount++;
            }
        }
        if (max - min < 40 || darkCount == 0) {
            return blobs;
        }
        float background = (float) dark / darkCount;
        int gw = width / GRID, gh = height / GRID;
        boolean[] seen = new boolean[gw * gh];
        for (int start = 0; start < seen.length; start++) {
            if (seen[start] || !bright(luma, width, start % gw, start / gw, threshold)) {
                continue;
            }
            int cl = gw, ct = gh, cr = 0, cb = 0, cells = 0;
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(start);
            seen[start] = true;
            while (!queue.isEmpty()) {
                int c = queue.poll(), cx = c % gw, cy = c / gw;
                cells++;
                cl = Math.min(cl, cx);
                cr = Math.max(cr, cx);
                ct = Math.min(ct, cy);
                cb = Math.max(cb, cy);
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = cx + dx, ny = cy + dy;
                        if (nx < 0 || ny < 0 || nx >= gw || ny >= gh || seen[ny * gw + nx]) {
                            continue;
                        }
                        if (bright(luma, width, nx, ny, threshold)) {
                            seen[ny * gw + nx] = true;
                            queue.add(ny * gw + nx);
                        }
                    }
                }
            }
            if (cells < 4) {
                continue;
            }
            Blob blob = exactBox(luma, width, height, threshold,
                    Math.max(0, (cl - 1) * GRID), Math.max(0, (ct - 1) * GRID),
                    Math.min(width, (cr + 2) * GRID), Math.min(height, (cb + 2) * GRID));
            if (blob.width() < minSize || blob.height() < minSize) {
                continue;
            }
            float blobMean = mean(luma, width, blob);
            if (blobMean - background >= 30) {
                measure(blob, luma, width, height, threshold, blobMean, blobMean - background);
                blobs.add(blob);
            }
        }
        blobs.sort((a, b) -> a.left != b.left ? a.left - b.left : a.top - b.top);
        return blobs;
    }

    private static boolean bright(int[] luma, int width, int gx, int gy, int threshold) {
        return luma[(gy * GRID + GRID / 2) * width + gx * GRID + GRID / 2] > threshold;
    }

    private static Blob exactBox(int[] luma, int width, int height, int threshold, int l, int t, int r, int b) {
        Blob blob = new Blob();
        blob.left = r;
        blob.top = b;
        for (int y = t; y < b; y++) {
            for (int x = l; x < r; x++) {
                if (luma[y * width + x] > threshold) {
                    blob.left = Math.min(blob.left, x);
                    blob.top = Math.min(blob.top, y);
                    blob.right = Math.max(blob.right, x + 1);
                    blob.bottom = Math.max(blob.bottom, y + 1);
                }
            }
        }
        return blob;
    }

    /** The box resampled to 16x16 by averaging, one luma byte per cell. */
    static byte[] feature(int[] luma, int width, int left, int top, int right, int bottom) {
        byte[] feature = new byte[FEATURE_SIDE * FEATURE_SIDE];
        for (int j = 0; j < FEATURE_SIDE; j++) {
            int y0 = top + (bottom - top) * j / FEATURE_SIDE, y1 = Math.max(y0 + 1, top + (bottom - top) * (j + 1) / FEATURE_SIDE);
            for (int i = 0; i < FEATURE_SIDE; i++) {
                int x0 = left + (right - left) * i / FEATURE_SIDE, x1 = Math.max(x0 + 1, left + (right - left) * (i + 1) / FEATURE_SIDE);
                long sum = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        sum += luma[y * width + x];
                    }
                }
                feature[j * FEATURE_SIDE + i] = (byte) (sum / ((long) (y1 - y0) * (x1 - x0)));
            }
        }
        return feature;
    }

    /** Correlation of two features as 0..100; identical features give 100. */
    static float score(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != b.length) {
            return 0;
        }
        double ma = 0, mb = 0;
        for (int i = 0; i < a.length; i++) {
            ma += a[i] & 0xff;
            mb += b[i] & 0xff;
        }
        ma /= a.length;
        mb /= b.length;
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            double da = (a[i] & 0xff) - ma, db = (b[i] & 0xff) - mb;
            ab += da * db;
            aa += da * da;
            bb += db * db;
        }
        if (aa == 0 || bb == 0) {
            return aa == bb && ma == mb ? 100 : 0;
        }
        return (float) Math.max(0, Math.min(100, 100 * ab / Math.sqrt(aa * bb)));
    }

    private static void measure(Blob blob, int[] luma, int width, int height, int threshold, float blobMean, float contrast) {
        blob.feature = feature(luma, width, blob.left, blob.top, blob.right, blob.bottom);
        // Quality: the steepest step across each edge, on five scan lines per edge, against the
        // blob's contrast. A sharp edge steps the whole contrast at once.
        float steps = 0;
        int count = 0;
        for (int k = 1; k <= 5; k++) {
            int y = blob.top + blob.height() * k / 6, x = blob.left + blob.width() * k / 6;
            steps += step(luma, width, height, blob.left, y, 1, 0) + step(luma, width, height, blob.right - 1, y, -1, 0)
                    + step(luma, width, height, x, blob.top, 0, 1) + step(luma, width, height, x, blob.bottom - 1, 0, -1);
            count += 4;
        }
        blob.blur = Math.max(0, Math.min(1, 1 - steps / count / contrast));
        // Liveness: the mean difference of neighbouring pixels inside the blob.
        int il = blob.left + blob.width() / 8, ir = blob.right - blob.width() / 8;
        int it = blob.top + blob.height() / 8, ib = blob.bottom - blob.height() / 8;
        long diff = 0, n = 0;
        double cx = 0, cy = 0, weight = 0;
        for (int y = it; y < ib; y++) {
            for (int x = il; x + 1 < ir; x++) {
                diff += Math.abs(luma[y * width + x + 1] - luma[y * width + x]);
                n++;
            }
        }
        blob.liveness = n == 0 ? 0 : Math.min(100, 2.2f * diff / n);
        for (int y = blob.top; y < blob.bottom; y++) {
            for (int x = blob.left; x < blob.right; x++) {
                int v = luma[y * width + x];
                if (v > threshold) {
                    cx += (double) x * v;
                    cy += (double) y * v;
                    weight += v;
                }
            }
        }
        blob.yaw = (float) Math.max(-90, Math.min(90, ((cx / weight) - (blob.left + blob.right - 1) / 2.0) / (blob.width() / 2.0) * 90));
        blob.pitch = (float) Math.max(-90, Math.min(90, ((cy / weight) - (blob.top + blob.bottom - 1) / 2.0) / (blob.height() / 2.0) * 90));
        float upper = band(luma, width, blob, 0.0f, 0.33f), eyes = band(luma, width, blob, 0.25f, 0.45f);
        float lower = band(luma, width, blob, 0.67f, 1.0f);
        // Respirator types: 0 covers mouth and nose, 1 the mouth, 2 none.
        blob.respirator = lower < 0.5f * upper ? 0 : lower < 0.8f * upper ? 1 : 2;
        blob.glasses = eyes < 0.6f * upper ? 2 : 0;
        blob.age = Math.round(15 + (255 - blobMean) / 4);
        blob.gender = blob.height() > blob.width() * 1.15f ? 1 : 0;
        // Expression types: 1 happy, 5 sad, 6 neutral.
        blob.expression = lower > upper * 1.1f ? 1 : lower < upper * 0.9f ? 5 : 6;
    }

    /** The steepest rise over the three pixels before and after (x, y), moving into the blob. */
    private static float step(int[] luma, int width, int height, int x, int y, int dx, int dy) {
        int best = 0;
        for (int k = -3; k <= 2; k++) {
            int ox = x + dx * (k - 1), oy = y + dy * (k - 1), ix = x + dx * k, iy = y + dy * k;
            if (ox < 0 || oy < 0 || ix < 0 || iy < 0 || ox >= width || ix >= width || oy >= height || iy >= height) {
                continue;
            }
            best = Math.max(best, luma[iy * width + ix] - luma[oy * width + ox]);
        }
        return best;
    }

    private static float band(int[] luma, int width, Blob blob, float from, float to) {
        int t = blob.top + Math.round(blob.height() * from), b = Math.max(t + 1, blob.top + Math.round(blob.height() * to));
        long sum = 0;
        for (int y = t; y < b; y++) {
            for (int x = blob.left; x < blob.right; x++) {
                sum += luma[y * width + x];
            }
        }
        return (float) sum / ((long) (b - t) * blob.width());
    }

    private static float mean(int[] luma, int width, Blob blob) {
        return band(luma, width, blob, 0, 1);
    }

    private static int otsu(int[] luma) {
        int[] histogram = new int[256];
        for (int v : luma) {
            histogram[v]++;
        }
        long total = luma.length, sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * histogram[i];
        }
        long sumBelow = 0, countBelow = 0;
        double best = -1;
        int threshold = 0;
        for (int t = 0; t < 256; t++) {
            countBelow += histogram[t];
            sumBelow += (long) t * histogram[t];
            long countAbove = total - countBelow;
            if (countBelow == 0 || countAbove == 0) {
                continue;
            }
            double m0 = (double) sumBelow / countBelow, m1 = (double) (sum - sumBelow) / countAbove;
            double between = (double) countBelow * countAbove * (m0 - m1) * (m0 - m1);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        return threshold;
    }
}
