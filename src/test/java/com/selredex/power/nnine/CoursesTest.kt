/*
 * Drives the course screens under Robolectric: the teach list filtered by the grade and subject
 * stored in shared preferences, the grade and subject picker, and the download and share menu of
 * the slide-image screen. Helpers tap the first list row and return the next started intent, and
 * tests hand that intent to a fresh activity to chain screens by hand. Downloads go to the backend
 * stub, and their results are read from LitePal's DownloadEntity rows, the download directory and
 * the latest toast. Those reads are polled with waitFor because the transfer finishes off the main
 * thread. Once setClient installs the dropping client, later calls in the same test go through it.
 */
package com.selredex.power.nnine

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView
import com.selredex.power.nnine.activity.*
import com.selredex.power.nnine.adapter.HomeCourseAdapter
import com.selredex.power.nnine.entity.DownloadEntity
import com.selredex.power.nnine.entity.KemuEntity
import org.junit.Assert.*
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import rxhttp.wrapper.param.RxHttp
import java.io.File
import java.io.IOException

class CoursesTest : AppTestBase() {
    /**
     * Preferences where the app keeps the chosen grade and subject under the keys nianji and kemu;
     * the getter reopens them on each use, so writes made by the app are seen.
     */
    private val sp get() = app.getSharedPreferences("LuckyPrivacy", 0)
    /**
     * Returns the receiver so taps chain, as in t.click(a).click(b), and the result can be passed
     * straight to titles.
     */
    private fun <T : Activity> T.click(id: Int) = apply { findViewById<View>(id).performClick() }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Compares the current text colour with one fixed ARGB value; the picker test uses it to tell
     * highlighted options from plain ones.
     */
    private fun blue(a: Activity, id: Int) = a.findViewById<TextView>(id).currentTextColor == 0xFF4B74EF.toInt()
    /**
     * Reads the adapter's data rather than the bound views, so it reflects the list without
     * layout; global_title!! throws if any item has no title.
     */
    private fun titles(a: Activity) = (a.findViewById<RecyclerView>(R.id.list).adapter as HomeCourseAdapter).data.map { it.global_title!!.title }
    private fun teach(type: Int) = start(TeachActivity::class.java, Intent(app, TeachActivity::class.java).putExtra("type", type))
    /**
     * Idles before the click so pending list loads bind a first row, and after it so the click's
     * startActivity is recorded; returns null if nothing was started.
     */
    private fun tap(a: Activity): Intent? {
        shadowOf(Looper.getMainLooper()).idle()
        a.findViewById<RecyclerView>(R.id.list).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return nextStarted()
    }
    /**
     * Opens the dialog menu from the right-hand icon and clicks the item with that menuIndex; the
     * tests use 1 to download and 0 to share.
     */
    private fun menu(a: Activity, which: Int) {
        a.findViewById<View>(R.id.qmui_dialog_edit_right_icon).performClick()
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<QMUIDialogMenuItemView>().first { it.menuIndex == which }.performClick()
    }
    /**
     * Builds a real PptImgActivity intent by tapping the first courseware row, then optionally
     * overrides source so a download can be made to fail.
     */
    private fun ppt(source: String? = null): Activity {
        val i = tap(teach(1).get())!!
        source?.let { i.putExtra("source", it) }
        return start(PptImgActivity::class.java, i).get()
    }
    private val saved get() = LitePal.findAll(DownloadEntity::class.java)
    private val toast get() = ShadowToast.getTextOfLatestToast()
    /** Hands on the first 100 bytes of each body, then fails as a dropped connection does. */
    private val dropping get() = routedClient(backend.port()).newBuilder().addInterceptor { ch ->
        val r = ch.proceed(ch.request())
        // The whole body is read first and cut to 100 bytes, padded with zeros if it is shorter.
        // The read then throws once that buffer is exhausted instead of returning -1, so the
        // download ends in an IOException rather than a clean end of file.
        r.newBuilder().body(object : ForwardingSource(Buffer().write(r.body!!.bytes().copyOf(100))) {
            override fun read(sink: Buffer, byteCount: Long) = super.read(sink, byteCount).also { if (it < 0) throw IOException("dropped") }
        }.buffer().asResponseBody()).build()
    }.build()

