/*
 * TabTestBase gives tab tests text collection, a plain main-looper idle that hides the top-level
 * 500 ms helper inside these classes, and a short class-name reader for intents. HomeTabTest
 * covers the first tab: the video list loaded from the backend with its error view and retry, the
 * shortcut buttons, the storage permission step before ProductActivity, and the player's back
 * handling in full screen. routedClient(1) makes loading fail, and the backend port restores it.
 */
package com.selredex.power.nnine

import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.selredex.power.nnine.activity.SimplePlayer
import com.selredex.power.nnine.adapter.SkillAdapter
import com.selredex.power.nnine.download.ColorUtil
import com.xiao.nicevideoplayer.NiceVideoPlayer
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import rxhttp.wrapper.param.RxHttp

abstract class TabTestBase : AppTestBase() {
    fun texts(v: View): List<String> = views(v).mapNotNull { (it as? TextView)?.text?.toString() }
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Simple class name after the last dot; throws for an intent without a component.
     */
    val Intent.cls get() = component!!.className.substringAfterLast('.')
    fun QMUITopBarLayout.title() = topBar.title
}

class HomeTabTest : TabTestBase() {
    fun MainActivity.list() = findViewById<RecyclerView>(R.id.recycler_main1_skills)
    /**
     * Waits until the second row is bound, which only happens once the list has loaded.
     */
    fun home() = start(MainActivity::class.java).get().also { m -> waitFor("list") { m.list().findViewHolderForAdapterPosition(1) != null } }
    fun MainActivity.tap(id: Int): Intent? { findViewById<View>(id).performClick(); idle(); return nextStarted() }
    fun MainActivity.tapVideo(i: Int): Intent? { list().findViewHolderForAdapterPosition(i)!!.itemView.performClick(); idle(); return nextStarted() }

    @Test
    fun videoListFailsThenRetriesThenTapPlays() {
        RxHttp.setClient(routedClient(1))
        val main = start(MainActivity::class.java).get()
        val retry = main.findViewById<View>(R.id.empty_view_button)
        waitFor("failure") { retry.isShown }
        assertTrue(texts(main.findViewById(R.id.em)).containsAll(listOf("加载失败！", "重新加载")))
        RxHttp.setClient(routedClient(backend.port()))
        retry.performClick()
        waitFor("list") { main.list().findViewHolderForAdapterPosition(1) != null }
        assertFalse(main.findViewById<View>(R.id.em).isShown)
        val files = (main.list().adapter as SkillAdapter).data
        assertEquals(listOf("animation-effects.mp4", "ppt-basics.mp4", "template-quickstart.mp4"), files.map { it.title })
        // Each item's imageUrl is filled by position from ColorUtil.getColors rather than from the
        // server.
        assertEquals(ColorUtil.getColors().take(3), files.map { it.imageUrl })
        assertEquals(listOf("ppt-basics.mp4"), texts(main.list().findViewHolderForAdapterPosition(1)!!.itemView))
        val play = main.tapVideo(1)!!
        assertEquals("SimplePlayer", play.cls)
        assertEquals("ppt-basics.mp4", play.getStringExtra("title"))
        assertTrue(play.getStringExtra("url")!!.endsWith("/video/PPT/ppt-basics.mp4"))
    }

    @Test
    fun shortcutsOpenTheirScreens() {
        val main = home()
        main.tap(R.id.imageLeft1)!!.run {
            assertEquals("ModelListActivity", cls)
            assertEquals(36, getIntExtra("id", 0)); assertEquals("工作精选主题模板", getStringExtra("title"))
        }
        // The three buttons open TeachActivity with types 1, 2 and 3 by position.
        listOf(R.id.button1, R.id.button2, R.id.button3).forEachIndexed { i, b ->
            main.tap(b)!!.run { assertEquals("TeachActivity", cls); assertEquals(i + 1, getIntExtra("type", 0)) }
        }
        assertEquals("SimplePlayer", main.tapVideo(0)!!.cls)
        // No tap above started more than one activity.
        assertNull(nextStarted())
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // Sets this app's all-files storage app-op. While it is errored, button4 opens the
        // settings screen, and returning with result 0 starts nothing; while it is allowed,
        // button4 goes straight to ProductActivity.
        val allow = { m: Int -> ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, m) }
        allow(AppOpsManager.MODE_ERRORED)
        val settings = main.tap(R.id.button4)!!
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.action)
        shadowOf(main).receiveResult(settings, 0, null); idle()
        assertNull(nextStarted())
        allow(AppOpsManager.MODE_ALLOWED)
        assertEquals("ProductActivity", main.tap(R.id.button4)!!.cls)
    }

    @Test
    fun playerShowsTitleAndBackLeavesFullScreenFirst() {
        val play = home().tapVideo(1)!!
        val url = play.getStringExtra("url")!!
        // An empty title makes start launch nothing.
        SimplePlayer.start(app, "", url)
        assertNull(nextStarted())
        // Registers a 1000 ms media entry for the URL so the MediaPlayer shadow can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), null), ShadowMediaPlayer.MediaInfo(1000, 0))
        val player = start(SimplePlayer::class.java, play).get()
        idle()
        assertEquals("ppt-basics.mp4", player.findViewById<QMUITopBarLayout>(R.id.topBar).title())
        val video = player.findViewById<NiceVideoPlayer>(R.id.videoPlayer)
        assertEquals(listOf("ppt-basics.mp4", "", "全屏"), texts(video))
        ArrayList<View>().also { video.findViewsWithText(it, "全屏", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        assertTrue(video.isFullScreen)
        // The first back only leaves full screen; the second finishes.
        player.onBackPressed()
        assertFalse(video.isFullScreen || player.isFinishing)
        player.onBackPressed()
        assertTrue(player.isFinishing)
    }
}
