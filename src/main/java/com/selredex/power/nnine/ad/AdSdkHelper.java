/*
 * Static entry to the ad SDK: initSdk starts it with App.getContext() and the given callback, and
 * getTTAdManager returns the manager used to create ad loaders.
 */
package com.selredex.power.nnine.ad;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.selredex.power.nnine.App;

public class AdSdkHelper {

    public static void initSdk(TTAdSdk.InitCallback callback) {
        TTAdSdk.init(App.getContext(), callback);
    }

    public static TTAdManager getTTAdManager() {
        return TTAdSdk.getAdManager();
    }
}
