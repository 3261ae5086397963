/*
 * Shows skill entries from stored files as rounded thumbnails with a title. The ic_empty image is
 * used when an entry has no image URL.
 */
package com.selredex.power.nnine.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;
import com.selredex.power.nnine.download.oss.OssFile;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.List;

public class SkillAdapter extends BaseQuickAdapter<OssFile, BaseViewHolder> {

    public SkillAdapter(List<OssFile> data) {
        super(R.layout.item_main1_skills, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OssFile item) {
        QMUIRadiusImageView2 iv = helper.getView(R.id.aiv2_item);
        // Null or empty URLs skip Glide and show the local placeholder instead.
        if (TextUtils.isEmpty(item.getImageUrl())) {
            iv.setImageResource(R.mipmap.ic_empty);
        }else {
            Glide.with(getContext()).load(item.getImageUrl()).into(iv);
        }
        // The title is set whichever image source was used.
        helper.setText(R.id.tv_item, item.getTitle());
    }
}
