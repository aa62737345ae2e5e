/*
 * A TextView, built from a context and XML attributes, that passes itself once to
 * COUIChangeTextUtil.setG4SuitableFontSize when constructed.
 */
package com.oplus.smartengine.assistantscreenlib.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.oplus.smartengine.assistantscreenlib.utils.COUIChangeTextUtil

class AutoSizeTextView : TextView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        COUIChangeTextUtil.setG4SuitableFontSize(this)
    }

    companion object
}
