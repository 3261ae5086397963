/*
 * Size comes from a StaticLayout that is rebuilt whenever the text or the typeface changes, since
 * both change the measured width. A colour change only updates the paint the layout draws with, so
 * it needs no rebuild. width and height report the layout, so the bounds follow the text.
 */
package com.selredex.power.nnine.view.stickers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import kotlin.math.ceil
import kotlin.math.min

/** Text in one style, wrapped at maxWidth pixels; textSize is in pixels. */
class TextSticker(text: String, textSize: Float, private val maxWidth: Int) : Sticker() {
    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).also {
        it.textSize = textSize
        it.color = Color.BLACK
    }
    private var layout = build(text)

    var text: String = text
        set(value) {
            field = value
            layout = build(value)
        }

    var typeface: Typeface = Typeface.DEFAULT
        set(value) {
            field = value
            paint.typeface = value
            layout = build(text)
        }

    var textColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
        }

    override val width: Int get() = layout.width
    override val height: Int get() = layout.height

    @Suppress("DEPRECATION") // StaticLayout.Builder needs API 23; minSdk is 21
    private fun build(s: String): StaticLayout {
        // Width is the text's one-line width, capped at maxWidth and at least 1: a 300 px line
        // with maxWidth 800 stays 300, while a 1200 px line wraps at 800 onto more lines.
        val w = min(ceil(Layout.getDesiredWidth(s, paint)).toInt(), maxWidth).coerceAtLeast(1)
        return StaticLayout(s, paint, w, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
    }

    override fun drawContent(canvas: Canvas) = layout.draw(canvas)
}
