/*
 * Shows slide page thumbnails from each page's bitmap. The selected page shows its 1-based number
 * and a highlight view. setSelectedPosition refreshes only the previous and new page rows.
 */
package com.selredex.power.nnine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;
import com.selredex.power.nnine.entity.PptPageModel;

import java.util.List;

public class PageAdapter extends BaseQuickAdapter<PptPageModel, BaseViewHolder> {
    /**
     * 当前选中位置
     */
    private int selectedPosition = 0;

    public PageAdapter(List<PptPageModel> data) {
        super(R.layout.item_ppt_page, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PptPageModel item) {
        // With no bitmap, the image view is left untouched.
        if (item.getBitmap() != null) {
            helper.setImageBitmap(R.id.iv_item, item.getBitmap());
        }
        int position = getItemPosition(item);
        // The label is 1-based: position 0 shows "1".
        helper.setText(R.id.tv_item, position + 1 + "");
        // The number and the highlight are hidden together on every unselected page.
        boolean isHidden = selectedPosition != position;
        helper.setGone(R.id.tv_item, isHidden);
        helper.setGone(R.id.v_item, isHidden);
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition == position) return;
        int tempSelectedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(tempSelectedPosition);
        notifyItemChanged(selectedPosition);
    }
}
