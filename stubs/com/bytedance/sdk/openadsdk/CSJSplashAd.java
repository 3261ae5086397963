// Stand-in for the ad SDK's splash ad: a placeholder view put in the container, reported shown,
// closed on a tap or after one second.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final View view;
    private SplashAdListener listener;

    CSJSplashAd(View view) {
        this.view = view;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** The listener may be set after this call: callbacks come later, on the main looper. */
    public void showSplashView(ViewGroup container) {
        container.addView(view);
        TTAdNative.showThenClose(view,
                () -> listener.onSplashAdShow(this),
                () -> listener.onSplashAdClose(this, 1));
    }
}
