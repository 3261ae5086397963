/*
 * Keeps its stickers in a list whose order is the draw order, so the last one added is on top and
 * wins hit tests. dispatchDraw paints them after the children, then draws the frame and red handle
 * around currentSticker while showHandles is on. onTouchEvent deletes through the handle, selects,
 * and drags by per-event deltas. It tells the listener on a delete and on lift after a real drag.
 */
package com.selredex.power.nnine.view.stickers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.hypot

/**
 * Draws its stickers over its children. A tap selects the topmost sticker under it, a drag moves
 * it, and the round handle at the selected sticker's top-right corner deletes it.
 */
class StickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnStickerListener {
        fun onStickerDeleted(sticker: Sticker)
        fun onStickerMoved(sticker: Sticker)
    }

    private val stickers = ArrayList<Sticker>()
    var currentSticker: Sticker? = null
        private set
    var listener: OnStickerListener? = null
    /** Selection frame and delete handle; turned off while the page is drawn into a bitmap. */
    var showHandles = true
    private val radius = 10 * resources.displayMetrics.density
    private val framePaint = strokePaint(Color.rgb(0x2F, 0x6B, 0xFF))
    private val crossPaint = strokePaint(Color.WHITE)
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).also { it.color = Color.RED }
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false

    private fun strokePaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = radius / 5
        it.color = color
    }

    /** Adds the sticker centred across, its centre at yFraction of the height, and selects it. */
    fun addSticker(sticker: Sticker, yFraction: Float = 0.5f) {
        // Example: a view of 1000 x 1600, a sticker of 800 x 60 and yFraction 0.3 give x = 100 and
        // y = 480 - 30 = 450.
        sticker.x = (width - sticker.width) / 2f
        sticker.y = height * yFraction - sticker.height / 2f
        stickers.add(sticker)
        currentSticker = sticker
        invalidate()
    }

    fun removeSticker(sticker: Sticker) {
        stickers.remove(sticker)
        if (currentSticker == sticker) currentSticker = null
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        stickers.forEach { it.draw(canvas) }
        val b = currentSticker?.bounds() ?: return
        if (!showHandles) return
        canvas.drawRect(b, framePaint)
        canvas.drawCircle(b.right, b.top, radius, handlePaint)
        val d = radius / 2
        canvas.drawLine(b.right - d, b.top - d, b.right + d, b.top + d, crossPaint)
        canvas.drawLine(b.right - d, b.top + d, b.right + d, b.top - d, crossPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val current = currentSticker
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val b = current?.bounds()
                // The handle is tested first, in a circle of 1.5 radius around the top-right
                // corner, so a tap there deletes even over another sticker.
                if (current != null && b != null && hypot(event.x - b.right, event.y - b.top) <= radius * 1.5f) {
                    removeSticker(current)
                    listener?.onStickerDeleted(current)
                    return true
                }
                // A tap on empty space clears the selection and returns false, so the view gets no
                // more events of that gesture; MOVE and UP act only after a hit.
                currentSticker = stickers.lastOrNull { it.contains(event.x, event.y) }
                lastX = event.x
                lastY = event.y
                moved = false
                invalidate()
                return currentSticker != null
            }
            MotionEvent.ACTION_MOVE -> if (current != null) {
                // Moves by the change since the last event, with no clamping, so a sticker can be
                // dragged off the view.
                current.x += event.x - lastX
                current.y += event.y - lastY
                lastX = event.x
                lastY = event.y
                moved = true
                invalidate()
            }
            // A tap that only selects does not notify, so it causes no page refresh.
            MotionEvent.ACTION_UP -> if (current != null && moved) listener?.onStickerMoved(current)
        }
        return true
    }
}
