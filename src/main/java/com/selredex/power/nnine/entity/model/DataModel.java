/*
 * Fields have getters only, so nothing here writes them; cover nests a CoverModel whose imgUrl
 * holds the template's cover image address.
 */
package com.selredex.power.nnine.entity.model;

/**
 * One template (goods) of the goods server.
 */
public class DataModel {

    private int id;
    private String title;
    private CoverModel cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public CoverModel getCover() {
        return cover;
    }

    public static class CoverModel {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
