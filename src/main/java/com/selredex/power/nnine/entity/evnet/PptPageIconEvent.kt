package com.selredex.power.nnine.entity.evnet

/** Adds an icon to the shown page: a drawable resource id, or a picked image file. */
class PptPageIconEvent private constructor(val path: String?, val iconId: Int) {
    constructor(path: String) : this(path, 0)
    constructor(iconId: Int) : this(null, iconId)
}
