package com.oplus.smartengine.assistantscreenlib.step.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil

/**
 * Step-count display: holds one CountView and counts it up (or down) to each new number.
 */
class CountLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val mCountView = CountView(context)

    init {
        addView(mCountView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * A number that is not an integer is shown as it is, without counting.
     */
    fun setStepAnim(number: String) {
        val steps = number.toIntOrNull()
        if (steps == null) {
            mCountView.text = number
        } else {
            mCountView.startAnim(steps, COUNT_DURATION)
        }
    }

    /**
     * fontRes is a font resource of the given (card package) context.
     */
    fun setTextFont(context: Context, fontRes: Int) {
        try {
            mCountView.typeface = ResourcesCompat.getFont(context, fontRes)
        } catch (e: Exception) {
            LogUtil.w("CountLayoutView", "setTextFont error: ${e.message}")
        }
    }

    companion object {
        private const val COUNT_DURATION = 800L
    }
}
