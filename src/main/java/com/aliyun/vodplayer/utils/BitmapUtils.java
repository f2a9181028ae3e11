package com.aliyun.vodplayer.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Saves the bitmap as dir/name.jpg and returns that path, or null when it can't be written.
     */
    public static String bitmap2File(Bitmap bitmap, String name, String dir) {
        // An existing file with this name is overwritten. If dir does not exist, opening the
        // stream fails and null is returned.
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 on the 0 to 100 scale, whatever format the bitmap came from.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            VcPlayerLog.w("BitmapUtils", "bitmap2File failed: " + e.getMessage());
            return null;
        }
    }
}
