/*
 * Binds data entries to cover cards: a rounded image loaded with Glide from the cover URL, with
 * ic_empty shown while it loads, and the title as text.
 */
package com.selredex.power.nnine.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;
import com.selredex.power.nnine.entity.model.DataModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.List;

public class CoverAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {

    public CoverAdapter(List<DataModel> data) {
        super(R.layout.item_main2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataModel item) {
        QMUIRadiusImageView2 iv = helper.getView(R.id.aiv2_item);
        // placeholder fills the view with ic_empty until the cover URL finishes loading.
        Glide.with(getContext()).load(item.getCover().getImgUrl()).placeholder(R.mipmap.ic_empty).into(iv);
        helper.setText(R.id.tv_item, item.getTitle());
    }
}