    @Test
    fun teachListsCoursesForStoredGradeAndSubjectAndOpensThem() {
        // Grade 3 and subject 2 show as fourth-grade English, so the stored values are zero-based
        // indexes.
        sp.edit().putInt("nianji", 3).putInt("kemu", 2).commit()
        val c = teach(1)
        val t = c.get()
        assertEquals("课件", t.findViewById<QMUITopBarLayout>(R.id.topbar).topBar.title)
        assertEquals("四年级英语", text(t, R.id.nianji) + text(t, R.id.kemu))
        assertEquals(listOf("四年级英语 第1课课件"), titles(t))
        assertEquals(listOf("四年级英语 第1课教案"), titles(t.click(R.id.jiaoan)))
        assertEquals(listOf("四年级英语 第1课视频"), titles(t.click(R.id.video)))
        val video = tap(t)!!
        assertEquals(SimplePlayer::class.java.name, video.component!!.className)
        assertEquals("https://gcdncs.101.com/v0.1/static/course/video-demo.mp4", video.getStringExtra("url"))
        val page = tap(t.click(R.id.kejian))!!
        assertEquals(PptImgActivity::class.java.name, page.component!!.className)
        assertEquals("四年级英语 第1课课件", page.getStringExtra("title"))
        assertEquals("https://gcdncs.101.com/v0.1/static/course/ppt-demo.pptx", page.getStringExtra("source"))
        assertEquals(listOf("slide1", "slide2").map { "https://gcdncs.101.com/v0.1/static/course/$it.png" }, page.getStringArrayListExtra("imgList"))
        // The arrow starts ChooseKemuActivity carrying the current KemuEntity. After the picker
        // completes, pausing and resuming the teach screen makes it list the newly stored grade
        // one Chinese.
        val choose = t.click(R.id.arrow).let { nextStarted()!! }
        assertEquals(3, (choose.getSerializableExtra("kemu") as KemuEntity).nianji)
        start(ChooseKemuActivity::class.java, choose).get().click(R.id.nj1).click(R.id.yuwen).click(R.id.complete)
        c.pause().resume()
        assertEquals(listOf("一年级语文 第1课课件"), titles(t))
        sp.edit().putInt("nianji", 6).commit()
        // Grade 6 with type 2 yields no rows from the stub, so an empty list is shown without
        // failing.
        assertEquals(listOf<String>(), titles(teach(2).get()))
    }

    @Test
    fun chooseKemuHighlightsAndSavesOnlyOnComplete() {
        // KemuEntity(0, 0) preselects the first grade and first subject, which is why nj1 and
        // yuwen start highlighted.
        val i = Intent(app, ChooseKemuActivity::class.java).putExtra("kemu", KemuEntity(0, 0))
        val a = start(ChooseKemuActivity::class.java, i).get()
        assertTrue(blue(a, R.id.nj1) && blue(a, R.id.yuwen))
        a.click(R.id.nj5).click(R.id.shuxue)
        assertEquals(listOf(false, true, false, true), listOf(R.id.nj1, R.id.nj5, R.id.yuwen, R.id.shuxue).map { blue(a, it) })
        assertEquals("五年级数学", text(a, R.id.nianji) + text(a, R.id.kemu))
        // Reset finishes the picker with nothing written, even after nj5 and shuxue were selected,
        // so selections only persist through complete.
        a.click(R.id.reset)
        assertTrue(a.isFinishing && sp.all.isEmpty())
        start(ChooseKemuActivity::class.java, i).get().click(R.id.nj3).click(R.id.yingyu).click(R.id.complete)
        // nj3 and yingyu store 2 and 2: button ids count from one and stored values from zero, and
        // the values go both to preferences and to the app object.
        assertEquals(listOf(2, 2, 2, 2), listOf(sp.getInt("nianji", -1), sp.getInt("kemu", -1), app.nianji, app.kemu))
    }

    @Test
    fun courseDownloadSavesFileAndRecordThenShares() {
        val a = ppt()
        assertEquals(2, a.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        // Menu item 1 downloads; success is seen only through the toast and a single stored record
        // whose file matches the stub byte for byte.
        menu(a, 1)
        waitFor("download") { toast == "保存成功" }
        val e = saved.single()
        assertEquals("一年级语文 第1课课件", e.title)
        assertArrayEquals(File("stubs/backend/files/static/course/ppt-demo.pptx").readBytes(), File(e.localPath).readBytes())
        menu(a, 0)
        // Sharing also downloads and records the file, so the record count grows to 2 before the
        // chooser wrapping ACTION_SEND is started.
        waitFor("share") { saved.size == 2 }
        val share = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("ppt-demo.pptx"))
        // Opened without an imgList extra, the screen still saves a record, with an empty imgPath.
        menu(start(PptImgActivity::class.java, Intent(app, PptImgActivity::class.java).putExtra("source", e.sourceUrl).putExtra("title", "t")).get(), 1)
        waitFor("saved without images") { saved.size == 3 }
        assertEquals("", saved.last().imgPath)
    }

    @Test
    fun deniedStorageOrFailingServerSavesNothing() {
        // A missing file on the server must end in the failure toast, with no record and no
        // partial file left in the download directory.
        val a = ppt("https://gcdncs.101.com/v0.1/static/course/missing.pptx")
        menu(a, 1)
        waitFor("failure") { toast == "下载失败" }
        assertTrue(saved.isEmpty() && !File(app.downloadDirPath, "missing.pptx").exists())
        RxHttp.setClient(dropping)
        menu(ppt(), 1)
        // Two toasts means the earlier failure toast plus the one for the dropped transfer; the
        // directory must then hold no partial file.
        waitFor("dropped") { ShadowToast.shownToastCount() == 2 }
        assertTrue(saved.isEmpty() && File(app.downloadDirPath).list()!!.isEmpty())
        // With this app-op set to errored, sharing first asks for all-files access through the
        // settings screen, started for a result.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(92, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        menu(a, 0)
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", req.intent.action)
        // Cancelling that screen shows the toast saying local storage is unavailable and stores
        // nothing.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_CANCELED, null)
        assertEquals("无法访问本地存储", toast)
        assertTrue(saved.isEmpty())
    }
}
