/*
 * Each instance shows one background tab chosen by its "type" argument and holds either a
 * ColorAdapter or a BackgroundImageAdapter. A tap, or an image picked through pickerLauncher, goes
 * through post(). post() first sends a PptBgEvent naming this tab, so the other tabs reset their
 * highlight to entry 0, and then sends the PptPageBgEvent for the shown page.
 */
package com.selredex.power.nnine.fragment.background

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.selredex.power.nnine.R
import com.selredex.power.nnine.adapter.BackgroundImageAdapter
import com.selredex.power.nnine.adapter.ColorAdapter
import com.selredex.power.nnine.base.BaseFragment
import com.selredex.power.nnine.download.ColorUtil
import com.selredex.power.nnine.entity.evnet.PptBgEvent
import com.selredex.power.nnine.entity.evnet.PptPageBgEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One tab of the background panel: "color" (entry 0 = none, i.e. white), or "gradient" / "img"
 * (entry 0 = none, entry 1 = pick a picture). A choice goes to the shown page as PptPageBgEvent.
 */
class PptBgFragment : BaseFragment() {
    /**
     * Read from the arguments on each access; without newInstance it is null, which fails both
     * checks and gets the image list.
     */
    private val type get() = arguments?.getString("type")
    private var colorAdapter: ColorAdapter? = null
    private var imageAdapter: BackgroundImageAdapter? = null

    /**
     * Registered at construction, as the activity result API requires; a cancelled pick (isPicker
     * false) posts nothing.
     */
    private val pickerLauncher = registerForActivityResult(MediaPickerContract()) { result ->
        if (result.isPicker) post(PptPageBgEvent(path = result.firstPath))
    }

    override fun getLayoutId(): Int = R.layout.fragment_ppt_bg

    override fun initView() {
        registerEventBus()
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler_ppt_bg)
        if (type == "color") {
            val adapter = ColorAdapter(ColorUtil.getColorList(Color.WHITE))
            adapter.setOnItemClickListener { _, _, position ->
                adapter.setSelectedPosition(position)
                post(PptPageBgEvent(color = adapter.getItem(position)))
            }
            colorAdapter = adapter
            recycler.layoutManager = GridLayoutManager(context, 10)
            recycler.adapter = adapter
        } else {
            val adapter = BackgroundImageAdapter(if (type == "gradient") gradients() else images())
            adapter.setOnItemClickListener { _, _, position ->
                when (position) {
                    // A default event has no path and resId 0, so the page falls through to a
                    // plain white colour.
                    0 -> post(PptPageBgEvent())
                    1 -> pickerLauncher.launch(MediaPickerParameter())
                    else -> post(PptPageBgEvent(resId = adapter.getItem(position)))
                }
                // Position 1 leaves the highlight where it was: a cancelled pick changes nothing,
                // and a picked image has no cell of its own.
                if (position != 1) adapter.setSelectedPosition(position)
            }
            imageAdapter = adapter
            recycler.layoutManager = GridLayoutManager(context, 4)
            recycler.adapter = adapter
        }
        (recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /** The other tabs drop their selection, then the shown page takes the background. */
    private fun post(event: PptPageBgEvent) {
        // When posted on the main thread, MAIN subscribers run at once, so other tabs clear their
        // highlight before the page changes. This tab also gets the reset but ignores its own
        // type.
        EventBus.getDefault().post(PptBgEvent(type))
        EventBus.getDefault().post(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPptBgEvent(event: PptBgEvent) {
        if (event.flag == type) return
        colorAdapter?.setSelectedPosition(0)
        imageAdapter?.setSelectedPosition(0)
    }

    /**
     * Order matters: indices 0 and 1 are handled by position as none and pick, and only the later
     * ids go out as resId.
     */
    private fun gradients() = arrayListOf(
        R.mipmap.ic_ppt_bg_none, R.mipmap.ic_ppt_bg_pick,
        R.drawable.ppt_bg_gradient_01, R.drawable.ppt_bg_gradient_02, R.drawable.ppt_bg_gradient_03,
        R.drawable.ppt_bg_gradient_04, R.drawable.ppt_bg_gradient_05, R.drawable.ppt_bg_gradient_06
    )

    private fun images() = arrayListOf(
        R.mipmap.ic_ppt_bg_none, R.mipmap.ic_ppt_bg_pick,
        R.mipmap.ic_ppt_bg_img_01, R.mipmap.ic_ppt_bg_img_02, R.mipmap.ic_ppt_bg_img_03,
        R.mipmap.ic_ppt_bg_img_04, R.mipmap.ic_ppt_bg_img_05, R.mipmap.ic_ppt_bg_img_06
    )

    companion object FACTORY {
        fun newInstance(type: String) = PptBgFragment().apply {
            arguments = Bundle().also { it.putString("type", type) }
        }
    }
}
