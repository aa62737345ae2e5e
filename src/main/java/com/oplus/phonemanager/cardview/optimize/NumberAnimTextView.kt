/*
 * Shows a number and its unit in an inflated layout, and counts the number from a start value to
 * an end value over one second with a BigDecimal ValueAnimator. The entity either writes the end
 * value at once through setStartAndEndValue(..., true) or calls sendMessage(0). In the second case
 * the main-thread handler runs the count-up 1.5 s later and queues message 1, which clears
 * animExist after a further 1.5 s. Meanwhile setStartAndEndValue(..., false) may still change
 * endRam.
 */
package com.oplus.phonemanager.cardview.optimize

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.phonemanager.cardview.R
import java.math.BigDecimal
import java.math.RoundingMode

/** 文本动画 */
class NumberAnimTextView @JvmOverloads constructor(context: Context) : ConstraintLayout(context) {

    private var view: ViewGroup
    private var tvValue: TextView
    private var startRam = "0"
    var endRam = "0"
    private var tvUnit: TextView
    private var textUnit = ""
    private var numStart = "0"
    private var numEnd = "0"
    private var isEnableAnim = true
    private var isInt = false
    var animExist: Boolean = false

    init {
        val inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.card_view_number_text, this, true) as ViewGroup
        tvValue = view.findViewById(R.id.tv_value)
        tvUnit = view.findViewById(R.id.tv_unit)
    }

    /**
     * Message 0 starts the count-up from startRam to endRam as they stand when it fires, and keeps
     * animExist true until message 1 arrives 1.5 s later; other codes are ignored.
     */
    private val myHandler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            0 -> {
                sendMessage(1)
                animExist = true
                setNumberString(startRam, endRam, true)
            }

            1 -> {
                animExist = false
            }
        }
        true
    }

    private fun setNumberString(numberStart: String, numberEnd: String, isAnim: Boolean) {
        val blnPass = checkNumString(numberStart, numberEnd)
        if (blnPass && isAnim) {
            Log.d(TAG, "[setNumberString] start text animation")
            start(numberStart, numberEnd)
        } else {
            Log.d(TAG, "[setNumberString] numberEnd: $numberEnd")
            tvValue.text = numberEnd
        }
        tvUnit.text = textUnit
    }

    /**
     * 整数或者小数格式判定
     * numberStart：起始值
     * numberEnd：结束值
     */
    private fun checkNumString(numberStart: String, numberEnd: String): Boolean {
        // Both strings must be integers for isInt to be set, which makes format round every frame
        // to a whole number.
        val patternInt = Regex("-?\\d*")
        isInt = patternInt.matches(numberEnd) && patternInt.matches(numberStart)
        if (isInt) {
            return true
        }
        // Accepts decimals such as "12." or "3.50", or "0." followed by digits with a non-zero one
        // such as "0.05"; "0.0" fails. A start of "0" cannot match, so it is let through.
        val patternFloat = Regex("-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*")
        return if ("0" == numberStart) {
            patternFloat.matches(numberEnd)
        } else patternFloat.matches(numberEnd) && patternFloat.matches(numberStart)
    }

    /**
     * numberStart:数字动画开始值
     * numberEnd: 数字动画结束值
     */
    private fun start(numberStart: String, numberEnd: String) {
        this.numStart = numberStart
        this.numEnd = numberEnd
        // isEnableAnim is never cleared in this class, so this branch is reached only if that
        // changes; it shows the rounded end value.
        if (!isEnableAnim) {
            Log.d(TAG, "[start] isEnableAnim: $isEnableAnim")
            tvValue.text = format(BigDecimal(numberEnd))
            return
        }
        val animator = ValueAnimator.ofObject(
            BigDecimalEvaluator(),
            BigDecimal(numberStart),
            BigDecimal(numberEnd)
        )
        animator.duration = 1000
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { bg ->
            val data = bg.animatedValue as BigDecimal
            tvValue.text = format(data)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The last frame is rounded, so the exact end string replaces it.
                tvValue.text = numberEnd
            }
        })
        animator.start()
    }

    /**
     * bg:数据序列值
     * 返回：
     * 数字显示格式化.0:整数显示
     */
    fun format(bg: BigDecimal): String {
        val data = if (isInt) {
            0
        } else {
            // Scale is the number of digits after the dot in the end value: "12.34" gives 5 - 1 -
            // 2 = 2, so a frame of 6.789 shows 6.79 (HALF_UP).
            numEnd.length - 1 - numEnd.indexOf(".")
        }
        return bg.setScale(data, RoundingMode.HALF_UP).toString()
    }

    /**
     * 内部类：设置计算类
     */
    private class BigDecimalEvaluator : TypeEvaluator<Any> {
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
            val start = startValue as BigDecimal
            val end = endValue as BigDecimal
            val result = end.subtract(start)
            // Linear step start + (end - start) * fraction on the already-eased fraction; for
            // example, 0 to 12.34 at 0.5 gives 6.17 before rounding.
            return result.multiply(BigDecimal(fraction.toDouble())).add(start)
        }
    }

    fun sendMessage(what: Int) {
        if (what == 0) {
            myHandler.sendEmptyMessageDelayed(what, 1500)
        } else if (1 == what) {
            myHandler.sendEmptyMessageDelayed(what, 1500)
        }
    }

    /**
     * 设置初始值、结束值和单位
     */
    fun setStartAndEndValue(start: String, end: String, unit: String, isAnim: Boolean) {
        this.startRam = start
        this.endRam = end
        this.textUnit = unit
        if (isAnim) {
            // isAnim true writes the value at once. False only stores the values and clears
            // animExist, which leaves any queued message 0 to animate to the new endRam.
            setNumberString(start, end, false)
        } else {
            animExist = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping both codes stops a delayed count-up or flag reset from running on a detached
        // view.
        myHandler.removeMessages(0)
        myHandler.removeMessages(1)
    }

    companion object {
        private const val TAG = "NumberAnimTextView"
    }
}
