// Stand-in for the ad SDK's ad loader: every load succeeds on the main looper with a plain
// placeholder view labelled "广告"; no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The slot and timeoutMs are ignored here. The SDK's loader requests the ad that the slot
     * describes, and it calls onSplashLoadFail on an error or once timeoutMs has passed.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        main().post(() -> {
            listener.onSplashLoadSuccess();
            listener.onSplashRenderSuccess(new CSJSplashAd(placeholder(context, ViewGroup.LayoutParams.MATCH_PARENT)));
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        main().post(() -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        // The height here is always 50 dp, whatever size the slot asks for. The SDK's express ads
        // take their size from the slot.
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        main().post(() -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(placeholder(context, height)))));
    }

    static TextView placeholder(Context context, int height) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    /**
     * Reports the ad shown, then closes it (removes the view) on a tap or after one second.
     */
    static void showThenClose(View view, Runnable onShow, Runnable onClose) {
        boolean[] closed = {false};
        Runnable close = () -> {
            if (closed[0]) return;
            closed[0] = true;
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            onClose.run();
        };
        view.setOnClickListener(v -> close.run());
        main().post(onShow);
        main().postDelayed(close, 1000);
    }

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
