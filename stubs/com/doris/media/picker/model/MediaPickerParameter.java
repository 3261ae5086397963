// Stand-in for the media picker (com.doris.media.picker): the request; it always picks one image.
package com.doris.media.picker.model;

public class MediaPickerParameter {
}
