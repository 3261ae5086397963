/*
 * Shows a five-column grid of icon choices for a page and posts the user's choice on the default
 * EventBus as a PptPageIconEvent. initView uses the flag to pick a pair of resource lists. One is
 * a display list whose first cell opens a media picker. The other is a parallel data list whose
 * entries are posted when any other cell is tapped. The picker launcher is registered in onAttach,
 * before any cell can be clicked, and its result goes to PickerResultCallback, which posts the
 * chosen file's first path instead of a resource id.
 */
package com.selredex.power.nnine.fragment.background

import android.content.Context
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.adapter.IconAdapter
import com.selredex.power.nnine.base.BaseFragment
import com.selredex.power.nnine.entity.evnet.PptPageIconEvent
import org.greenrobot.eventbus.EventBus

/**
 * defaultFlag is read only when the fragment has no arguments bundle at all.
 */
class IconFragment(private val defaultFlag: Int = 1) : BaseFragment() {

    /**
     * Set by initView and read only there, so its starting value of 1 matters only before initView
     * runs.
     */
    private var currentFlag = 1

    /**
     * Assigned in onAttach and read only by the grid's click handler; this works because a
     * fragment is attached before its view and grid exist.
     */
    private lateinit var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>

    /**
     * One shared object with no fields, so every fragment instance registers the same callback.
     */
    private object PickerResultCallback : ActivityResultCallback<MediaPickerResult> {
        override fun onActivityResult(result: MediaPickerResult) {
            // When the picker reports no selection, nothing is posted.
            if (result.isPicker) {
                EventBus.getDefault().post(PptPageIconEvent(result.firstPath))
            }
        }
    }

    /**
     * Display list for flag 1: the extra ic_ppt_icon_s entry at index 0 is the picker cell,
     * followed by 30 icons, 31 in all. That is one more than getD1IconIds, so grid position n
     * lines up with data index n - 1.
     */
    private fun getS1IconIds() = arrayListOf(
        R.mipmap.ic_ppt_icon_s,
        R.mipmap.ic_ppt_icon_s1_01,
        R.mipmap.ic_ppt_icon_s1_02,
        R.mipmap.ic_ppt_icon_s1_03,
        R.mipmap.ic_ppt_icon_s1_04,
        R.mipmap.ic_ppt_icon_s1_05,
        R.mipmap.ic_ppt_icon_s1_06,
        R.mipmap.ic_ppt_icon_s1_07,
        R.mipmap.ic_ppt_icon_s1_08,
        R.mipmap.ic_ppt_icon_s1_09,
        R.mipmap.ic_ppt_icon_s1_10,
        R.mipmap.ic_ppt_icon_s1_11,
        R.mipmap.ic_ppt_icon_s1_12,
        R.mipmap.ic_ppt_icon_s1_13,
        R.mipmap.ic_ppt_icon_s1_14,
        R.mipmap.ic_ppt_icon_s1_15,
        R.mipmap.ic_ppt_icon_s1_16,
        R.mipmap.ic_ppt_icon_s1_17,
        R.mipmap.ic_ppt_icon_s1_18,
        R.mipmap.ic_ppt_icon_s1_19,
        R.mipmap.ic_ppt_icon_s1_20,
        R.mipmap.ic_ppt_icon_s1_21,
        R.mipmap.ic_ppt_icon_s1_22,
        R.mipmap.ic_ppt_icon_s1_23,
        R.mipmap.ic_ppt_icon_s1_24,
        R.mipmap.ic_ppt_icon_s1_25,
        R.mipmap.ic_ppt_icon_s1_26,
        R.mipmap.ic_ppt_icon_s1_27,
        R.mipmap.ic_ppt_icon_s1_28,
        R.mipmap.ic_ppt_icon_s1_29,
        R.mipmap.ic_ppt_icon_s1_30
    )

