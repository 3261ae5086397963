/*
 * Wires the three rows of the settings layout: two start CollectionActivity and FeedbackActivity
 * directly, and the third runs openPolicy. openPolicy is static and takes its Context and
 * LifecycleOwner separately, so PrivacyDialog can call it with its activity as both. The request
 * is tied to the owner through RxLife.toMain, so the callback runs on the main thread and is
 * dropped once that lifecycle ends. It ends either in a WebActivity start or in a toast.
 */
package com.selredex.power.nnine.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.RxLife;
import com.selredex.power.nnine.R;
import com.selredex.power.nnine.activity.CollectionActivity;
import com.selredex.power.nnine.activity.FeedbackActivity;
import com.selredex.power.nnine.activity.WebActivity;
import com.selredex.power.nnine.base.BaseFragment;
import com.selredex.power.nnine.entity.ChannelIdConfig;
import com.selredex.power.nnine.entity.PolicyInfoModel;

import rxhttp.wrapper.param.RxHttp;

/**
 * The "mine" tab: my collection, feedback and the privacy policy.
 */
public class SettingFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView() {
        requireView().findViewById(R.id.setting_collection).setOnClickListener(v ->
                startActivity(new Intent(mContext, CollectionActivity.class)));
        requireView().findViewById(R.id.setting_feedback).setOnClickListener(v ->
                startActivity(new Intent(mContext, FeedbackActivity.class)));
        requireView().findViewById(R.id.setting_privacy).setOnClickListener(v ->
                openPolicy(mContext, this));
    }

    /**
     * Asks the config server for this channel's policy page and opens it in WebActivity; a
     * failed request or an empty page url only shows a toast.
     */
    public static void openPolicy(Context context, LifecycleOwner owner) {
        // The policy page is looked up by the channel id that ChannelIdConfig gives, and the JSON
        // answer is parsed into PolicyInfoModel.
        RxHttp.get("api/queryPrivacyPolicy")
                .add("channelId", ChannelIdConfig.getValue())
                .asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(owner))
                .subscribe(model -> {
                    // Only code 200 with a non-null obj yields a url; any other code, a null obj,
                    // or a null or empty pageUrl falls through to the same toast as a network
                    // error.
                    String url = model.getCode() == 200 && model.getObj() != null ? model.getObj().getPageUrl() : null;
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(context, "隐私政策获取失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The url and the fixed title go as the extras "url" and "title"; context is
                    // whatever the caller passed, the fragment's mContext or the dialog's
                    // activity.
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "隐私政策");
                    context.startActivity(intent);
                }, e -> Toast.makeText(context, "隐私政策获取失败", Toast.LENGTH_SHORT).show());
    }
}
