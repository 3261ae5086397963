// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer): a video view playing through
// android.media.MediaPlayer onto a SurfaceView, with a controller on top and a full-screen mode.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    /**
     * setState is only ever given these states here. The library also reports prepared, paused and
     * buffering states, so a controller here never sees a pause or buffering.
     */
    public static final int STATE_PLAYING = 3;
    public static final int STATE_COMPLETED = 7;

    private final FrameLayout container;
    private final SurfaceView surfaceView;
    private NiceVideoPlayerController controller;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private String url;
    private Map<String, String> headers;
    private boolean fullScreen;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        // A SurfaceView is used here, while the library draws on a TextureView. Moving the
        // container in or out of full screen destroys and recreates the surface, so the
        // SurfaceHolder callbacks below hand each new surface to the MediaPlayer.
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        container.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only android.media playback is built in here, so every type plays the same way. */
    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(NiceVideoPlayerController controller) {
        if (this.controller != null) container.removeView(this.controller);
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Opens the url and plays it once prepared; becomes the manager's current player. */
    public void start() {
        if (mediaPlayer != null) return;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        // No audio focus is requested here. The library's player asks AudioManager for focus
        // before it plays.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            setState(STATE_PLAYING);
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_COMPLETED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            return true;
        });
        if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            setState(STATE_ERROR);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Moves the video into the activity's content view in landscape, system bars hidden. */
    public void enterFullScreen() {
        if (fullScreen) return;
        Activity activity = activity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        removeView(container);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = true;
        if (controller != null) controller.onPlayModeChanged(true);
    }

    /** Returns false when not in full screen; otherwise puts the video back and returns true. */
    public boolean exitFullScreen() {
        if (!fullScreen) return false;
        Activity activity = activity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = false;
        if (controller != null) controller.onPlayModeChanged(false);
        return true;
    }

    /** Leaves full screen and frees the MediaPlayer. */
    public void release() {
        exitFullScreen();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        if (controller != null) controller.onPlayStateChanged(state);
    }

    private Activity activity() {
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }
}
