package com.selredex.power.nnine.entity.model;

import java.util.List;

/**
 * Answer of the goods list: one page of templates.
 */
public class Main2ItemModel {

    private List<DataModel> data;

    public List<DataModel> getData() {
        return data;
    }
}
