/*
 * A page with a single body-text placeholder. Changing the text hides that TextView with
 * INVISIBLE, and deleting the stored text sticker shows it again and clears the stored sticker.
 * Its getters give PptPageBaseFragment the menu button, page container and sticker view by view
 * id.
 */
package com.selredex.power.nnine.fragment.background

import android.view.View
import android.widget.TextView
import com.nightonke.boommenu.BoomMenuButton
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.view.stickers.Sticker
import com.selredex.power.nnine.view.stickers.StickerView

class PptPage3Fragment : PptPageBaseFragment() {

    /**
     * Any other deleted sticker skips the reset; the base handling runs after the when in every
     * case.
     */
    override fun onStickerDeleted(sticker: Sticker) = sticker.let { deleted ->
        when (deleted) {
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

    override fun getBoomMenuButton(): BoomMenuButton =
        requireView().findViewById(ViewIds.boom_menu_btn)

    override fun getPageContainer(): View =
        requireView().findViewById(ViewIds.fl_ppt_page)

    override fun getStickerView(): StickerView =
        requireView().findViewById(ViewIds.sticker_view)

    override fun getLayoutId(): Int = R.layout.fragment_ppt_page3

    companion object FACTORY {

        fun newInstance() = PptPage3Fragment()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
