package com.selredex.power.nnine.base;

import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Binds the shipped *_ViewBinding classes right after the layout is set, and shows tips and a
 * loading dialog.
 */
public abstract class SimpleBaseActivity extends AppBaseActivity {

    private QMUITipDialog loadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    public void showErrorTip(View view, String text) {
        showTipDialog(view, text, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    public void showSuccessTip(View view, String text) {
        showTipDialog(view, text, QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
    }

    /**
     * The tip closes itself after 1.5 s; a screen destroyed by then has already dropped it.
     */
    protected void showTipDialog(View view, String text, int iconType) {
        QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(text)
                .create();
        dialog.show();
        view.postDelayed(() -> {
            if (!isDestroyed()) dialog.dismiss();
        }, 1500);
    }

    public void showLoading(String text) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(text)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
