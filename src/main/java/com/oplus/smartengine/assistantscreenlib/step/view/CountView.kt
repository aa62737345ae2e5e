/*
 * A single-line, centered TextView that shows an integer step count and animates it from the last
 * shown value to a new one. startAnim drives a ValueAnimator whose updates rewrite the text, and
 * detaching cancels it and puts the final value back in the text.
 */
package com.oplus.smartengine.assistantscreenlib.step.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.PathInterpolator
import android.widget.TextView
import com.oplus.smartengine.assistantscreenlib.R
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import java.util.Locale

@SuppressLint("AppCompatCustomView")
class CountView(context: Context) : TextView(context) {
    companion object {
        private val pathInterpolator = PathInterpolator(0.0f, 0.0f, 0.10f, 1.0f)
    }

    @Volatile
    private var mLastSteps = 0

    @Volatile
    private var valueAnimator: ValueAnimator? = null

    init {
        gravity = Gravity.CENTER
        // Top padding is lowered by 4.67 dp converted to pixels and rounded with +0.5; at density
        // 3 that is -14.01 + 0.5 = -13.51, truncated to -13 px.
        setPadding(
            paddingStart,
            paddingTop + (-4.67 * context.applicationContext.resources.displayMetrics.density + 0.5f).toInt(),
            paddingEnd,
            paddingBottom
        )
        setTextColor(resources.getColor(R.color.step_count_view_color))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        setTextView(mLastSteps)
    }

    fun setTextViewSize(textSize: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
    }

    fun setTextFont(context: Context, fontRes: String) {
        try {
            typeface = Typeface.create(fontRes, Typeface.BOLD)
        } catch (e: Exception) {
            LogUtil.w("CountView", "setTextFont error: ${e.message}")
        }
    }

    private fun setTextView(steps: Int) {
        text = String.format(Locale.getDefault(), "%d", steps)
    }

    fun startAnim(steps: Int, duration: Long) {
        // Ignores repeats and negative counts. mLastSteps is set to the target at once, so a call
        // made mid-animation starts from the previous target, not the number on screen; e.g. 100
        // to 250 counts up over the given duration, and a second call with 250 does nothing.
        if (mLastSteps != steps && steps >= 0) {
            valueAnimator?.cancel()
            val animator = ValueAnimator.ofInt(mLastSteps, steps)
            animator.duration = duration
            animator.addUpdateListener {
                setTextView(it.animatedValue as Int)
            }
            animator.interpolator = pathInterpolator
            animator.start()
            valueAnimator = animator
            mLastSteps = steps
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling leaves the text at an intermediate value, so it is reset to mLastSteps.
        valueAnimator?.cancel()
        setTextView(mLastSteps)
        clearAnimation()
    }
}
