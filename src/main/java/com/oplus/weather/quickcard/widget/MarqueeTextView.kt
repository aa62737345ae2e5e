package com.oplus.weather.quickcard.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView : AppCompatTextView  {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,defStyleAttr) {
        // Also made without a layout (the phone manager's marquee card), so the marquee is set up here.
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    /**
     * Always reporting focus keeps marquee scrolling running even though the view never takes real
     * focus.
     */
    override fun isFocused(): Boolean {
        return true
    }
}
