/*
 * Plays one video from a URL under a titled top bar, with banners above and below. Callers go
 * through Launcher.start, which passes the title and URL as extras. init wires the back button,
 * then initPlayer reads those extras, sets up a native NiceVideoPlayer with a
 * TxVideoPlayerController and starts playback at once. onDestroy releases the player through
 * NiceVideoPlayerManager, and back leaves full screen before it leaves the screen.
 */
package com.selredex.power.nnine.activity

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.ad.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.TxVideoPlayerController
import com.xiao.nicevideoplayer.NiceVideoPlayerManager

class SimplePlayer : BaseActivity() {
    companion object Launcher {
        fun start(context: Context?, title: String, url: String) {
            // A null context, an empty title or an empty URL starts nothing and shows no message.
            if (context == null || title.isEmpty() || url.isEmpty()) return
            Intent(context, SimplePlayer::class.java).apply {
                putExtra("title", title)
                putExtra("url", url)
                context.startActivity(this)
            }
        }
    }

    private fun initPlayer() {
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle(title)
        findViewById<NiceVideoPlayer>(ViewIds.videoPlayer).apply {
            setPlayerType(NiceVideoPlayer.TYPE_NATIVE)
            setUp(url, null)
            val controller = TxVideoPlayerController(this@SimplePlayer).apply {
                setTitle(title)
            }
            setController(controller)
            // Playback begins as soon as the screen initialises, without waiting for a tap.
            start()
        }
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        initPlayer()
        showBanners(findViewById<FrameLayout?>(ViewIds.flAdTop), findViewById<FrameLayout?>(ViewIds.flAdBottom))
    }

    override fun onDestroy() {
        // Failures from the release are printed and swallowed, so they cannot escape onDestroy.
        super.onDestroy()
        try {
            // super.onDestroy runs first, and the player is then released through the manager's
            // shared instance.
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * When isFullScreen() is true, back is consumed by exitFullScreen() and the screen stays. Otherwise the
     * default back handling runs, including when the view is absent.
     */
    override fun doOnBackPressed() {
        findViewById<NiceVideoPlayer?>(ViewIds.videoPlayer)?.apply {
            if (isFullScreen()) {
                exitFullScreen()
                return
            }
        }
        super.doOnBackPressed()
    }

    override fun getLayoutId() = R.layout.activity_simple_player
}
