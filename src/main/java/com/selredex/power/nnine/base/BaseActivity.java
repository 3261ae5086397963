/*
 * Screen base whose banner helpers all forward to loadBanner, and whose request methods pass an
 * empty hook through runWithAd for a screen to override. With ads closed or disabled the hook runs
 * at once; otherwise it runs after the full-screen ad closes or fails to load. EventBus
 * registration is undone on destroy.
 */
package com.selredex.power.nnine.base;

import android.view.View;
import android.view.ViewGroup;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen base with ad-gated actions: each request method runs its hook after the ad gate. Hooks
 * do nothing unless a screen overrides them.
 */
public abstract class BaseActivity extends com.selredex.power.nnine.ad.BaseActivity {

    /**
     * Same as loadBanner; either container may be null and is then skipped.
     */
    protected void showAds(ViewGroup top, ViewGroup bottom) {
        loadBanner(top, bottom);
    }

    protected void setupContainers(ViewGroup first, ViewGroup second) {
        loadBanner(first, second);
    }

    public void showTip(View view, String text) {
        showTipDialog(view, text, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    protected void requestDownload() {
        runWithAd(this, this::checkStoragePermission);
    }

    protected void checkStoragePermission() {
    }

    protected void triggerAction() {
        runWithAd(this, this::onActionTriggered);
    }

    protected void onActionTriggered() {
    }

    protected void performOpen() {
        runWithAd(this, this::openCourse);
    }

    protected void openCourse() {
    }

    /**
     * Unlike BaseFragment's version this has no isRegistered check, and EventBus throws when the
     * same object registers twice, so call it once per screen.
     */
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The check limits unregistering to screens that actually called registerEventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
