package com.selredex.power.nnine.entity.evnet

import android.graphics.Bitmap

/** A page reports to the editor: flag "UPDATE" (new image) or "DELETE". */
class PptPageEvent(val flag: String, val position: Int, val bitmap: Bitmap?)
