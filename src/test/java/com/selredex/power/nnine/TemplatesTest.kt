/*
 * Runs the template screens against the local backend: category tabs, the banner list, failed
 * loads and their retry, the preview with its collect toggle and download, and the collection
 * list. The helpers read what a user would see: text joins the texts of a view tree, tip reads the
 * latest dialog, and data and titles read a list's adapter. templatesTab opens the second page of
 * MainActivity and returns a lookup for each category page's view. Collections are checked both on
 * screen and, through collected, in the LitePal table.
 */
package com.selredex.power.nnine

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.tabs.TabLayout
import com.selredex.power.nnine.activity.CollectionActivity
import com.selredex.power.nnine.activity.ModelListActivity
import com.selredex.power.nnine.activity.ModelPreviewActivity
import com.selredex.power.nnine.adapter.PageFragmentAdapter
import com.selredex.power.nnine.entity.CollectionModel
import com.selredex.power.nnine.entity.model.DataModel
import org.junit.Assert.*
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import rxhttp.wrapper.param.RxHttp
import java.io.File
import java.io.IOException

class TemplatesTest : AppTestBase() {
    /**
     * Only TextView and QMUIQQFaceView texts count, and each other view adds an empty part. Texts
     * A and B followed by an image give "A|B|", in the order views lists them; a null view gives
     * an empty string.
     */
    private fun text(v: View?): String = v?.let { views(it) }.orEmpty().joinToString("|") {
        (it as? TextView)?.text?.toString() ?: (it as? com.qmuiteam.qmui.qqface.QMUIQQFaceView)?.text?.toString() ?: ""
    }
    /**
     * Gives an empty string when no dialog has been shown.
     */
    private fun tip() = text(ShadowDialog.getLatestDialog()?.window?.decorView)
    private fun rv(v: View, id: Int) = v.findViewById<RecyclerView>(id)
    private fun data(r: RecyclerView) = (r.adapter as BaseQuickAdapter<*, *>).data
    private fun titles(r: RecyclerView) = data(r).map { (it as DataModel).title }
    private fun tap(r: RecyclerView, i: Int) {
        // A row has no view holder until the list has laid it out, so the tap waits for one.
        waitFor("row $i") { r.findViewHolderForAdapterPosition(i) != null }
        r.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }
    private fun preview(id: String?) = start(ModelPreviewActivity::class.java,
        Intent(app, ModelPreviewActivity::class.java).putExtra("id", id).putExtra("title", "T$id")).get()
    /**
     * The mipmap id the top bar's right icon was loaded from, which tells collected and not
     * collected apart.
     */
    private fun icon(a: android.app.Activity) =
        shadowOf(a.findViewById<ImageButton>(R.id.top_bar_right_image).drawable).createdFromResId
    private fun collected() = LitePal.findAll(CollectionModel::class.java).map { it.modelId to it.modelTitle }
    private fun waitText(v: () -> View?, s: String) = waitFor(s) { text(v()).contains(s) }
    private fun templatesTab(): Pair<View, (Int) -> View> {
        val main = start(MainActivity::class.java).get().window.decorView
        main.findViewById<ViewPager>(R.id.pager).currentItem = 1
        val vp = main.findViewById<ViewPager>(R.id.vp_main2)
        // The page view is looked up on each call, so it reflects the page at that moment;
        // requireView throws if the page has no view yet.
        return main to { i -> (vp.adapter as PageFragmentAdapter).getItem(i).requireView() }
    }
    private fun failing(fail: () -> Boolean) =
        RxHttp.setClient(routedClient(backend.port()) { if (fail()) throw IOException("down") })

    @Test
    fun categoryPagesListTheirGoodsAndOpenPreview() {
        val (main, page) = templatesTab()
        val names = listOf("工作总结", "教学课件", "商务计划", "毕业答辩", "节日庆典")
        assertEquals(names, (0 until 5).map { "${main.findViewById<TabLayout>(R.id.tl).getTabAt(it)!!.text}" })
        assertEquals(5, rv(main, R.id.btnList).adapter!!.itemCount)
        val grid = rv(page(0), R.id.recycler_main2)
        waitFor("goods") { grid.adapter!!.itemCount > 0 }
        assertEquals(listOf("年终工作总结汇报", "季度工作总结"), titles(grid))
        tap(grid, 1)
        waitFor("preview") { shadowOf(app).peekNextStartedActivity() != null }
        val open = nextStarted()!!
        assertEquals(ModelPreviewActivity::class.java.name, open.component!!.className)
        // Row 1 is the second goods of the first category, so its id and title go into the intent.
        assertEquals("102" to "季度工作总结", open.getStringExtra("id") to open.getStringExtra("title"))
        tap(rv(main, R.id.btnList), 4)
        // Tapping the fifth button moves the category pager to page 4.
        assertEquals(4, main.findViewById<ViewPager>(R.id.vp_main2).currentItem)
        waitText({ page(4).findViewById(R.id.empty_view) }, "暂无数据！")
        // The fifth category has no goods, so its page shows the empty text and an empty list.
        assertEquals(0, rv(page(4), R.id.recycler_main2).adapter!!.itemCount)
    }

