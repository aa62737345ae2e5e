/*
 * Draws text as fill plus stroke so the letters look thicker. The stroke width comes from the
 * text_weight attribute, or from layout_dp_070 when the attribute is absent.
 */
package com.oplus.dragonfly.timer.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.oplus.dialclock.R

class BoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        paint.style = Paint.Style.FILL_AND_STROKE

        context.resources?.apply {
            var weight = getDimension(R.dimen.layout_dp_070)
            // With no XML attributes, for example when built in code, the default dimension is
            // used.
            if (attrs != null) {
                obtainAttributes(attrs, R.styleable.BoldTextView).apply {
                    weight = getDimension(R.styleable.BoldTextView_text_weight, weight )
                    recycle()
                }
            }
            paint.strokeWidth = weight

        }
    }
}
