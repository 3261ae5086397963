/*
 * showPrivacy checks a private SharedPreferences flag and, while it is unset, shows the dialog.
 * Agreeing writes the flag before dismissing and calling onPositiveClick. Disagreeing only
 * dismisses and calls onNegtiveClick, so the dialog comes back on the next call.
 */
package com.selredex.power.nnine.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.selredex.power.nnine.R;
import com.selredex.power.nnine.fragment.SettingFragment;

/**
 * First-run consent: agreeing is stored, so the dialog is asked once.
 */
public class PrivacyDialog extends Dialog {

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }

    private static final String PREFS = "LuckyPrivacy";
    private static final String KEY_AGREED = "privacy_agreed";

    /**
     * Returns true when the dialog is shown and awaits a choice; false when consent was given
     * before.
     */
    public static boolean showPrivacy(AppCompatActivity activity, OnClickBottomListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        new PrivacyDialog(activity, prefs, listener).show();
        return true;
    }

    private PrivacyDialog(AppCompatActivity activity, SharedPreferences prefs, OnClickBottomListener listener) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.dialog_privacy);
        // Back presses and outside touches cannot close it, so it closes only through the two
        // buttons.
        setCancelable(false);
        // The activity serves as both context and lifecycle owner, so the request is dropped if
        // the activity ends first; the dialog stays open.
        findViewById(R.id.privacy_policy).setOnClickListener(v -> SettingFragment.openPolicy(activity, activity));
        findViewById(R.id.privacy_disagree).setOnClickListener(v -> {
            dismiss();
            listener.onNegtiveClick();
        });
        findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            // apply writes in the background but updates the in-memory value at once, so an
            // immediate showPrivacy call already returns false.
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dismiss();
            listener.onPositiveClick();
        });
    }
}
