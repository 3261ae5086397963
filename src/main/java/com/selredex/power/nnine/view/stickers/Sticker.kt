package com.selredex.power.nnine.view.stickers

import android.graphics.Canvas
import android.graphics.RectF

/** An item StickerView draws over its children; (x, y) is its top-left corner in the view. */
abstract class Sticker {
    var x = 0f
    var y = 0f
    abstract val width: Int
    abstract val height: Int

    /** Draws the content at (0, 0). */
    protected abstract fun drawContent(canvas: Canvas)

    fun draw(canvas: Canvas) {
        canvas.save()
        canvas.translate(x, y)
        drawContent(canvas)
        canvas.restore()
    }

    fun bounds() = RectF(x, y, x + width, y + height)

    fun contains(px: Float, py: Float) = bounds().contains(px, py)
}
