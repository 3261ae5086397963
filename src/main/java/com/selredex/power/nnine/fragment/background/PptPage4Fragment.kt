/*
 * A page with no placeholder text: it only supplies PptPageBaseFragment with its layout and, by
 * view id, its menu button, page container and sticker view, leaving sticker deletion and content
 * changes entirely to the base handling.
 */
package com.selredex.power.nnine.fragment.background

import android.view.View
import com.nightonke.boommenu.BoomMenuButton
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.view.stickers.StickerView

class PptPage4Fragment : PptPageBaseFragment() {

    /**
     * Looked up on every call rather than cached, so calling it without a view makes requireView
     * throw.
     */
    override fun getBoomMenuButton(): BoomMenuButton =
        requireView().findViewById(ViewIds.boom_menu_btn)

    override fun getPageContainer(): View =
        requireView().findViewById(ViewIds.fl_ppt_page)

    override fun getStickerView(): StickerView =
        requireView().findViewById(ViewIds.sticker_view)

    override fun getLayoutId(): Int = R.layout.fragment_ppt_page4

    companion object FACTORY {

        fun newInstance() = PptPage4Fragment()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
