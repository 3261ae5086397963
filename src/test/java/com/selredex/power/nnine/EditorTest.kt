/*
 * Top-level helpers here are also used by DecksTest. find and tap locate views by visible text,
 * idle advances the main looper by 500 ms, and PptEditorActivity extensions reach the page
 * adapter, the visible page fragment, the add-page dialog and the page's boom menu. EditorTest
 * drives one editor through adding and switching pages, editing text through
 * PptContentEditActivity, adding icon and image stickers, and setting backgrounds and text colour.
 * It ends by deleting pages and backing out. Sub-activities are built separately and their results
 * are handed back with receiveResult.
 */
package com.selredex.power.nnine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selredex.power.nnine.activity.PptContentEditActivity
import com.selredex.power.nnine.activity.PptEditorActivity
import com.selredex.power.nnine.adapter.PageAdapter
import com.selredex.power.nnine.download.ColorUtil
import com.selredex.power.nnine.fragment.background.*
import com.selredex.power.nnine.view.stickers.DrawableSticker
import java.io.File
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * Returns the first TextView whose text matches exactly, in the order views() yields them.
 */
fun View.find(text: String): View? = views(this).firstOrNull { it is TextView && it.text.toString() == text }

/**
 * Labels often sit inside a clickable row, so this climbs parents until one is clickable; it
 * throws if there is no match or the climb leaves the view tree.
 */
fun View.tap(text: String) {
    var v = find(text)!!
    while (!v.isClickable) v = v.parent as View
    v.performClick()
}


/**
 * idleFor also runs delayed tasks due within 500 ms, which plain idle() would leave queued.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

/**
 * Scrolls first so the holder at i is bound; findViewHolderForAdapterPosition!! throws if it still
 * isn't laid out.
 */
fun RecyclerView.tapItem(i: Int) { scrollToPosition(i); idle(); findViewHolderForAdapterPosition(i)!!.itemView.performClick(); idle() }

val PptEditorActivity.pages get() = findViewById<RecyclerView>(R.id.recycler_ppt_page).adapter as PageAdapter
/**
 * single throws unless exactly one page fragment is visible, so every use also checks that the
 * other pages are hidden.
 */
val PptEditorActivity.shown get() = supportFragmentManager.fragments.filterIsInstance<PptPageBaseFragment>().single { !it.isHidden }

fun PptEditorActivity.add(kind: String) {
    findViewById<View>(R.id.iv_add_page).performClick()
    ShadowDialog.getLatestDialog().window!!.decorView.tap(kind)
    idle()
}

/**
 * The item is found by its label; an unknown label gives index -1.
 */
