/*
 * Shows one thumbnail per base path, loading with Glide the image at that path with "/0000.jpg"
 * appended into a rounded view.
 */
package com.selredex.power.nnine.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.List;

public class ImageUrlAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageUrlAdapter(List<String> data) {
        super(R.layout.item_main3, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        QMUIRadiusImageView2 iv = helper.getView(R.id.aiv2_item);
        System.out.println("item=" + item);
        // Example: item "base/a" loads "base/a/0000.jpg"; an item ending in a slash would produce
        // a double slash.
        Glide.with(getContext()).load(item + "/0000.jpg").into(iv);
    }
}
