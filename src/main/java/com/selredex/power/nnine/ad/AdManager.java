package com.selredex.power.nnine.ad;

import android.content.Context;

/**
 * Switch for the ads shown before a gated action (see BaseActivity.runWithAd). On by default.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private Context context;
    private boolean enabled = true;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
