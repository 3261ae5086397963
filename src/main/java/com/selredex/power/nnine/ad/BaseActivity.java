package com.selredex.power.nnine.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.selredex.power.nnine.activity.LauncherActivity;
import com.selredex.power.nnine.base.SimpleBaseActivity;

/**
 * Ad layer of the screens: banners, the ad gate before an action, and the splash shown again
 * after a long stay in the background.
 */
public abstract class BaseActivity extends SimpleBaseActivity {

    /** Time in the background (ms) after which the splash shows again; set from adDelay. */
    public static long splashDelay = 60 * 1000L;
    public static long launchTime = 0L;
    public static long pauseTime = 0L;
    public static boolean isLaunched = false;
    /** Extra of the splash started on a return from the background. */
    public static final String FROM_BACKGROUND = "fromBackground";

    /**
     * The ad gate: with ads on and AdManager enabled a full-screen ad comes first and the action
     * runs when it closes (or fails); otherwise the action runs at once.
     */
    public static void runWithAd(Activity activity, Runnable action) {
        if (AppConfig.closeAd || !AdManager.getInstance().isEnabled()) {
            action.run();
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(AppConfig.getFullScreenCodeId()).build();
        AdSdkHelper.getTTAdManager().createAdNative(activity).loadFullScreenVideoAd(slot,
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        action.run();
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        ad.setFullScreenVideoAdInteractionListener(
                                new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                    }

                                    @Override
                                    public void onAdClose() {
                                        action.run();
                                    }
                                });
                        ad.showFullScreenVideoAd(activity);
                    }
                });
    }

    /**
     * Puts a banner in each given container (null ones are skipped); nothing with ads closed.
     */
    protected void loadBanner(ViewGroup bannerContainer, ViewGroup secondContainer) {
        if (AppConfig.closeAd) {
            return;
        }
        for (ViewGroup container : new ViewGroup[]{bannerContainer, secondContainer}) {
            if (container == null) {
                continue;
            }
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(AppConfig.getBannerCodeId())
                    .setExpressViewAcceptedSize(ScreenUtil.getExpressWidth(this), 0)
                    .build();
            AdSdkHelper.getTTAdManager().createAdNative(this).loadBannerExpressAd(slot, ads -> {
                container.removeAllViews();
                container.addView(ads.get(0).getExpressAdView());
            });
        }
    }

    protected void showBanners(ViewGroup top, ViewGroup bottom) {
        loadBanner(top, bottom);
    }

    protected void requestAction() {
        runWithAd(this, this::loadPreviewPages);
    }

    protected void loadPreviewPages() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
    }

    /**
     * Every screen change pauses one screen just before the next resumes, so a gap longer than
     * splashDelay means the app was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        long now = System.currentTimeMillis();
        if (isLaunched && !AppConfig.closeAd && pauseTime > 0 && now - pauseTime > splashDelay) {
            pauseTime = 0L;
            // The splash only covers this screen: it finishes back to it instead of opening MainActivity.
            startActivity(new Intent(this, LauncherActivity.class).putExtra(FROM_BACKGROUND, true));
        }
    }
}
