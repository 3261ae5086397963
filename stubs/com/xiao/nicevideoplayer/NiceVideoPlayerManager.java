// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer): tracks the one player that is playing.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager sInstance;
    private NiceVideoPlayer current;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) sInstance = new NiceVideoPlayerManager();
        return sInstance;
    }

    /** A new player releases the previous one. */
    public void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != player) {
            releaseNiceVideoPlayer();
            current = player;
        }
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
