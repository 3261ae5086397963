/*
 * Keeps references to the title, subtitle and text stickers, so a second edit of the same kind
 * rewrites that sticker instead of adding another. A menu choice records its kind in editing and
 * opens PptContentEditActivity with the current text. The result callback then routes the returned
 * text by that kind to the open on...Changed hooks and putText. Every change, sticker move or
 * delete, panel event and container resize ends in refresh(), which posts a snapshot of the page
 * with the editor's current index; delete posts only the index.
 */
package com.selredex.power.nnine.fragment.background

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.nightonke.boommenu.BoomMenuButton
import com.selredex.power.nnine.R
import com.selredex.power.nnine.activity.PptContentEditActivity
import com.selredex.power.nnine.base.BaseFragment
import com.selredex.power.nnine.entity.evnet.PptPageBgEvent
import com.selredex.power.nnine.entity.evnet.PptPageEvent
import com.selredex.power.nnine.entity.evnet.PptPageIconEvent
import com.selredex.power.nnine.entity.evnet.PptPageTextEvent
import com.selredex.power.nnine.view.stickers.DrawableSticker
import com.selredex.power.nnine.view.stickers.Sticker
import com.selredex.power.nnine.view.stickers.StickerView
import com.selredex.power.nnine.view.stickers.TextSticker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max
import kotlin.math.min

/**
 * One deck page. Its menu edits the title / subtitle / text stickers through PptContentEditActivity
 * or deletes the page; panel events reach only the page on show. After layout and after each change
 * the page container's image goes to the editor as PptPageEvent("UPDATE").
 */
abstract class PptPageBaseFragment : BaseFragment(), StickerView.OnStickerListener {
    /**
     * Asked at each use, so the index is current when sent; position() turns a missing provider or
     * a negative index into null, and callers then send nothing.
     */
    private var positionProvider: (() -> Int)? = null
    private var title: TextSticker? = null
    private var subtitle: TextSticker? = null
    private var text: TextSticker? = null
    /**
     * Holds the menu item that started the edit activity; the result carries only the text, so
     * this picks the sticker it belongs to.
     */
    private var editing = ""

