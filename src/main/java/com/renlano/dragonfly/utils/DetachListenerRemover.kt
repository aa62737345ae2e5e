/*
 * Removes the given layout listener, and itself, from the view on the first window detach, so the
 * layout hook lasts only while the view stays attached.
 */
package com.renlano.dragonfly.utils

import android.view.View

class DetachListenerRemover(
    @JvmField val targetView: View,
    @JvmField val layoutListener: View.OnLayoutChangeListener
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // 附加到窗口时无需处理
    }

    override fun onViewDetachedFromWindow(view: View) {
        targetView.removeOnAttachStateChangeListener(this)
        targetView.removeOnLayoutChangeListener(layoutListener)
    }
}
