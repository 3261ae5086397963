package com.selredex.power.nnine.entity.evnet

import android.graphics.Color

/** The shown page's background: a picked image path, else a drawable resource, else a colour. */
class PptPageBgEvent(val color: Int = Color.WHITE, val resId: Int = 0, val path: String? = null)
