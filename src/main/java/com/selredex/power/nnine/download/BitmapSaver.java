package com.selredex.power.nnine.download;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * Writes the bitmap as JPEG to dir/name; false when there is no bitmap or the write failed.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
        if (bitmap == null) return false;
        FileUtil.createDir(dir);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
