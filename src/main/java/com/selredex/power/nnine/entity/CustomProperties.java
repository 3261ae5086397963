package com.selredex.power.nnine.entity;

/**
 * PptCourseEntity.custom_properties: the course's preview images, read by Gson from the course json.
 */
public class CustomProperties {

    private Preview preview;

    public Preview getPreview() {
        return preview;
    }

    /**
     * Page images slide1..slide5 (ppt, doc) and the first frame of a video.
     */
    public static class Preview {
        private String slide1;
        private String slide2;
        private String slide3;
        private String slide4;
        private String slide5;
        private String frame1;

        public String getSlide1() {
            return slide1;
        }

        public String getSlide2() {
            return slide2;
        }

        public String getSlide3() {
            return slide3;
        }

        public String getSlide4() {
            return slide4;
        }

        public String getSlide5() {
            return slide5;
        }

        public String getFrame1() {
            return frame1;
        }
    }
}