    @Test
    fun bannerListOpensPreviewAndShowsEmpty() {
        val list = start(ModelListActivity::class.java, Intent(app, ModelListActivity::class.java)
            .putExtra("id", 36).putExtra("title", "工作精选主题模板")).get()
        assertTrue(text(list.findViewById(R.id.topbar)).contains("工作精选主题模板"))
        val grid = rv(list.window.decorView, R.id.recycler_model_list)
        waitFor("goods") { grid.adapter!!.itemCount == 4 }
        tap(grid, 1)
        assertEquals("301" to "创业融资商务计划", nextStarted()!!.run { getStringExtra("id") to getStringExtra("title") })
        // Id 99 yields no goods, and with no title extra the top bar falls back to its default
        // title.
        val none = start(ModelListActivity::class.java, Intent(app, ModelListActivity::class.java).putExtra("id", 99)).get()
        waitText({ none.findViewById(R.id.empty_view) }, "暂无数据！")
        assertTrue(text(none.findViewById(R.id.topbar)).contains("推荐模板"))
    }

    @Test
    fun failedListsRetryTheSameQuery() {
        var down = true
        failing { down }
        val (_, page) = templatesTab()
        val list = start(ModelListActivity::class.java).get()
        waitText({ page(1).findViewById(R.id.empty_view) }, "加载失败！")
        waitText({ list.findViewById(R.id.empty_view) }, "加载失败！")
        down = false
        // The retry buttons are pressed after the flag is cleared, so the repeated requests
        // succeed.
        page(1).findViewById<View>(com.qmuiteam.qmui.R.id.empty_view_button).performClick()
        list.findViewById<View>(com.qmuiteam.qmui.R.id.empty_view_button).performClick()
        val grid = rv(page(1), R.id.recycler_main2)
        waitFor("retried") { grid.adapter!!.itemCount > 0 }
        assertEquals(listOf("小学语文教学课件", "数学公开课教学课件"), titles(grid))
        assertEquals(View.GONE, page(1).findViewById<View>(R.id.empty_view).visibility)
        waitFor("banner retried") { rv(list.window.decorView, R.id.recycler_model_list).adapter!!.itemCount == 4 }
    }

    @Test
    fun previewShowsImageAndTogglesCollection() {
        val p = preview("101")
        // sWidth stays 0 until the image has been decoded.
        waitFor("image") { p.findViewById<SubsamplingScaleImageView>(R.id.ssiv_preview_model).sWidth > 0 }
        assertEquals(View.GONE, p.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(R.mipmap.ic_model_collection, icon(p))
        p.findViewById<View>(R.id.top_bar_right_image).performClick()
        assertEquals(R.mipmap.ic_model_collection_t, icon(p))
        // The stored title is the one that preview passes in: "T" followed by the id.
        assertEquals(listOf("101" to "T101"), collected())
        val again = preview("101")
        // A new preview of the same id reads the stored collection and starts with the collected
        // icon.
        assertEquals(R.mipmap.ic_model_collection_t, icon(again))
        again.findViewById<View>(R.id.top_bar_right_image).performClick()
        assertEquals(R.mipmap.ic_model_collection, icon(again))
        assertEquals(emptyList<Any>(), collected())
        val none = preview(null)
        // A missing id finishes the preview at once, with a toast.
        assertTrue(none.isFinishing)
        assertEquals("模板有误！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadSavesTemplateOnceAndReportsFailure() {
        val dl = { a: android.app.Activity -> a.findViewById<View>(R.id.top_bar_right_image1).performClick() }
        val p = preview("101")
        dl(p)
        waitFor("saved") { tip().contains("下载成功~") }
        val file = File(app.getDownloadPath(), "year-end-summary.pptx")
        // The saved file must equal the served template byte for byte, and its path must reach the
        // media scanner.
        assertArrayEquals(File("stubs/backend/files/templates/year-end-summary.pptx").readBytes(), file.readBytes())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.path))
        dl(p)
        // A second download of the same template reports it as already there.
        waitFor("known") { tip().contains("PPT已下载~") }
        // For id 999 the download must end in the failure tip.
        dl(preview("999"))
        waitFor("failed") { tip().contains("下载失败") }
    }

    @Test
    fun collectionListsAndDropsUncollected() {
        assertEquals(View.VISIBLE, start(CollectionActivity::class.java).get().findViewById<View>(R.id.iv_empty).visibility)
        listOf("101", "301").forEach { preview(it).findViewById<View>(R.id.top_bar_right_image).performClick() }
        val c = start(CollectionActivity::class.java).get()
        val r = rv(c.window.decorView, R.id.recycler_collection)
        val rows = { data(r).map { (it as CollectionModel).modelTitle } }
        assertEquals(listOf("T101", "T301"), rows())
        assertEquals(View.GONE, c.findViewById<View>(R.id.iv_empty).visibility)
        // Opens row 0 for a result, as the collection screen does. The preview runs on the intent
        // that screen started, is finished, and its result code is handed back to the collection
        // screen, whose rows are then checked.
        val open = { uncollect: Boolean ->
            tap(r, 0)
            val i = shadowOf(c).nextStartedActivityForResult.intent
            val p = start(ModelPreviewActivity::class.java, i).get()
            if (uncollect) p.findViewById<View>(R.id.top_bar_right_image).performClick()
            p.finish()
            shadowOf(c).receiveResult(i, shadowOf(p).resultCode, null)
        }
        open(false)
        // Opening a row without a change keeps both rows.
        assertEquals(listOf("T101", "T301"), rows())
        open(true)
        // Uncollecting row 0 drops T101; the next call then opens and drops T301, which empties
        // the table.
        assertEquals(listOf("T301"), rows())
        open(true)
        assertEquals(View.VISIBLE, c.findViewById<View>(R.id.iv_empty).visibility)
        assertEquals(emptyList<Any>(), collected())
    }
}
