package com.selredex.power.nnine.entity.model;

/**
 * Answer of the goods details: the template with its preview cover.
 */
public class ModelPreviewModel {

    private DataModel data;

    public DataModel getData() {
        return data;
    }
}
