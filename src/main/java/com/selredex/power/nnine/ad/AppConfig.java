/*
 * Process-wide static ad settings. closeAd switches off every ad path in the ad BaseActivity, and
 * the getters return fixed ad slot code ids. The per-store values are kept by the setters, and
 * getConfigKey picks one according to the build's channel string.
 */
package com.selredex.power.nnine.ad;

import android.text.TextUtils;

import com.selredex.power.nnine.App;
import com.selredex.power.nnine.R;

/**
 * Ad settings of this process: filled from the remote config at launch (LauncherActivity).
 */
public class AppConfig {

    /**
     * While true, runWithAd runs actions without an ad, loadBanner adds nothing and the
     * return-from-background splash is skipped.
     */
    public static boolean closeAd = false;
    public static int adMode = 0;
    public static final String appKey = "ppt_umeng_app_key";

    private static String appName;
    private static String huawei;
    private static String vivo;
    private static String xiaomi;
    private static String oppo;
    private static String three;

    public static String getSplashCodeId() {
        return "887000001";
    }

    public static String getBannerCodeId() {
        return "946000001";
    }

    public static String getFullScreenCodeId() {
        return "947000001";
    }

    /**
     * This channel's store value from the config, or "1" while none is known.
     */
    public static String getConfigKey() {
        String channel = App.getContext().getString(R.string.channel);
        String key = null;
        // A channel outside the five cases leaves key null, and TextUtils.isEmpty treats null and
        // "" alike, so both fall back to "1". For example, channel "vivo" gives "1" if setVivo was
        // never called or got "", and gives "3" after setVivo("3").
        switch (channel) {
            case "huawei": key = huawei; break;
            case "vivo": key = vivo; break;
            case "xiaomi": key = xiaomi; break;
            case "oppo": key = oppo; break;
            case "three": key = three; break;
        }
        return TextUtils.isEmpty(key) ? "1" : key;
    }

    public static void setAppName(String value) { appName = value; }

    public static void setHuawei(String value) { huawei = value; }

    public static void setVivo(String value) { vivo = value; }

    public static void setXiaomi(String value) { xiaomi = value; }

    public static void setOppo(String value) { oppo = value; }

    public static void setThree(String value) { three = value; }
}
