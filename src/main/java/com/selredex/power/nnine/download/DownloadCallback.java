package com.selredex.power.nnine.download;

/**
 * Result of FileDownloader.download, delivered on the main thread.
 */
public interface DownloadCallback {

    /**
     * destAddr is the path of the downloaded (or already present) file.
     */
    void onSuccess(String destAddr);

    void onFailure();
}
