/*
 * Forwards a view's layout change to onLayout only when its bounds differ; all three properties
 * must be set before the listener is added, and both Rects are overwritten on each call.
 */
package com.oplus.soundrecorder.breenocardlibrary.utils

import android.graphics.Rect
import android.view.View

class DoOnLayoutChangeListener : View.OnLayoutChangeListener {

    lateinit var newRect: Rect
    lateinit var oldRect: Rect
    lateinit var onLayout: (View, Rect, Rect) -> Unit

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        newRect.set(left, top, right, bottom)
        oldRect.set(oldLeft, oldTop, oldRight, oldBottom)

        if (newRect != oldRect) {
            onLayout.invoke(view, newRect, oldRect)
        }
    }
}
