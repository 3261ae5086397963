/*
 * Checks the start flow: the consent dialog, the remote config chosen by package or by channel
 * key, retries against a failing config server, the main screen's tabs and banners, and the splash
 * shown on a return to the app. These settings live in static fields of AppConfig and
 * BaseActivity. freshProcess resets them before each test, and tests change them before starting
 * an activity so that it reads the new values. launchToMain is the shared path from
 * LauncherActivity to MainActivity.
 */
package com.selredex.power.nnine

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selredex.power.nnine.activity.LauncherActivity
import com.selredex.power.nnine.activity.StartActivity
import com.selredex.power.nnine.activity.TeachActivity
import com.selredex.power.nnine.ad.AppConfig
import com.selredex.power.nnine.ad.BaseActivity
import com.selredex.power.nnine.fragment.SettingFragment
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTestBase() {
    @Before
    fun freshProcess() {
        AppConfig.setHuawei(null)
        AppConfig.adMode = 0
        // A delay of 60000, far above any pause in these tests, keeps a pause and resume from
        // counting as a return unless a test lowers it.
        BaseActivity.splashDelay = 60000
        BaseActivity.pauseTime = 0
    }

    private fun launchToMain(): Pair<LauncherActivity, Boolean> {
        val launcher = start(LauncherActivity::class.java).get()
        var splashShown = false
        waitFor("MainActivity") {
            // Once seen, the splash stays recorded, since its container may empty again before
            // MainActivity starts.
            splashShown = splashShown || (launcher.findViewById<ViewGroup>(R.id.splash_container).childCount > 0)
            nextStarted()?.component?.className == MainActivity::class.java.name
        }
        return launcher to splashShown
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun consentIsAskedOnceDisagreeClosesAgreeLaunches() {
        val first = start(StartActivity::class.java).get()
        idle()
        val buttonRow = ShadowDialog.getLatestDialog().findViewById<View>(R.id.privacy_agree).parent as View
        // 40 dp in pixels, truncated: a density of 1.0 gives 40, and one of 2.75 gives 110.
        assertEquals("whole 不同意 / 同意 row", (40 * app.resources.displayMetrics.density).toInt(), buttonRow.height)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.privacy_disagree).performClick()
        assertTrue(first.isFinishing)
        assertNull(nextStarted())
        // Disagreeing stored nothing, so a new start asks again.
        start(StartActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.privacy_agree).performClick()
        assertEquals(LauncherActivity::class.java.name, nextStarted()!!.component!!.className)
        val later = start(StartActivity::class.java).get()
        // After agreeing, no new dialog is made: the latest dialog is still the one that was
        // agreed to.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertTrue(later.isFinishing)
        assertEquals(LauncherActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun configByPackageIsAppliedAndTheSplashAdLeadsToMain() {
        AppConfig.closeAd = false
        val (launcher, splashShown) = launchToMain()
        assertTrue(splashShown)
        assertTrue(launcher.isFinishing)
        assertFalse(AppConfig.closeAd)
        assertEquals(1, AppConfig.adMode)
        // The config replaced freshProcess's 60000 with 5 * 60 * 1000 = 300000, and adMode 0 with
        // 1.
        assertEquals(5 * 60 * 1000L, BaseActivity.splashDelay)
        assertEquals("nnine_huawei", AppConfig.getConfigKey())
    }

    @Test
    fun configByChannelKeyClosesAdsAndGoesStraightToMain() {
        AppConfig.closeAd = false
        AppConfig.setHuawei("nnine_xiaomi")
        val (_, splashShown) = launchToMain()
        assertTrue(AppConfig.closeAd)
        assertFalse(splashShown)
    }

    @Test
    fun aFailingConfigServerIsTriedThreeTimesThenTheAppGoesOn() {
        var tries = 0
        // Every request is made to fail and is counted; the app must still reach MainActivity,
        // after exactly three tries.
        rxhttp.wrapper.param.RxHttp.setClient(routedClient(1) { tries++ })
        launchToMain()
        assertEquals(3, tries)
    }

    @Test
    fun mainShowsFourTabsAndTheTabsSwitchPages() {
        val main = start(MainActivity::class.java).get()
        assertEquals(4, main.tabSegment.tabCount)
        assertEquals(0, main.viewPager.currentItem)
        main.tabSegment.selectTab(3)
        waitFor { main.viewPager.currentItem == 3 }
        val page = main.supportFragmentManager.fragments.first { it is SettingFragment }
        assertTrue(page.isResumed)
        // No banner is added here, unlike the next test, which sets closeAd to false first.
        assertEquals(0, main.findViewById<ViewGroup>(R.id.bannerView).childCount)
    }

    @Test
    fun withAdsOnBannersShowAndGatedActionsWaitForTheAd() {
        AppConfig.closeAd = false
        val main = start(MainActivity::class.java).get()
        waitFor("banner") { main.findViewById<ViewGroup>(R.id.bannerView).childCount > 0 }
        assertEquals("广告", (main.findViewById<ViewGroup>(R.id.bannerView).getChildAt(0) as TextView).text)
        main.findViewById<View>(R.id.button1).performClick()
        // The click starts nothing at once; TeachActivity starts only after the ad.
        assertNull(nextStarted())
        waitFor("TeachActivity after the ad") { nextStarted()?.component?.className == TeachActivity::class.java.name }
    }

    @Test
    fun aReturnAfterSplashDelayShowsTheSplashAgainOnlyWithAdsOnAndEndsOnTheScreenLeft() {
        val main = start(MainActivity::class.java)
        BaseActivity.isLaunched = true
        // A delay of 0 makes any pause count, and the 5 ms sleep makes the pause last longer than
        // that.
        BaseActivity.splashDelay = 0
        main.pause(); Thread.sleep(5); main.resume()
        // Before closeAd is set to false, the return starts nothing.
        assertNull(nextStarted())
        AppConfig.closeAd = false
        main.pause(); Thread.sleep(5); main.resume()
        val splash = start(LauncherActivity::class.java, nextStarted()!!).get()
        waitFor("the splash to finish") { splash.isFinishing }
        // The splash finishes without starting another screen, so the user is back on the screen
        // they left.
        assertNull(nextStarted())
    }
}
