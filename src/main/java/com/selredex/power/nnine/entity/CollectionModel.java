/*
 * LitePal table row for one collected template, holding its id and title; saving and querying go
 * through the inherited LitePalSupport methods.
 */
package com.selredex.power.nnine.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A collected template, stored through LitePal.
 */
public class CollectionModel extends LitePalSupport {

    private String modelId;
    private String modelTitle;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelTitle() {
        return modelTitle;
    }

    public void setModelTitle(String modelTitle) {
        this.modelTitle = modelTitle;
    }
}