    /**
     * Resource ids that are actually posted for flag 1; 30 entries, indexed by grid position minus
     * one, so their order must follow s1_01..s1_30 in getS1IconIds.
     */
    private fun getD1IconIds() = arrayListOf(
        R.mipmap.ic_ppt_icon_d1_01,
        R.mipmap.ic_ppt_icon_d1_02,
        R.mipmap.ic_ppt_icon_d1_03,
        R.mipmap.ic_ppt_icon_d1_04,
        R.mipmap.ic_ppt_icon_d1_05,
        R.mipmap.ic_ppt_icon_d1_06,
        R.mipmap.ic_ppt_icon_d1_07,
        R.mipmap.ic_ppt_icon_d1_08,
        R.mipmap.ic_ppt_icon_d1_09,
        R.mipmap.ic_ppt_icon_d1_10,
        R.mipmap.ic_ppt_icon_d1_11,
        R.mipmap.ic_ppt_icon_d1_12,
        R.mipmap.ic_ppt_icon_d1_13,
        R.mipmap.ic_ppt_icon_d1_14,
        R.mipmap.ic_ppt_icon_d1_15,
        R.mipmap.ic_ppt_icon_d1_16,
        R.mipmap.ic_ppt_icon_d1_17,
        R.mipmap.ic_ppt_icon_d1_18,
        R.mipmap.ic_ppt_icon_d1_19,
        R.mipmap.ic_ppt_icon_d1_20,
        R.mipmap.ic_ppt_icon_d1_21,
        R.mipmap.ic_ppt_icon_d1_22,
        R.mipmap.ic_ppt_icon_d1_23,
        R.mipmap.ic_ppt_icon_d1_24,
        R.mipmap.ic_ppt_icon_d1_25,
        R.mipmap.ic_ppt_icon_d1_26,
        R.mipmap.ic_ppt_icon_d1_27,
        R.mipmap.ic_ppt_icon_d1_28,
        R.mipmap.ic_ppt_icon_d1_29,
        R.mipmap.ic_ppt_icon_d1_30
    )

    /**
     * Display list used for every flag other than 1: the same picker entry plus 30 icons.
     */
    private fun getS2IconIds() = arrayListOf(
        R.mipmap.ic_ppt_icon_s,
        R.mipmap.ic_ppt_icon_s2_01,
        R.mipmap.ic_ppt_icon_s2_02,
        R.mipmap.ic_ppt_icon_s2_03,
        R.mipmap.ic_ppt_icon_s2_04,
        R.mipmap.ic_ppt_icon_s2_05,
        R.mipmap.ic_ppt_icon_s2_06,
        R.mipmap.ic_ppt_icon_s2_07,
        R.mipmap.ic_ppt_icon_s2_08,
        R.mipmap.ic_ppt_icon_s2_09,
        R.mipmap.ic_ppt_icon_s2_10,
        R.mipmap.ic_ppt_icon_s2_11,
        R.mipmap.ic_ppt_icon_s2_12,
        R.mipmap.ic_ppt_icon_s2_13,
        R.mipmap.ic_ppt_icon_s2_14,
        R.mipmap.ic_ppt_icon_s2_15,
        R.mipmap.ic_ppt_icon_s2_16,
        R.mipmap.ic_ppt_icon_s2_17,
        R.mipmap.ic_ppt_icon_s2_18,
        R.mipmap.ic_ppt_icon_s2_19,
        R.mipmap.ic_ppt_icon_s2_20,
        R.mipmap.ic_ppt_icon_s2_21,
        R.mipmap.ic_ppt_icon_s2_22,
        R.mipmap.ic_ppt_icon_s2_23,
        R.mipmap.ic_ppt_icon_s2_24,
        R.mipmap.ic_ppt_icon_s2_25,
        R.mipmap.ic_ppt_icon_s2_26,
        R.mipmap.ic_ppt_icon_s2_27,
        R.mipmap.ic_ppt_icon_s2_28,
        R.mipmap.ic_ppt_icon_s2_29,
        R.mipmap.ic_ppt_icon_s2_30
    )

