/*
 * Small display helpers: dp-to-pixel rounding, and flattening a course preview into its list of
 * slide image urls.
 */
package com.selredex.power.nnine.download;

import android.content.Context;
import android.text.TextUtils;

import com.selredex.power.nnine.entity.CustomProperties;

import java.util.ArrayList;

public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest; for example, 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The slide images of a preview in order, skipping missing ones; empty for no preview.
     */
    public static ArrayList<String> toImgList(CustomProperties.Preview preview) {
        ArrayList<String> list = new ArrayList<>();
        if (preview == null) {
            return list;
        }
        // frame1 is not read, so a video preview holding only frame1 yields an empty list.
        String[] slides = {preview.getSlide1(), preview.getSlide2(), preview.getSlide3(),
                preview.getSlide4(), preview.getSlide5()};
        for (String slide : slides) {
            if (!TextUtils.isEmpty(slide)) {
                list.add(slide);
            }
        }
        return list;
    }
}
