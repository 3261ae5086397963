package com.selredex.power.nnine.entity.model;

/**
 * Answer of the download address request: data.downAddr is the template file's url.
 */
public class DownloadUrlModel {

    private DownloadData data;

    public DownloadData getData() {
        return data;
    }

    public static class DownloadData {
        private String downAddr;

        public String getDownAddr() {
            return downAddr;
        }
    }
}
