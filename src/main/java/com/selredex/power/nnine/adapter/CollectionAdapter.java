/*
 * Lists collected entries, showing only each entry's model title in the single text view of
 * item_collection.
 */
package com.selredex.power.nnine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;
import com.selredex.power.nnine.entity.CollectionModel;

import java.util.List;

public class CollectionAdapter extends BaseQuickAdapter<CollectionModel, BaseViewHolder> {

    public CollectionAdapter(List<CollectionModel> data) {
        super(R.layout.item_collection, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionModel item) {
        // The text comes straight from getModelTitle; no other field of the entry is shown.
        helper.setText(R.id.tv_item, item.getModelTitle());
    }
}
