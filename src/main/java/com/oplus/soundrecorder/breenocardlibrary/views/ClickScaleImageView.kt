/*
 * Image view that shrinks to 85 percent of its size while pressed and returns to full size on
 * release or cancel, each over 250 ms. The touch listener only starts these animations and then
 * passes every event on to the view's own handling.
 */
package com.oplus.soundrecorder.breenocardlibrary.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

@SuppressLint("ClickableViewAccessibility")
class ClickScaleImageView constructor(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatImageView(context, attrs) {

    init {
        setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    animate()
                        .scaleX(ANIMATE_SCALE).scaleY(ANIMATE_SCALE)
                        .setDuration(250)
                        .start()
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    animate()
                        .scaleX(1f).scaleY(1f)
                        .setDuration(250)
                        .start()
                }

                else -> {
                }
            }
            // Returning onTouchEvent's result keeps normal click handling, which this listener
            // would otherwise swallow.
            onTouchEvent(motionEvent)
        }
    }

    companion object {
        const val ANIMATE_SCALE = 0.85f
    }

}
