/*
 * Covers the fourth tab of MainActivity and the screens it opens: collection, feedback, and the
 * privacy policy page, whose URL is fetched from the backend before WebActivity starts. The policy
 * flow is checked three ways: a successful fetch opens the page, a failing client shows a toast
 * and starts nothing, and StartActivity's consent dialog reaches the same URL. The feedback and
 * web tests check input validation and progress bar handling directly.
 */
package com.selredex.power.nnine

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.selredex.power.nnine.activity.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rxhttp.wrapper.param.RxHttp

class MineTabTest : TabTestBase() {
    /**
     * Keeps the intent's extras but points it at WebActivity, so a captured intent can be started.
     */
    fun web(i: Intent) = start(WebActivity::class.java, i.setClass(app, WebActivity::class.java)).get()
    /**
     * All texts in the latest dialog, where feedback shows its tips.
     */
    fun tip() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun entriesOpenTheirScreens() {
        val main = start(MainActivity::class.java).get()
        main.findViewById<QMUITabSegment>(R.id.tabs).selectTab(3); idle()
        val tap = { id: Int -> main.findViewById<View>(id).performClick(); idle() }
        tap(R.id.setting_collection)
        assertEquals("CollectionActivity", nextStarted()!!.cls)
        tap(R.id.setting_feedback)
        assertEquals("FeedbackActivity", nextStarted()!!.cls)
        tap(R.id.setting_privacy)
        var page: Intent? = null
        // Polled because the URL arrives from the network before the page is started.
        waitFor("policy page") { page = nextStarted(); page != null }
        assertEquals("WebActivity", page!!.cls)
        val url = "http://127.0.0.1:${backend.port()}/policy/8.html"
        assertEquals(url, page!!.getStringExtra("url"))
        val web = web(page!!)
        assertEquals("隐私政策", web.findViewById<QMUITopBarLayout>(R.id.topbar).title())
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        RxHttp.setClient(routedClient(1))
        tap(R.id.setting_privacy)
        waitFor("failure tip") { ShadowToast.getTextOfLatestToast() == "隐私政策获取失败" }
        assertNull(nextStarted())
        RxHttp.setClient(routedClient(backend.port()))
        start(StartActivity::class.java)
        // StartActivity shows its consent dialog asynchronously; its policy link must lead to the
        // same fetched URL.
        waitFor("consent") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.privacy_policy).performClick()
        waitFor("policy from consent") { nextStarted()?.getStringExtra("url") == url }
    }

    @Test
    fun feedbackNeedsBothFields() {
        val fb = start(FeedbackActivity::class.java).get()
        val submit = { c: String, p: String ->
            ShadowDialog.reset()
            fb.findViewById<EditText>(R.id.etContent).setText(c); fb.findViewById<EditText>(R.id.etphonenum).setText(p)
            fb.findViewById<View>(R.id.btnSubmit).performClick(); idle()
        }
        // Every case with either field empty is refused with the same tip and keeps the screen
        // open.
        for ((c, p) in listOf("" to "", "很好用" to "", "" to "13800000000")) {
            submit(c, p)
            assertFalse(fb.isFinishing)
            assertTrue(tip().contains("请先填写意见或者联系方式"))
        }
        submit("很好用", "13800000000")
        assertTrue(fb.isFinishing)
        assertTrue(tip().contains("提交成功"))
    }

    @Test
    fun webPageLoadsUrlWithTitle() {
        val web = web(Intent().putExtra("url", "http://a.example/p.html"))
        assertEquals("详情", web.findViewById<QMUITopBarLayout>(R.id.topbar).title())
        val view = web.findViewById<WebView>(R.id.webView)
        assertEquals("http://a.example/p.html", shadowOf(view).lastLoadedUrl)
        // The WebView's first child serves as the progress bar: shown at 40 and hidden at 100.
        val bar = view.getChildAt(0)
        shadowOf(view).webChromeClient.onProgressChanged(view, 40)
        assertEquals(View.VISIBLE, bar.visibility)
        shadowOf(view).webChromeClient.onProgressChanged(view, 100)
        assertEquals(View.GONE, bar.visibility)
        // An intent with a title but no url finishes at once.
        assertTrue(web(Intent().putExtra("title", "x")).isFinishing)
    }
}
