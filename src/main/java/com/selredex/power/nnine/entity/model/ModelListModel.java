package com.selredex.power.nnine.entity.model;

import java.util.List;

/**
 * Answer of the banner goods list: data.classifys, each holding one template as goods.
 */
public class ModelListModel {

    private ThisDataModel data;

    public ThisDataModel getData() {
        return data;
    }

    public static class ThisDataModel {
        private List<ClassifysModel> classifys;

        public List<ClassifysModel> getClassifys() {
            return classifys;
        }

        public static class ClassifysModel {
            private DataModel goods;

            public DataModel getGoods() {
                return goods;
            }
        }
    }
}