    /**
     * Data list paired with getS2IconIds; adding or removing an entry here without the matching
     * display entry shifts the position - 1 mapping.
     */
    private fun getD2IconIds() = arrayListOf(
        R.mipmap.ic_ppt_icon_d2_01,
        R.mipmap.ic_ppt_icon_d2_02,
        R.mipmap.ic_ppt_icon_d2_03,
        R.mipmap.ic_ppt_icon_d2_04,
        R.mipmap.ic_ppt_icon_d2_05,
        R.mipmap.ic_ppt_icon_d2_06,
        R.mipmap.ic_ppt_icon_d2_07,
        R.mipmap.ic_ppt_icon_d2_08,
        R.mipmap.ic_ppt_icon_d2_09,
        R.mipmap.ic_ppt_icon_d2_10,
        R.mipmap.ic_ppt_icon_d2_11,
        R.mipmap.ic_ppt_icon_d2_12,
        R.mipmap.ic_ppt_icon_d2_13,
        R.mipmap.ic_ppt_icon_d2_14,
        R.mipmap.ic_ppt_icon_d2_15,
        R.mipmap.ic_ppt_icon_d2_16,
        R.mipmap.ic_ppt_icon_d2_17,
        R.mipmap.ic_ppt_icon_d2_18,
        R.mipmap.ic_ppt_icon_d2_19,
        R.mipmap.ic_ppt_icon_d2_20,
        R.mipmap.ic_ppt_icon_d2_21,
        R.mipmap.ic_ppt_icon_d2_22,
        R.mipmap.ic_ppt_icon_d2_23,
        R.mipmap.ic_ppt_icon_d2_24,
        R.mipmap.ic_ppt_icon_d2_25,
        R.mipmap.ic_ppt_icon_d2_26,
        R.mipmap.ic_ppt_icon_d2_27,
        R.mipmap.ic_ppt_icon_d2_28,
        R.mipmap.ic_ppt_icon_d2_29,
        R.mipmap.ic_ppt_icon_d2_30
    )

    override fun initView() {
        // Arguments take precedence over the constructor value. A bundle that lacks the "flag" key
        // makes getInt return 0, so there is no fallback to defaultFlag, and 0 selects the second
        // icon set.
        currentFlag = arguments?.getInt("flag") ?: defaultFlag
        val adapterIcons = if (currentFlag == 1) getS1IconIds() else getS2IconIds()
        val dataIcons = if (currentFlag == 1) getD1IconIds() else getD2IconIds()
        val adapter = IconAdapter(adapterIcons).apply {
            setOnItemClickListener { _, _, position ->
                // The first cell opens the image picker; the others map to the icon list shifted by one.
                if (position == 0) {
                    // Each launch uses a fresh default MediaPickerParameter; the result arrives
                    // through PickerResultCallback, not through this listener.
                    pickerLauncher.launch(MediaPickerParameter())
                } else {
                    // Worked case: with flag 1, tapping position 5 shows ic_ppt_icon_s1_05 and
                    // posts dataIcons[4], ic_ppt_icon_d1_05; positions 1..30 keep the index within
                    // 0..29.
                    EventBus.getDefault().post(PptPageIconEvent(dataIcons[position - 1]))
                }
            }
        }
        // requireView throws when there is no view, so initView must only run while the fragment
        // has one.
        requireView().findViewById<RecyclerView>(ViewIds.recycler_ppt_icon).apply {
            layoutManager = GridLayoutManager(this@IconFragment.context, 5)
            this.adapter = adapter
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // registerForActivityResult has to be called before the fragment is created, and onAttach
        // runs earlier than that; each attach registers and assigns a new launcher.
        pickerLauncher = registerForActivityResult(MediaPickerContract(), PickerResultCallback)
    }

    override fun getLayoutId(): Int = R.layout.fragment_icon

    companion object FACTORY {

        /**
         * The flag is passed to the constructor and also saved in arguments, which initView
         * reads first.
         */
        fun newInstance(flag: Int): IconFragment {
            val fragment = IconFragment(flag)
            fragment.arguments = Bundle().also {
                // The key must match the "flag" key read in initView.
                it.putInt("flag", flag)
            }
            return fragment
        }

    }

    /**
     * Adds nothing beyond the base class behavior.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
