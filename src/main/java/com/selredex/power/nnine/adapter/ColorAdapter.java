/*
 * Shows a row of color swatches, each tinting a shared swatch image with its integer color, with
 * index 0 reserved for a no-color image. The selected swatch shows a check view.
 * setSelectedPosition refreshes only the old and new rows, and getSelectedPosition lets callers
 * read the current choice.
 */
package com.selredex.power.nnine.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;

import java.util.List;

public class ColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * 当前选中位置
     */
    private int selectedPosition = 0;

    public ColorAdapter(List<Integer> data) {
        super(R.layout.item_ppt_color, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView ivItem1 = helper.getView(R.id.iv_item1);
        int position = getItemPosition(item);
        // the first entry stands for "no color"
        if (position == 0) {
            ivItem1.setImageResource(R.mipmap.ic_ppt_bg_color_no);
            // A recycled holder may still carry another row's tint.
            ivItem1.clearColorFilter();
            // The no-color entry never shows the check, even when selectedPosition is 0, its
            // initial value.
            helper.setGone(R.id.iv_item2, true);
        } else {
            ivItem1.setImageResource(R.mipmap.ic_ppt_bg_color);
            // The item itself is the color, passed as an int to the tint filter.
            ivItem1.setColorFilter(item);
            // The check is hidden unless this row is selected; with selectedPosition 2, only row 2
            // shows it.
            helper.setGone(R.id.iv_item2, selectedPosition != position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition == position) return;
        int tempSelectedPosition = selectedPosition;
        selectedPosition = position;
        // The old row rebinds first to clear its check, then the new row rebinds to show it.
        notifyItemChanged(tempSelectedPosition);
        notifyItemChanged(selectedPosition);
    }
}
