/*
 * Shares a list of local image files through one chooser, turning each path into a content uri of
 * the FileUtil.AUTHORITY provider and granting read access to the chosen app.
 */
package com.selredex.power.nnine.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewOpener {

    /**
     * Shares the page images together (ACTION_SEND_MULTIPLE) through the app's FileProvider.
     */
    public static void open(Activity activity, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured roots, so every path must lie in a folder the provider exposes.
            uris.add(FileProvider.getUriForFile(activity, FileUtil.AUTHORITY, new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
