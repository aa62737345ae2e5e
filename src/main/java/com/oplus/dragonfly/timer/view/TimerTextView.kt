/*
 * Shows a time value as six digit cells (hours, minutes, seconds, one digit per cell) split by two
 * colon views, all inflated from a layout. The constructor runs initAttrs, initView and initText
 * in that order: the text size must be read before it is measured, and the views and NumberFormat
 * must exist before initText styles them. After that, callers push a millisecond value through
 * update, which stores mTime and redraws every cell through updateData and setData. Digits use the
 * default locale's NumberFormat, so they can be non-ASCII.
 */
package com.oplus.dragonfly.timer.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.oplus.dialclock.R
import java.text.NumberFormat

class TimerTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Color for minutes, seconds and the end colon, read from R.color.second_color in initAttrs.
     */
    private var mThemeColor = 0
    /**
     * Stays 0 when the view is built without attrs, because only the attrs branch sets it.
     */
    private var mTextSize = 0f
    /**
     * Width in pixels given to every digit cell so all cells match.
     */
    private var mTextLength = 0f

    /**
     * Widest single digit found by measureMaxLength, kept for later measurements.
     */
    private var mMaxNum: String? = null
    /**
     * The locale's zero, used to pad one-digit values in setData.
     */
    private var mFormatZero = ""
    private lateinit var mNumberFormat: NumberFormat

    private lateinit var mHourEndTv: BoldTextView
    private lateinit var mHourStartTv: BoldTextView
    private lateinit var mMinuteStartTv: BoldTextView
    private lateinit var mMinuteEndTv: BoldTextView
    private lateinit var mColonMiddleTv: BoldTextView
    private lateinit var mColonEndTv: BoldTextView
    private lateinit var mSecondStartTv: BoldTextView
    private lateinit var mSecondEndTv: BoldTextView

    /**
     * Milliseconds to show, including the offset added in update.
     */
    private var mTime: Long = 0

    init {
        initAttrs(context, attrs)
        initView(context)
        initText()
    }

    /**
     * A positive time gets one extra second plus delay, so 59_500 with delay 0 becomes 60_500 and
     * shows 00:01:00. Zero or negative input shows 00:00:00.
     */
    @JvmOverloads
    fun update(time: Long, delay: Long = 0) {
        mTime = if (time > 0) time + 1000 + delay else 0
        updateData()
    }

    /**
     * Hour digits and the middle colon are left unchanged and keep the layout's color.
     */
    fun setThemeColor(themeColor: Int) {
        mMinuteStartTv.setTextColor(themeColor)
        mMinuteEndTv.setTextColor(themeColor)
        mSecondStartTv.setTextColor(themeColor)
        mSecondEndTv.setTextColor(themeColor)
        mColonEndTv.setTextColor(themeColor)
    }

    /**
     * Hours wrap at 24, so 25 hours shows as 01 in the hour cells.
     */
    private fun updateData() {
        val time = mTime
        val second = time / 1000 % 60
        val minute = time / (60 * 1000) % 60
        val hour = time / (60 * 60 * 1000) % 24

        setData(mHourStartTv, mHourEndTv, hour)
        setData(mMinuteStartTv, mMinuteEndTv, minute)
        setData(mSecondStartTv, mSecondEndTv, second)
    }

    /**
     * A two-character result is split across the two cells, so 42 gives "4" and "2". A shorter one
     * gets the zero prefix, so 7 gives zero and "7".
     */
    private fun setData(tvStart: TextView, tvEnd: TextView, time: Long) {
        val timeStr = mNumberFormat.format(time)
        if (timeStr.length >= 2) {
            tvStart.text = timeStr.substring(0, 1)
            tvEnd.text = timeStr.substring(1, 2)
        } else {
            tvStart.text = mFormatZero
            tvEnd.text = timeStr
        }
    }

    /**
     * Size is measured first because setTextSize reads mTextLength and mTextSize.
     */
    private fun initText() {
        measureMaxLength(mTextSize)
        setTextColor()
        setTypeface()
        setTextSize()
    }

    /**
     * The dimension is scaled by the timer_multiple attribute, which defaults to 1.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        mThemeColor = context.resources.getColor(R.color.second_color)
        if (attrs != null) {
            val r = context.resources
            val textSize = r.getDimension(R.dimen.layout_dp_36)
            val a = r.obtainAttributes(attrs, R.styleable.TimerTextView)
            mTextSize = textSize * a.getFloat(R.styleable.TimerTextView_timer_multiple, 1F)
            a.recycle()
        }
    }

    /**
     * Layout direction is forced to LTR so hours stay on the left in RTL locales.
     */
    private fun initView(context: Context) {
        val layoutId = R.layout.stop_watch_long
        LayoutInflater.from(context).inflate(layoutId, this, true)

        mHourStartTv = findViewById(R.id.hour_start_tv)
        mHourEndTv = findViewById(R.id.hour_end_tv)

        mMinuteStartTv = findViewById(R.id.minute_start_tv)
        mMinuteEndTv = findViewById(R.id.minute_end_tv)

        mSecondStartTv = findViewById(R.id.second_start_tv)
        mSecondEndTv = findViewById(R.id.second_end_tv)

        mColonMiddleTv = findViewById(R.id.colon_middle_tv)
        mColonEndTv = findViewById(R.id.colon_end_tv)

        mNumberFormat = NumberFormat.getInstance()
        mFormatZero = mNumberFormat.format(0)
        layoutDirection = LAYOUT_DIRECTION_LTR

        val colon = Utils.getColon()
        mColonMiddleTv.text = colon
        mColonEndTv.text = colon
    }

    /**
     * On the first call, each of the ten locale digits is measured and the widest kept, with 4 px
     * added for padding. On a tie, the later digit becomes mMaxNum. Later calls measure only
     * mMaxNum and add no padding.
     */
    private fun measureMaxLength(textSize: Float) {
        val paint = Paint()
        paint.textSize = textSize
        val maxNum = mMaxNum
        var length: Float
        if (maxNum == null) {
            length = 0f
            for (i in 0 until 10) {
                val str = mNumberFormat.format(i)
                val textLength = paint.measureText(str)
                length = length.coerceAtLeast(textLength)
                if (length == textLength) mMaxNum = str
            }
            length += 4
        } else {
            length = paint.measureText(maxNum)
        }
        mTextLength = length
        mTextSize = paint.textSize
    }

    /**
     * Changes the width on the existing layoutParams object and does not replace it.
     */
    private fun setSize(tv: TextView, length: Int, size: Float) {
        tv.apply {
            layoutParams.width = length
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    private fun setTextSize() {
        val textLength = mTextLength.toInt()
        val textSize = mTextSize
        setSize(mHourStartTv, textLength, textSize)
        setSize(mHourEndTv, textLength, textSize)

        setSize(mMinuteStartTv, textLength, textSize)
        setSize(mMinuteEndTv, textLength, textSize)

        setSize(mSecondStartTv, textLength, textSize)
        setSize(mSecondEndTv, textLength, textSize)

        mColonMiddleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        mColonEndTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    /**
     * Only digit cells get the typeface. The colons keep the layout's font.
     */
    private fun setTypeface() {
        val typeface = Utils.getSansEnTypeface(false)
        mHourStartTv.typeface = typeface
        mHourEndTv.typeface = typeface
        mMinuteStartTv.typeface = typeface
        mMinuteEndTv.typeface = typeface
        mSecondStartTv.typeface = typeface
        mSecondEndTv.typeface = typeface
    }

    private fun setTextColor() {
        val textColor = mThemeColor
        mMinuteStartTv.setTextColor(textColor)
        mMinuteEndTv.setTextColor(textColor)
        mColonEndTv.setTextColor(textColor)
        mSecondStartTv.setTextColor(textColor)
        mSecondEndTv.setTextColor(textColor)
    }

    companion object
}
