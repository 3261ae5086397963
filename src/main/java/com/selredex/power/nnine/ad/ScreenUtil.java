/*
 * Converts display metrics: the screen width and height in raw pixels, and pixel sizes divided by
 * density into the dp sizes that express ad slots take.
 */
package com.selredex.power.nnine.ad;

import android.content.Context;

/**
 * Screen sizes in pixels; express ad sizes in dp.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getExpressWidth(Context context) {
        // For example, a 1080 px wide screen at density 3.0 gives 360 dp, the banner width
        // loadBanner requests.
        return getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
    }

    public static float getExpressHeight(Context context, int height) {
        return height / context.getResources().getDisplayMetrics().density;
    }
}
