/*
 * Lists font file names and draws each row's text in the font loaded from app assets. It shows a
 * check view on the row at selectedPosition, which starts at -1, so no row is marked until a
 * selection is made.
 */
package com.selredex.power.nnine.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selredex.power.nnine.R;

import java.util.List;

public class FontAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * 当前选中位置
     */
    private int selectedPosition = -1;

    public FontAdapter(List<String> data) {
        super(R.layout.item_ppt_font, data);
    }

    /**
     * An empty or null name falls back to the system default typeface; otherwise the name is used
     * as an asset path.
     */
    private void loadTypeface(String fontName, TextView tv) {
        Typeface face;
        if (TextUtils.isEmpty(fontName)) {
            face = Typeface.DEFAULT;
        } else {
            face = Typeface.createFromAsset(getContext().getAssets(), fontName);
        }
        // post hands setTypeface back to the view's UI thread, because this runs on the worker
        // thread started in convert.
        tv.post(() -> tv.setTypeface(face));
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvItem = helper.getView(R.id.tv_item);
        // load the font off the main thread
        new Thread(() -> {
            loadTypeface(item, tvItem);
        }).start();
        // The check shows only on the row whose position matches selectedPosition.
        helper.setGone(R.id.iv_item, getItemPosition(item) != selectedPosition);

    }
}
