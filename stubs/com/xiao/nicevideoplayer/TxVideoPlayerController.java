// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer): a controller with a title, a status
// line and a full-screen toggle.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class TxVideoPlayerController extends NiceVideoPlayerController {
    private final TextView title;
    private final TextView status;
    private final TextView fullScreen;

    public TxVideoPlayerController(Context context) {
        super(context);
        title = label(Gravity.TOP | Gravity.START);
        status = label(Gravity.CENTER);
        fullScreen = label(Gravity.BOTTOM | Gravity.END);
        fullScreen.setText("全屏");
        fullScreen.setOnClickListener(v -> {
            if (mNiceVideoPlayer.isFullScreen()) mNiceVideoPlayer.exitFullScreen();
            else mNiceVideoPlayer.enterFullScreen();
        });
    }

    private TextView label(int gravity) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Here only error and preparing get text, and every other state clears it. The library's
     * controller also has play, pause and seek controls.
     */
    @Override
    protected void onPlayStateChanged(int playState) {
        status.setText(playState == NiceVideoPlayer.STATE_ERROR ? "播放出错"
                : playState == NiceVideoPlayer.STATE_PREPARING ? "加载中…" : "");
    }

    @Override
    protected void onPlayModeChanged(boolean fullScreen) {
        this.fullScreen.setText(fullScreen ? "退出全屏" : "全屏");
    }
}
