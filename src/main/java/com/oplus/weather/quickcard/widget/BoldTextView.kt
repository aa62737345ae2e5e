/*
 * Draws text with a fake bold weight by filling and stroking each glyph, with the stroke width
 * taken from the bold dimension resource. If the view's XML sets text_weight, that attribute's
 * value is used instead. The width is set once, in the three-argument constructor, which the other
 * two constructors call.
 */
package com.oplus.weather.quickcard.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.utils.DebugLog

class BoldTextView : AppCompatTextView {
    companion object {
        private const val TAG = "BoldTextView"
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // FILL_AND_STROKE centres the stroke on each glyph outline, so half the stroke width is
        // added around every glyph, which thickens the text.
        paint.style = Paint.Style.FILL_AND_STROKE
        val resources = context.resources
        if (resources != null) {
            val weight = R.dimen.weather_quick_card_text_size_bold
            var text_weight: Float = resources.getDimension(weight)
            // Values above 2 are read as the raw float instead of a dimension
            if (text_weight > 2) {
                val typedValue = TypedValue()
                // complexToFloat returns the number without density scaling: 1.5dp on a density-2
                // screen gives 3.0 from getDimension, which is above 2, so 1.5 is used.
                resources.getValue(weight, typedValue, true)
                text_weight = TypedValue.complexToFloat(typedValue.data)
            }
            if (attrs != null) {
                val array = resources.obtainAttributes(attrs, R.styleable.BoldTextView)
                // A density-scaled text_weight attribute replaces the resource value, which only
                // serves as the default.
                text_weight = array.getDimension(R.styleable.BoldTextView_text_weight, text_weight)
                array.recycle()
            }
            paint.strokeWidth = text_weight
            DebugLog.w(TAG, "paint.strokeWidth:$text_weight")
        }
    }

    /**
     * Always reports focus, whatever the view's real focus state is.
     */
    override fun isFocused(): Boolean {
        return true
    }
}
