package com.example.facepro.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the app's cache directory (the users' avatars).
 */
public class FileUtils {

    /**
     * Saves the bitmap as a JPEG under fileName in the cache and returns its path; null when there
     * is no bitmap or it can't be written.
     */
    public static String saveBitmapInCache(Context context, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    public static boolean deleteCacheFile(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName).delete();
    }

    /**
     * Deletes everything in the cache directory, the directory itself stays.
     */
    public static void clearAppCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
