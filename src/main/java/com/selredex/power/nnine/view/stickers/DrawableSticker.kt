package com.selredex.power.nnine.view.stickers

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import kotlin.math.max

/** A drawable (icon or picked image) scaled so its longer side is size pixels. */
class DrawableSticker(private val drawable: Drawable, size: Int) : Sticker() {
    override val width: Int
    override val height: Int

    init {
        // Drawables without an intrinsic size (shapes) become squares.
        val w = drawable.intrinsicWidth.coerceAtLeast(1)
        val h = drawable.intrinsicHeight.coerceAtLeast(1)
        val scale = size.toFloat() / max(w, h)
        width = (w * scale).toInt().coerceAtLeast(1)
        height = (h * scale).toInt().coerceAtLeast(1)
        drawable.setBounds(0, 0, width, height)
    }

    override fun drawContent(canvas: Canvas) = drawable.draw(canvas)
}