    private val editLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val content = result.data?.getStringExtra("content")
            // A cancelled edit or a missing extra changes nothing; an empty string is still
            // applied, giving a sticker of the minimum width of 1 px.
            if (result.resultCode == Activity.RESULT_OK && content != null) {
                when (editing) {
                    TITLE -> onTitleChanged(content)
                    SUBTITLE -> onSubtitleChanged(content)
                    TEXT -> onTextChanged(content)
                }
            }
        }

    abstract fun getBoomMenuButton(): BoomMenuButton
    abstract fun getPageContainer(): View
    abstract fun getStickerView(): StickerView

    fun getTitleSticker() = title
    fun setTitleSticker(sticker: TextSticker?) { title = sticker }
    fun getSubtitleSticker() = subtitle
    fun setSubtitleSticker(sticker: TextSticker?) { subtitle = sticker }
    fun getTextSticker() = text
    fun setTextSticker(sticker: TextSticker?) { text = sticker }

    /** Gives this page's current index in the editor's list. */
    fun setPositionProvider(provider: () -> Int) {
        positionProvider = provider
    }

    override fun initView() {
        registerEventBus()
        getStickerView().listener = this
        // The menu offers the texts this page has placeholders for; the blank page offers all.
        val texts = PLACEHOLDERS.filter { requireView().findViewById<View>(it.value) != null }.keys
            .ifEmpty { PLACEHOLDERS.keys }
        // Kinds keep PLACEHOLDERS' insertion order with delete last, so a layout holding only
        // tv_ppt_title gives [TITLE, DELETE], and boom index 1 means delete.
        val items = (texts + DELETE).toTypedArray()
        getBoomMenuButton().setItems(items)
        getBoomMenuButton().setOnBoomListener { index ->
            if (items[index] == DELETE) {
                EventBus.getDefault().post(PptPageEvent("DELETE", position() ?: return@setOnBoomListener, null))
            } else {
                edit(items[index])
            }
        }
        // Fires only on a size change, not on a plain move; the first layout grows from 0x0, so a
        // fresh page sends its first image from here.
        getPageContainer().addOnLayoutChangeListener { _, l, t, r, b, l0, t0, r0, b0 ->
            if (r - l != r0 - l0 || b - t != b0 - t0) refresh()
        }
    }

    private fun position() = positionProvider?.invoke()?.takeIf { it >= 0 }

    private fun edit(item: String) {
        editing = item
        val current = when (item) {
            TITLE -> title
            SUBTITLE -> subtitle
            else -> text
        }
        editLauncher.launch(
            Intent(requireContext(), PptContentEditActivity::class.java)
                .putExtra("title", item)
                .putExtra("content", current?.text)
        )
    }

    open fun onTitleChanged(content: String) {
        // Size in sp and vertical place per kind: title 24 at 30%, subtitle 16 at 60% and text 14
        // at 80% of the height.
        title = putText(title, content, 24f, 0.3f)
    }

    open fun onSubtitleChanged(content: String) {
        subtitle = putText(subtitle, content, 16f, 0.6f)
    }

    open fun onTextChanged(content: String) {
        text = putText(text, content, 14f, 0.8f)
    }

    /** Updates the sticker's text, or adds a new sticker (textSize in sp) at yFraction of the page. */
    private fun putText(sticker: TextSticker?, content: String, sp: Float, yFraction: Float): TextSticker {
        val view = getStickerView()
        // An existing sticker keeps its place and wrap width and only relays out its text. A new
        // one wraps at four fifths of the sticker view, e.g. 1000 px wide gives 800 px, and is
        // added and selected at yFraction.
        val result = sticker?.also { it.text = content } ?: TextSticker(
            content,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics),
            view.width * 4 / 5
        ).also { view.addSticker(it, yFraction) }
        view.invalidate()
        refresh()
        return result
    }

    override fun onStickerDeleted(sticker: Sticker) {
        // StickerView has already removed it; clearing the reference makes the next edit of that
        // kind create a new sticker.
        if (sticker == title) title = null
        if (sticker == subtitle) subtitle = null
        if (sticker == text) text = null
        refresh()
    }

    override fun onStickerMoved(sticker: Sticker) = refresh()

    /** The editor adds pages once and then only shows or hides them. */
    private fun isShownPage() = isAdded && !isHidden && view != null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPptPageIconEvent(event: PptPageIconEvent) {
        if (!isShownPage()) return
        val path = event.path
        val drawable = (if (path != null) decode(path)?.let { BitmapDrawable(resources, it) }
        else ContextCompat.getDrawable(requireContext(), event.iconId)) ?: return
        val view = getStickerView()
        // The longer side is a third of the shorter view side, e.g. 900 x 1600 gives 300 px.
        view.addSticker(DrawableSticker(drawable, min(view.width, view.height) / 3))
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPptPageTextEvent(event: PptPageTextEvent) {
        if (!isShownPage()) return
        // Applies only when the selected sticker is a text sticker; a typeface event leaves the
        // colour alone, and a colour event leaves the typeface alone.
        val sticker = getStickerView().currentSticker as? TextSticker ?: return
        if (event.typeface != null) sticker.typeface = event.typeface else sticker.textColor = event.color
        getStickerView().invalidate()
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPptPageBgEvent(event: PptPageBgEvent) {
        if (!isShownPage()) return
        val page = getPageContainer()
        when {
            // An unreadable file returns before refresh, leaving the old background in place.
            event.path != null -> page.background = BitmapDrawable(resources, decode(event.path) ?: return)
            event.resId != 0 -> page.setBackgroundResource(event.resId)
            else -> page.setBackgroundColor(event.color)
        }
        refresh()
    }

    /** Sends the page's image once pending view changes are laid out. */
    private fun refresh() {
        view?.post { postPageImage() }
    }

    private fun postPageImage() {
        if (view == null) return
        val page = getPageContainer()
        val position = position() ?: return
        // A page not laid out yet has no size to snapshot; the next resize calls refresh again.
        if (page.width == 0 || page.height == 0) return
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        val stickers = getStickerView()
        // Handles are off only around draw, so the frame and delete handle stay out of the image
        // yet remain on screen.
        stickers.showHandles = false
        page.draw(Canvas(bitmap))
        stickers.showHandles = true
        EventBus.getDefault().post(PptPageEvent("UPDATE", position, bitmap))
    }

    /** A picked image, sampled down to about 1024 px on its longer side. */
    private fun decode(path: String): Bitmap? {
        val options = BitmapFactory.Options().also { it.inJustDecodeBounds = true }
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options)
        // Example: 4000 x 3000 gives 4000 / 1024 = 3, which the decoder rounds down to the power
        // of two 2, for 2000 x 1500. An unreadable file reports -1 sizes, so the sample stays 1
        // and the second decode returns null.
        options.inSampleSize = max(1, max(options.outWidth, options.outHeight) / 1024)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    companion object {
        private const val TITLE = "标题"
        private const val SUBTITLE = "副标题"
        private const val TEXT = "文本"
        private const val DELETE = "删除本页"
        /**
         * Maps each menu label to its placeholder view id; a page offers a kind only if its layout
         * has that id.
         */
        private val PLACEHOLDERS = linkedMapOf(
            TITLE to R.id.tv_ppt_title,
            SUBTITLE to R.id.tv_ppt_subtitle,
            TEXT to R.id.tv_ppt_text
        )
    }
}
