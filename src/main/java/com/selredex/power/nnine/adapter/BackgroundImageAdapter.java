/*
 * Shows a grid of background images from drawable resource ids and marks the one at
 * selectedPosition with an overlay view, except for the first two entries. setSelectedPosition
 * stores the new index and refreshes only the old and new rows, so convert redraws both with the
 * right mark.
 */
package com.selredex.power.nnine.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;

import java.util.List;

public class BackgroundImageAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * 当前选中位置
     */
    private int selectedPosition = 0;

    public BackgroundImageAdapter(List<Integer> data) {
        super(R.layout.item_ppt_bg_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.aiv2_item, item.intValue());
        ImageView ivItem = helper.getView(R.id.iv_item);
        // The position comes from looking up the item value, not from the holder.
        int position = getItemPosition(item);
        // the first two entries never show the selection mark
        if (position == 0 || position == 1) {
            ivItem.setVisibility(View.GONE);
        }else {
            if (selectedPosition == position) {
                ivItem.setVisibility(View.VISIBLE);
            } else {
                ivItem.setVisibility(View.GONE);
            }
        }
    }

    public void setSelectedPosition(int position) {
        // Returning early on an unchanged index avoids two redundant redraws of the same row.
        if (selectedPosition == position) return;
        int tempSelectedPosition = selectedPosition;
        selectedPosition = position;
        // Example: moving from 3 to 5 rebinds row 3 to hide its mark, then row 5 to show it.
        notifyItemChanged(tempSelectedPosition);
        notifyItemChanged(selectedPosition);
    }
}
