/*
 * A page with title and subtitle placeholder TextViews that gives PptPageBaseFragment its layout,
 * menu button, page container and sticker view. Changing the title or subtitle makes the matching
 * placeholder INVISIBLE, which keeps its layout space. Deleting the sticker stored for that role
 * shows the placeholder again and clears the stored sticker. Every getter finds its view through
 * requireView, so it may only be called while the view exists.
 */
package com.selredex.power.nnine.fragment.background

import android.view.View
import android.widget.TextView
import com.nightonke.boommenu.BoomMenuButton
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.view.stickers.Sticker
import com.selredex.power.nnine.view.stickers.StickerView

class PptPage1Fragment : PptPageBaseFragment() {

    /**
     * The when compares the deleted sticker with each stored one by equality; a sticker that
     * matches neither skips to the base handling, which runs in every case after any reset.
     */
    override fun onStickerDeleted(sticker: Sticker) = sticker.let { deleted ->
        when (deleted) {
            getTitleSticker() -> {
                requireView().findViewById<TextView>(ViewIds.tv_ppt_title).visibility = View.VISIBLE
                setTitleSticker(null)
            }
            getSubtitleSticker() -> {
                requireView().findViewById<TextView>(ViewIds.tv_ppt_subtitle).visibility = View.VISIBLE
                setSubtitleSticker(null)
            }
        }
        super.onStickerDeleted(deleted)
    }

    override fun onSubtitleChanged(content: String) {
        super.onSubtitleChanged(content)
        requireView().findViewById<TextView>(ViewIds.tv_ppt_subtitle).visibility = View.INVISIBLE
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

    override fun getLayoutId(): Int = R.layout.fragment_ppt_page1

    companion object FACTORY {

        fun newInstance() = PptPage1Fragment()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
