// Stand-in for the media picker (com.doris.media.picker): the picked image as a readable file path.
package com.doris.media.picker.result;

public class MediaPickerResult {
    private final String path;

    /** path is null when nothing was picked. */
    public MediaPickerResult(String path) {
        this.path = path;
    }

    public boolean isPicker() {
        return path != null;
    }

    public String getFirstPath() {
        return path;
    }
}
