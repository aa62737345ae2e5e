// Stands in for the COUI button widget that the dragonfly app card inflates (COUI support classes are not served).
package com.renlano.dragonfly.coui.button

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

open class COUIButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    /**
     * Draws the content dimmed, as if disabled, while the button stays enabled and clickable.
     */
    var fakeDisable: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    override fun onDraw(canvas: Canvas) {
        if (!fakeDisable) {
            super.onDraw(canvas)
            return
        }
        val save = canvas.saveLayerAlpha(null, FAKE_DISABLED_ALPHA)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }

    private companion object {
        const val FAKE_DISABLED_ALPHA = 77
    }
}
