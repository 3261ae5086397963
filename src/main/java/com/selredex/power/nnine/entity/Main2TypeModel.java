package com.selredex.power.nnine.entity;

import java.util.Arrays;
import java.util.List;

/**
 * A template category: a tab of the 模版 page. Its id is sent as categoryItemId and startGold and its title as search.
 */
public class Main2TypeModel {

    private final String id;
    private final String title;

    public Main2TypeModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public static List<Main2TypeModel> getModels() {
        return Arrays.asList(
                new Main2TypeModel("1", "工作总结"),
                new Main2TypeModel("2", "教学课件"),
                new Main2TypeModel("3", "商务计划"),
                new Main2TypeModel("4", "毕业答辩"),
                new Main2TypeModel("5", "节日庆典"));
    }
}
