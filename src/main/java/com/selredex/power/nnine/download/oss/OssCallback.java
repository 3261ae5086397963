package com.selredex.power.nnine.download.oss;

import java.util.List;

public interface OssCallback {
    /** Called on the main thread; files is null when the listing failed. */
    void onFilesLoaded(List<OssFile> files);
}
