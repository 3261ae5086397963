package com.selredex.power.nnine.entity.evnet

import android.graphics.Typeface

/** Styles the shown page's selected text sticker: a typeface, or else a colour. */
class PptPageTextEvent private constructor(val typeface: Typeface?, val color: Int) {
    constructor(typeface: Typeface) : this(typeface, 0)
    constructor(color: Int) : this(null, color)
}
