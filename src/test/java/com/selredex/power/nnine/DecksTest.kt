/*
 * Tests the user's slide decks, which are folders of page images under app.cacheTempPath. They
 * cover saving from the editor, listing decks on the main pager and in ProductActivity, deleting
 * from the preview, and sharing. deck() creates such folders with chosen modification times so the
 * sort order can be checked. Before each test, clean() wipes that root and grants all-files
 * permission so no state carries over. Native graphics mode lets the editor render real
 * thumbnails, and editor() waits until every page has one before returning.
 */
package com.selredex.power.nnine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selredex.power.nnine.activity.PptEditorActivity
import com.selredex.power.nnine.activity.PptPreviewActivity
import com.selredex.power.nnine.activity.ProductActivity
import com.selredex.power.nnine.download.FileUtil
import com.qmuiteam.qmui.widget.QMUIViewPager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DecksTest : AppTestBase() {
    val root get() = File(app.cacheTempPath)
    /**
     * Each page file holds its own name as text so shared copies can be matched later;
     * setLastModified runs after the writes so they don't move the folder's time.
     */
    fun deck(name: String, time: Long, vararg pages: String = arrayOf("0000.jpg")) = File(root, name).apply {
        mkdirs(); pages.forEach { File(this, it).writeText(it) }; setLastModified(time)
    }
    /**
     * Unchecked cast of the adapter; its data are full paths, reduced here to file names.
     */
    fun list(a: Activity, id: Int) = (a.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<String, *>).data.map { File(it).name }
    /**
     * Taps the save icon, then fills and confirms the naming dialog; returns the dialog so a
     * rejected name can be retried on it.
     */
    fun save(ed: PptEditorActivity, name: String): android.app.Dialog {
        ed.findViewById<View>(R.id.top_bar_right_image).performClick(); idle()
        return ShadowDialog.getLatestDialog().apply { confirm(this, name) }
    }
    fun confirm(d: android.app.Dialog, name: String) {
        d.findViewById<EditText>(R.id.et_ppt_name).setText(name)
        d.findViewById<View>(R.id.tv_confirm).performClick(); idle()
    }
    fun editor(intent: Intent = Intent(app, PptEditorActivity::class.java)) = start(PptEditorActivity::class.java, intent).get()
        .also { e -> waitFor { e.pages.data.all { it.bitmap != null } } }

    fun preview(path: String) = start(PptPreviewActivity::class.java, Intent(app, PptPreviewActivity::class.java).putExtra("path", path)).get()

    @Before
    fun clean() {
        FileUtil.deleteFile(root.path)
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE")
    }

    @Test
    fun saveDeck() {
        val ed = editor()
        // Deleting the only page leaves zero pages, so save refuses with the minimum-one-slide
        // toast and opens no dialog.
        ed.boom("删除本页")
        ed.findViewById<View>(R.id.top_bar_right_image).performClick()
        assertEquals("最少一张幻灯片！", ShadowToast.getTextOfLatestToast())
        ed.add("空白页"); ed.add("纯文本")
        waitFor { ed.pages.data.all { it.bitmap != null } }
        // A blank name keeps the dialog open with a hint, the existing folder old is rejected by
        // toast, and " d1 " is trimmed to d1.
        val d = save(ed, "  ")
        assertNotNull(ShadowDialog.getLatestDialog().window!!.decorView.find("请输入PPT名称"))
        deck("old", 1)
        confirm(d, "old")
        assertEquals("文件已存在！", ShadowToast.getTextOfLatestToast())
        confirm(d, " d1 ")
        waitFor("product screen") { ed.isFinishing }
        assertEquals(ProductActivity::class.java.name, nextStarted()!!.component!!.className)
        val saved = File(root, "d1")
        assertEquals(saved.path, shadowOf(ed).resultIntent.getStringExtra("path"))
        // After deleting the start page and adding two, pages are numbered 0000 and 0001; the
        // first byte 0xFF is how a JPEG file begins, so real images were written.
        assertEquals(listOf("0000.jpg", "0001.jpg"), saved.list()!!.sorted())
        assertEquals(0xFF.toByte(), File(saved, "0001.jpg").readBytes()[0])
    }

    /**
     * Opens MainActivity and switches the pager to page index 2, where the user's decks are
     * listed.
     */
    fun tab() = start(MainActivity::class.java).get().also { it.findViewById<QMUIViewPager>(R.id.pager).currentItem = 2; idle() }

    @Test
    fun myDecks() {
        val main = tab()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_empty).visibility)
        main.findViewById<View>(R.id.btn_create).performClick()
        val er = shadowOf(main).nextStartedActivityForResult.intent
        val ed = editor(er)
        save(ed, "new")
        waitFor { ed.isFinishing }
        // Feeding the editor's result back to the main screen is what makes it reload the list and
        // hide the empty image.
        shadowOf(main).receiveResult(er, shadowOf(ed).resultCode, shadowOf(ed).resultIntent)
        assertEquals(listOf("new"), list(main, R.id.recycler_main3))
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_empty).visibility)

        // Times a 1000 s, b 3000 s, c 2000 s; the expected order new, b, c, a is newest first, and
        // new was written just now.
        deck("a", 1000_000); deck("b", 3000_000); deck("c", 2000_000)
        val pa = start(ProductActivity::class.java).get()
        assertEquals(listOf("new", "b", "c", "a"), list(pa, R.id.recyclerMain3))
        // Position 2 is c, which the preview deletes after the confirm dialog; both lists must
        // drop it.
        pa.findViewById<RecyclerView>(R.id.recyclerMain3).tapItem(2)
        val req = shadowOf(pa).nextStartedActivityForResult.intent
        val pv = start(PptPreviewActivity::class.java, req).get()
        pv.findViewById<View>(R.id.top_bar_right_image).performClick(); idle()
        ShadowDialog.getLatestDialog().window!!.decorView.tap("确定"); idle()
        assertFalse(File(root, "c").exists())
        assertTrue(pv.isFinishing)
        shadowOf(pa).receiveResult(req, shadowOf(pv).resultCode, null)
        assertEquals(listOf("new", "b", "a"), list(pa, R.id.recyclerMain3))
        assertEquals(listOf("new", "b", "a"), list(tab(), R.id.recycler_main3))
    }

    @Test
    fun preview() {
        // Names 10, 2 and 1 must come out as 1, 2, 10, a numeric order; a plain string sort would
        // give 1, 10, 2.
        val p = deck("p", 1, "10.jpg", "2.jpg", "1.jpg")
        val pv = preview(p.path)
        assertEquals(listOf("1.jpg", "2.jpg", "10.jpg"), list(pv, R.id.recyclerPptPreview))
        pv.findViewById<View>(R.id.top_bar_right_image1).performClick()
        var sent: Intent? = null
        waitFor("share") { sent = nextStarted(); sent != null }
        val send = sent!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Each shared URI reads back its file's name, proving the share keeps the preview order;
        // copies are placed in shareImgPath.
        assertEquals(listOf("1.jpg", "2.jpg", "10.jpg"), uris.map { app.contentResolver.openInputStream(it)!!.reader().readText() })
        assertEquals(3, File(app.shareImgPath).list()!!.size)
        // A folder that doesn't exist shows the error toast and finishes with RESULT_OK.
        val gone = preview("$root/none")
        assertEquals("PPT出错了！", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(gone).resultCode)
        assertTrue(gone.isFinishing)
    }
}
