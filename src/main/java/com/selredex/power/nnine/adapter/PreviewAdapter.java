/*
 * Shows preview images, loading each string item as a Glide source into the row's image view.
 */
package com.selredex.power.nnine.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;

import java.util.List;

public class PreviewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PreviewAdapter(List<String> data) {
        super(R.layout.item_ppt_preview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView ivItem = helper.getView(R.id.iv_item);
        // The item goes straight to Glide, so it can be any source string Glide loads, such as a
        // URL or a file path.
        Glide.with(getContext()).load(item).into(ivItem);
    }
}
