package com.selredex.power.nnine.entity

import android.graphics.Bitmap
import com.selredex.power.nnine.fragment.background.PptPageBaseFragment

/** One page of the deck: its fragment and its latest rendered image (thumbnail and saved page). */
class PptPageModel(val fragment: PptPageBaseFragment) {
    var bitmap: Bitmap? = null
}
