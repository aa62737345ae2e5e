package com.oplus.weather.quickcard.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView : AppCompatTextView  {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,defStyleAttr)

    /**
     * Always reporting focus keeps marquee scrolling running even though the view never takes real
     * focus.
     */
    override fun isFocused(): Boolean {
        return true
    }
}
