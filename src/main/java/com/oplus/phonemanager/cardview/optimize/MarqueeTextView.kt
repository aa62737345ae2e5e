package com.oplus.phonemanager.cardview.optimize

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One-line text that scrolls when it is too long. MarqueeTextViewEntity creates it without a layout,
 * so the marquee settings are made here.
 */
class MarqueeTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    /**
     * Always reporting focus keeps the marquee running though the view never takes real focus.
     */
    override fun isFocused(): Boolean {
        return true
    }
}
