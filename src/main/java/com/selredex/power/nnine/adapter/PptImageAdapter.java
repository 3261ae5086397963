/*
 * Shows slide images loaded by URL with Glide, each with a "position/total" counter.
 */
package com.selredex.power.nnine.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;

import java.util.List;

public class PptImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PptImageAdapter(List<String> data) {
        super(R.layout.item_ppt_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(getContext()).load(item).into((ImageView) helper.getView(R.id.iv));
        // The counter is 1-based: the third of ten items reads "3/10", with the total taken from
        // getItemCount.
        int position = getItemPosition(item) + 1;
        helper.setText(R.id.tvPosition,  position+"/" + getItemCount());
    }
}
