/*
 * A fragment that shows one of two pickers for slide text, chosen by its "flag" argument: a
 * 4-column grid of bundled font assets or a 10-column grid of colors. A tap posts a
 * PptPageTextEvent carrying either a Typeface or the chosen color on the default EventBus, for
 * whichever screen is listening. A PptTextEvent received on the main thread moves the color
 * selection back to the first item.
 */
package com.selredex.power.nnine.fragment.background

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.selredex.power.nnine.R
import com.selredex.power.nnine.adapter.ColorAdapter
import com.selredex.power.nnine.adapter.FontAdapter
import com.selredex.power.nnine.base.BaseFragment
import com.selredex.power.nnine.download.ColorUtil
import com.selredex.power.nnine.entity.evnet.PptPageTextEvent
import com.selredex.power.nnine.entity.evnet.PptTextEvent
import kotlinx.android.synthetic.main.fragment_ppt_text.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PptTextFragment(private val defaultFlag: Int = 1) : BaseFragment() {
    private var colorAdapter: ColorAdapter? = null
    private var fontAdapter: FontAdapter? = null
    private var flag: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_ppt_text
    }

    override fun initView() {
        registerEventBus()
        val bundle = arguments
        // Only a null arguments bundle falls back to defaultFlag. A bundle without the key yields
        // 0 from getInt, which selects the color list.
        flag = bundle?.getInt("flag") ?: defaultFlag
        // flag 1 shows the font list, any other value the color list
        if (flag == 1) {
            setupFontList()
        } else {
            setupColorList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPptTextEvent(event: PptTextEvent) {
        // In font mode colorAdapter is never created, so this event has no effect there.
        colorAdapter?.selectedPosition = 0
    }

    private fun setupFontList() {
        recycler_ppt_text_font.visibility = View.VISIBLE


        recycler_ppt_text_color.visibility = View.GONE


        val fontList: MutableList<String> = ArrayList()
        // Position 0 is left empty as the default-typeface choice, ahead of the asset fonts.
        fontList.add("")

        val fontDirPath = "fonts"
        val assets = mContext.assets
        val fontFiles = assets.list(fontDirPath)!!
        for (i in fontFiles.indices) {
            // Asset names are listed relative to the folder, so each gets the "fonts/" prefix that
            // createFromAsset needs, e.g. "a.ttf" becomes "fonts/a.ttf".
            fontList.add(fontDirPath + "/" + fontFiles[i])
        }


        fontAdapter = FontAdapter(fontList)
        fontAdapter?.apply {
            setOnItemClickListener { _, _, position ->
                // an empty entry stands for the default typeface
                val typeface = if (fontAdapter!!.getItem(position).isEmpty()) {
                    Typeface.DEFAULT
                } else {
                    Typeface.createFromAsset(
                        this@PptTextFragment.mContext.assets,
                        fontAdapter!!.getItem(position),
                    )
                }
                EventBus.getDefault().post(PptPageTextEvent(typeface))
            }
        }


        with(recycler_ppt_text_font) {
            layoutManager = GridLayoutManager(this@PptTextFragment.context, 4)
            adapter = fontAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }


    }

    private fun setupColorList() {
        recycler_ppt_text_font.visibility = View.GONE
        recycler_ppt_text_color.visibility = View.VISIBLE

        colorAdapter = ColorAdapter(ColorUtil.getColorList(Color.BLACK))
        colorAdapter?.apply {
            setOnItemClickListener { _, _, position ->
                colorAdapter?.selectedPosition = position
                EventBus.getDefault().post(PptPageTextEvent(colorAdapter!!.getItem(position)))
            }
        }




        with(recycler_ppt_text_color) {
            layoutManager = GridLayoutManager(this@PptTextFragment.context, 10)
            adapter = colorAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(flag: Int): PptTextFragment {
            // The flag is also stored in arguments, because initView reads arguments first and
            // they are restored when the framework recreates the fragment.
            val pptTextFragment = PptTextFragment(flag)
            val bundle = Bundle()
            bundle.putInt("flag", flag)
            pptTextFragment.arguments = bundle
            return pptTextFragment
        }
    }
}
