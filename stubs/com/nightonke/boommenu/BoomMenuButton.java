// Stand-in for BoomMenu (com.nightonke.boommenu): a button that lists its items in a dialog and
// reports the chosen index to its OnBoomListener.
package com.nightonke.boommenu;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BoomMenuButton extends Button {
    private String[] items = new String[0];
    private OnBoomListener listener;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setItems(items, (dialog, which) -> {
                    if (listener != null) listener.onClicked(which);
                })
                .show());
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setOnBoomListener(OnBoomListener listener) {
        this.listener = listener;
    }
}
