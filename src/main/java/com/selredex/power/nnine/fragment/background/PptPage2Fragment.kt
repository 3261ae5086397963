/*
 * A page with title and body-text placeholders that gives PptPageBaseFragment its layout, menu
 * button, page container and sticker view. Changing the title or text hides the matching TextView
 * with INVISIBLE. Deleting the sticker stored for that role shows the TextView again and clears
 * the stored sticker. The getters use requireView, so they work only while the view exists.
 */
package com.selredex.power.nnine.fragment.background

import android.view.View
import android.widget.TextView
import com.nightonke.boommenu.BoomMenuButton
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.view.stickers.Sticker
import com.selredex.power.nnine.view.stickers.StickerView

class PptPage2Fragment : PptPageBaseFragment() {

    /**
     * Equality against the stored title and text stickers chooses the placeholder to restore; an
     * unmatched sticker only reaches the base handling, which always runs last.
     */
    override fun onStickerDeleted(sticker: Sticker) = sticker.let { deleted ->
        when (deleted) {
            getTitleSticker() -> {
                requireView().findViewById<TextView>(ViewIds.tv_ppt_title).visibility = View.VISIBLE
                setTitleSticker(null)
            }
            getTextSticker() -> {
                requireView().findViewById<TextView>(ViewIds.tv_ppt_text).visibility = View.VISIBLE
                setTextSticker(null)
            }
        }
        super.onStickerDeleted(deleted)
    }

    override fun onTextChanged(content: String) {
        super.onTextChanged(content)
        requireView().findViewById<TextView>(ViewIds.tv_ppt_text).visibility = View.INVISIBLE
    }

    override fun onTitleChanged(content: String) {
        super.onTitleChanged(content)
        requireView().findViewById<TextView>(ViewIds.tv_ppt_title).visibility = View.INVISIBLE
    }

    override fun getBoomMenuButton(): BoomMenuButton =
        requireView().findViewById(ViewIds.boom_menu_btn)

    override fun getPageContainer(): View =
        requireView().findViewById(ViewIds.fl_ppt_page)

    override fun getStickerView(): StickerView =
        requireView().findViewById(ViewIds.sticker_view)

    override fun getLayoutId(): Int = R.layout.fragment_ppt_page2

    companion object FACTORY {

        fun newInstance() = PptPage2Fragment()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
