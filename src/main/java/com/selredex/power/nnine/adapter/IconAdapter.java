/*
 * Shows a grid of icons, each item being a drawable resource id set on the row's image view.
 */
package com.selredex.power.nnine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;

import java.util.List;

public class IconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public IconAdapter(List<Integer> data) {
        super(R.layout.item_ppt_icon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // intValue unboxes the item, so a null entry would throw here.
        helper.setImageResource(R.id.iv_item, item.intValue());
    }
}
