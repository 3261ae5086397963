/*
 * Shows course cards with a title and a rounded preview image. The preview frame depends on type:
 * the first video frame for "video", otherwise the first slide image. The type is set in the
 * constructor or by setType and applies on the next bind.
 */
package com.selredex.power.nnine.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;
import com.selredex.power.nnine.download.RoundedCornersTransform;
import com.selredex.power.nnine.entity.PptCourseEntity;

public class HomeCourseAdapter extends BaseQuickAdapter<PptCourseEntity, BaseViewHolder> {

    /**
     * It is compared by calling equals on the constant, so a null type takes the slide branch
     * without throwing.
     */
    private String type;

    public HomeCourseAdapter(String type) {
        // No initial data list is given; items are supplied later through the base adapter.
        super(R.layout.item_home);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, PptCourseEntity item) {
        helper.setText(R.id.title, item.getGlobal_title().getTitle());
        if ("video".equals(type)) {
            Glide.with(getContext())
                    .load(item.getCustom_properties().getPreview().getFrame1())
                    .apply(new RequestOptions().transform(new RoundedCornersTransform(getContext(), 5)))
                    .into((ImageView) helper.getView(R.id.iv));
        } else {
            Glide.with(getContext())
                    .load(item.getCustom_properties().getPreview().getSlide1())
                    .apply(new RequestOptions().transform(new RoundedCornersTransform(getContext(), 5)))
                    .into((ImageView) helper.getView(R.id.iv));
        }
    }

    public void setType(String type) {
        // Only rows bound afterwards are affected, since this does not notify the adapter; visible
        // rows change only after a refresh.
        this.type = type;
    }
}
