/*
 * Shows type buttons with their titles and flags the button at selectedPosition as selected, so
 * its selected style applies.
 */
package com.selredex.power.nnine.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;
import com.selredex.power.nnine.entity.Main2TypeModel;

import java.util.List;

public class MainTypeAdapter extends BaseQuickAdapter<Main2TypeModel, BaseViewHolder> {
    /**
     * 当前选中位置
     */
    private int selectedPosition = 0;

    public MainTypeAdapter(List<Main2TypeModel> data) {
        super(R.layout.item_btn, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Main2TypeModel item) {
        helper.setText(R.id.btn, item.getTitle());
        View itemView = helper.getView(R.id.btn);
        // Uses the holder's adapter position rather than looking up the item.
        if (helper.getAdapterPosition() == selectedPosition) {
            // The selected state is set in both branches because recycled views keep the state of
            // their previous row.
            itemView.setSelected(true);
        } else {
            itemView.setSelected(false);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row, unlike the two-row update in the other selection adapters, and has no
        // early return on an unchanged index.
        notifyDataSetChanged();
    }
}