fun PptEditorActivity.boom(item: String) {
    shown.getBoomMenuButton().performClick()
    val d = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
    d.clickOnItem(d.items.indexOf(item))
    idle()
}

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest : AppTestBase() {
    lateinit var ed: PptEditorActivity
    val pages get() = ed.pages
    val shown get() = ed.shown
    fun click(id: Int) { ed.findViewById<View>(id).performClick(); idle() }
    inline fun <reified F : Fragment> grid(i: Int, id: Int) =
        ed.supportFragmentManager.fragments.filterIsInstance<F>()[i].requireView().findViewById<RecyclerView>(id)
    /**
     * Action 0 is a press (ACTION_DOWN), which is enough for the sticker view to act on.
     */
    fun touch(sv: View, x: Float, y: Float) = sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, x, y, 0)).also { idle() }
    fun back() = ed.onBackPressed().also { idle() }

    /**
     * Also checks that the menu label reaches the content editor as its title before typing,
     * saving and returning the result.
     */
    fun edit(item: String, text: String) {
        ed.boom(item)
        val req = shadowOf(ed).nextStartedActivityForResult.intent
        assertEquals(item, req.getStringExtra("title"))
        val c = Robolectric.buildActivity(PptContentEditActivity::class.java, req).setup().get()
        c.findViewById<EditText>(R.id.et_content).setText(text)
        c.findViewById<View>(R.id.top_bar_right_text).performClick()
        shadowOf(ed).receiveResult(req, shadowOf(c).resultCode, shadowOf(c).resultIntent)
        idle()
    }

    /**
     * Answers the picker that the tapped cell starts with a 40x20 PNG and result -1, which is
     * RESULT_OK.
     */
    fun pick(rv: RecyclerView, cell: Int) {
        rv.tapItem(cell)
        val req = shadowOf(ed).nextStartedActivityForResult.intent
        val f = File(app.cacheDir, "p.png")
        f.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(ed).receiveResult(req, -1, Intent().setData(Uri.fromFile(f)))
        idle()
    }

    @Test
    fun editor() {
        ed = start(PptEditorActivity::class.java).get()
        waitFor("first thumbnail") { pages.itemCount == 1 && pages.getItem(0).bitmap != null }
        listOf("背景", "图标", "文字", "添加").forEach { assertNotNull(it, ed.window.decorView.find(it)) }
        val first = shown as PptPage1Fragment
        assertTrue(first.getPageContainer().width > 0)
        listOf("标题-文本", "纯文本", "空白页", "标题-副标题").forEach { ed.add(it) }
        assertEquals(5, pages.itemCount)
        val kinds = listOf(PptPage1Fragment::class, PptPage2Fragment::class, PptPage3Fragment::class, PptPage4Fragment::class, PptPage1Fragment::class)
        // Goes from the last page back: page 4 is shown right after the adds because each new page
        // becomes current, and each earlier thumbnail tap must show its own fragment.
        for (i in 4 downTo 0) {
            if (i < 4) ed.findViewById<RecyclerView>(R.id.recycler_ppt_page).tapItem(i)
            assertEquals(kinds[i], shown::class)
            assertSame(pages.getItem(i).fragment, shown)
        }
        val title = first.requireView().findViewById<View>(R.id.tv_ppt_title)
        // The padded text is trimmed, and the title sticker replaces the placeholder TextView,
        // which becomes invisible.
        edit("标题", "  Hello  ")
        val t = first.getTitleSticker()!!
        assertEquals("Hello", t.text)
        assertEquals(View.INVISIBLE, title.visibility)
        val thumb = pages.getItem(0).bitmap
        val sv = first.getStickerView()
        // A press on the sticker's top-right corner removes it, restores the placeholder and
        // regenerates the thumbnail as a new bitmap.
        touch(sv, t.bounds().right, t.bounds().top)
        assertNull(first.getTitleSticker())
        assertEquals(View.VISIBLE, title.visibility)
        assertNotSame(thumb, pages.getItem(0).bitmap)
        edit("标题", "T")
        val other = pages.getItem(3).fragment
        click(R.id.btn_ppt_icon)
        val icons = grid<IconFragment>(0, R.id.recycler_ppt_icon)
        icons.tapItem(3)
        val icon = sv.currentSticker as DrawableSticker
        // Cell 0 of the icon grid opens the image picker, and the picked image becomes a new
        // current sticker, on this page only.
        pick(icons, 0)
        assertTrue(sv.currentSticker is DrawableSticker && sv.currentSticker != icon)
        assertNull(other.getStickerView().currentSticker)
        // The first back closes the open tool panel instead of the activity.
        back()
        assertFalse(ed.isFinishing)
        assertEquals(View.GONE, ed.findViewById<View>(R.id.ll_ppt_icon).visibility)
        click(R.id.btn_ppt_bg)
        grid<PptBgFragment>(0, R.id.recycler_ppt_bg).tapItem(5)
        assertEquals(ColorUtil.getColorList(-1)[5], (first.getPageContainer().background as ColorDrawable).color)
        // Only the current page takes the colour from cell 5; the other page keeps -1, white.
        assertEquals(-1, (other.getPageContainer().background as ColorDrawable).color)
        click(R.id.tv_ppt_bg_img)
        pick(grid<PptBgFragment>(2, R.id.recycler_ppt_bg), 1)
        assertTrue(first.getPageContainer().background is BitmapDrawable)
        back()
        // Tapping the title's centre selects it, so the colour chosen next applies to that
        // sticker.
        first.getTitleSticker()!!.bounds().let { touch(sv, it.centerX(), it.centerY()) }
        click(R.id.btn_ppt_text)
        click(R.id.tv_ppt_text2)
        grid<PptTextFragment>(1, R.id.recycler_ppt_text_color).tapItem(4)
        assertEquals(ColorUtil.getColorList(-16777216)[4], first.getTitleSticker()!!.textColor)
        back()
        ed.boom("删除本页")
        // Deleting page 0 of five leaves four and shows the new first page; deleting the last one,
        // index 3, shows index 2.
        assertEquals(4, pages.itemCount)
        assertSame(pages.getItem(0).fragment, shown)
        ed.findViewById<RecyclerView>(R.id.recycler_ppt_page).tapItem(3)
        ed.boom("删除本页")
        assertSame(pages.getItem(2).fragment, shown)
        edit("副标题", "S")
        edit("文本", "T")
        // Subtitle and text stickers are placed apart rather than on top of each other.
        assertFalse(RectF.intersects(shown.getSubtitleSticker()!!.bounds(), shown.getTextSticker()!!.bounds()))
        back()
        // With no panel open, back finishes the editor.
        assertTrue(ed.isFinishing)
    }

    @Test
    fun toolPanelsSurviveRecreation() {
        val c = start(PptEditorActivity::class.java)
        ed = c.get()
        click(R.id.btn_ppt_icon)
        click(R.id.btn_ppt_text)
        // Recreation after two panels were opened must leave the text colour grid reachable and
        // exactly two IconFragment instances.
        ed = c.recreate().get()
        idle()
        click(R.id.btn_ppt_text)
        click(R.id.tv_ppt_text2)
        assertEquals(View.VISIBLE, grid<PptTextFragment>(1, R.id.recycler_ppt_text_color).visibility)
        assertEquals(2, ed.supportFragmentManager.fragments.filterIsInstance<IconFragment>().size)
    }

    @Test
    fun contentEdit() {
        val c = Robolectric.buildActivity(PptContentEditActivity::class.java).setup().get()
        // Whitespace-only content is refused: the screen stays open and no result is set.
        c.findViewById<EditText>(R.id.et_content).setText("   ")
        c.findViewById<View>(R.id.top_bar_right_text).performClick()
        assertFalse(c.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).resultCode)
        // Only the ends are trimmed, so " a b \n" returns "a b" with its inner space.
        c.findViewById<EditText>(R.id.et_content).setText(" a b \n")
        c.findViewById<View>(R.id.top_bar_right_text).performClick()
        assertTrue(c.isFinishing)
        assertEquals("a b", shadowOf(c).resultIntent.getStringExtra("content"))
    }
}
