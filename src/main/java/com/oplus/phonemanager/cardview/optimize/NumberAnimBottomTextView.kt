/*
 * Holds one TextView that shows a numeric string, either set directly or counted with a
 * ValueAnimator over BigDecimal values. Callers store the start and end with setStartAndEndValue
 * and call sendMessage(0). When that delayed main-thread message fires, the view animates from
 * startRam to endRam and schedules message 1, which clears animExist. animExist therefore covers
 * the window from the request until that clearing message.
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

class NumberAnimBottomTextView @JvmOverloads constructor(context: Context) :
    ConstraintLayout(context) {
    /**
     * Read and written by the owning entity to avoid requesting a second count while one is
     * pending or running.
     */
    var animExist: Boolean = false
    private lateinit var view: ViewGroup
    private lateinit var tvValue: TextView

    private var numStart = "0"
    private var numEnd = "0"

    private var startRam: String = "0";

    private var isEnableAnim = true
    var endRam: String = "0";

    /**
     * Written by checkNumString and read by format, which uses zero decimals when both strings are
     * integers.
     */
    private var isInt = false;

    private val myHandler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            // Timeline from sendMessage(0): message 0 fires after 1500 ms, the count runs for 1000
            // ms, and message 1 clears animExist 1500 ms after message 0.
            0 -> {
                sendMessage(1)
                animExist = true
                setNumberString(startRam, endRam, true)
            }
            1 -> {
                animExist = false
            }
            else -> {}
        }
        true
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.card_view_number_bottom_text, this, true) as ViewGroup
        tvValue = view.findViewById(R.id.tv_value)
    }

    private fun setNumberString(
        numberStart: String,
        numberEnd: String,
        isEnableNumberGradual: Boolean
    ) {
        // Only pairs accepted by checkNumString are animated; anything else is written as given.
        if (checkNumString(numberStart, numberEnd) && isEnableNumberGradual) {
            Log.d(
                "NumberAnimBottomTextView",
                "[setNumberString] start text animation,numberStart = $numberStart,numberEnd = $numberEnd"
            )
            start(numberStart, numberEnd)
        } else {
            Log.d("NumberAnimBottomTextView", "[setNumberString] numberEnd: $numberEnd")
            tvValue.text = numberEnd
        }
    }

    /**
     * Accepts two integers, "0" followed by a decimal, or two decimals. For example, "0" and "3.5"
     * pass, while "0.0" matches neither pattern because a zero decimal needs a nonzero digit.
     */
    private fun checkNumString(s1: String, s2: String): Boolean {
        val regex = "-?\\d+"
        isInt = s2.matches(regex.toRegex()) && s1.matches(regex.toRegex())
        if (isInt) return true
        val regex2 = "-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*"
        if ("0" == s1 && s2.matches(regex2.toRegex())) {
            return true
        }
        return if (s2.matches(regex2.toRegex()) && s1.matches(regex2.toRegex())) {
            true
        } else false
    }

    private fun start(data1: String, data2: String) {
        numStart = data1
        numEnd = data2
        if (!isEnableAnim) {
            Log.d("NumberAnimBottomTextView", "[start] isEnableAnim: $isEnableAnim")
            tvValue.text = format(BigDecimal(data2))
        } else {
            val anim = ValueAnimator.ofObject(
                BigDecimalEvaluator(),
                BigDecimal(data1),
                BigDecimal(data2)
            )
            anim.duration = DURING_INT
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as BigDecimal
                tvValue.text = format(animatedValue)
            }
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The raw end string is shown at the end, so the final text matches the input
                    // rather than a rounded frame.
                    tvValue.text = data2
                }
            })
            anim.start()
        }
    }

    private class BigDecimalEvaluator : TypeEvaluator<BigDecimal> {
        override fun evaluate(
            fraction: Float,
            startValue: BigDecimal,
            endValue: BigDecimal
        ): BigDecimal {
            // Linear interpolation: start 0, end 8 and fraction 0.5 give 4.0.
            return (endValue - startValue).multiply(BigDecimal(fraction.toDouble())) + startValue
        }
    }

    fun format(bg: BigDecimal): String {
        var scale = 0
        // Decimals follow numEnd. "3.25" gives 4 - 1 - 1 = 2, so 1.234 renders as "1.23".
        if (!isInt) scale = numEnd.length - numEnd.indexOf(".") - 1
        val result = bg.setScale(scale, RoundingMode.HALF_UP).toString()
        return result
    }

    fun sendMessage(what: Int) {
        if (what == 0) {
            myHandler.sendEmptyMessageDelayed(0, DELETE_TIME.toLong())
        } else if (1 == what) {
            myHandler.sendEmptyMessageDelayed(1, DELETE_TIME.toLong())
        }
    }

    fun setStartAndEndValue(
        start: String,
        end: String,
        isEnableNumberGradual: Boolean
    ) {
        startRam = start
        endRam = end
        // Here the text is set directly without animation. The count runs only when message 0
        // later reads startRam and endRam.
        if (isEnableNumberGradual) {
            setNumberString(start, end, false)
        } else {
            animExist = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pending messages are dropped so no handler callback runs after the view leaves the
        // window.
        myHandler.removeMessages(0)
        myHandler.removeMessages(1)
    }

    companion object {
        const val DURING_INT = 1000L
        const val DELETE_TIME = 1500
    }
}
