/*
 * Binds each classify entry to a rounded image view in the item_main2 layout by loading the cover
 * image URL of its goods with Glide.
 */
package com.selredex.power.nnine.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;
import com.selredex.power.nnine.entity.model.ModelListModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.List;

public class ClassifyAdapter extends BaseQuickAdapter<ModelListModel.ThisDataModel.ClassifysModel, BaseViewHolder> {

    public ClassifyAdapter(List<ModelListModel.ThisDataModel.ClassifysModel> data) {
        super(R.layout.item_main2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelListModel.ThisDataModel.ClassifysModel item) {
        QMUIRadiusImageView2 iv = helper.getView(R.id.aiv2_item);
        // The chain getGoods().getCover().getImgUrl() has no null checks, so every level must be
        // present for each entry passed in.
        Glide.with(getContext()).load(item.getGoods().getCover().getImgUrl()).into(iv);
    }
}
