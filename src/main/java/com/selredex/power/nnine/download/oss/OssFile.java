package com.selredex.power.nnine.download.oss;

/**
 * One object of the bucket: its key, its name without folders, and the cover set by the list.
 */
public class OssFile {

    private final String id;
    private final String title;
    private String imageUrl;

    public OssFile(String id) {
        this.id = id;
        this.title = id.substring(id.lastIndexOf('/') + 1);
    }

    public String getFileId() {
        return id;
    }

    public String getFileName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
