package com.selredex.power.nnine.download;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtil {
    public static final String AUTHORITY = "com.selredex.power.nnine.fileprovider";

    /**
     * A short note for logs, e.g. " (missing)", " (dir, 3 entries)" or " (file, 120 bytes)".
     */
    public static String describe(String path) {
        File file = new File(path);
        if (!file.exists()) return " (missing)";
        if (!file.isDirectory()) return " (file, " + file.length() + " bytes)";
        String[] names = file.list();
        return " (dir, " + (names == null ? 0 : names.length) + " entries)";
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(String path) {
        return deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        return file.delete();
    }

    /**
     * Copies src to dst, creating dst's folder; false when the copy failed.
     */
    public static boolean copyFile(String src, String dst) {
        File target = new File(dst);
        createDir(target.getParent());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String randomName() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Opens the system share sheet for the file through the app's FileProvider.
     */
    public static void shareFile(Context context, String path) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(type == null ? "*/*" : type)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Tells the media scanner about a new file so galleries and file apps list it.
     */
    public static void notifyFileAdded(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
