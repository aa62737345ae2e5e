/*
 * Draws a world-clock dial on a canvas: a rounded-off background, a ring of ticks with four hour
 * numbers, the city and time-zone text, hour and minute hands, a moving seconds dot and a centre
 * cap. Sizes and colours come from resources in the constructor, sizes are scaled in onMeasure,
 * and positions are derived in onSizeChanged, which must run before onDraw. The time, city and
 * theme colour live in a DialClockModel that setData replaces and that DialClockViewModel fills
 * with the current time. While the view is attached, the view model's timer calls update, which
 * refreshes the time, swaps colour sets when the dark state flips and schedules a redraw.
 */
package com.oplus.dialclock.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.oplus.dialclock.R
import com.oplus.dialclock.model.DialClockModel
import com.oplus.dialclock.util.ClockUtil
import com.oplus.dialclock.util.CouiSupportUtil
import com.oplus.dialclock.viewmodel.DialClockViewModel
import java.util.Observable
import java.util.Observer
import kotlin.properties.Delegates

class DialClockView13(context: Context, attrs: AttributeSet?) : View(context, attrs), Observer {
    /**
     * 表盘背景矩形宽度
     */
    private var mDefaultWidth: Float by Delegates.notNull()

    /**
     * 表盘背景矩形高度
     */
    private var mDefaultHeight: Float by Delegates.notNull()

    /**
     * 表盘背景各元素颜色
     */
    private var mDialClockRectBgColor: Int by Delegates.notNull()
    /**
     * The plain, "Night" and "NightMode" variants below are the raw resource colours;
     * adapterDarkColor copies one of them into the resolved field that drawing reads.
     */
    private var mDialClockRectBgColorNight: Int by Delegates.notNull()
    private var mDialClockRectBgColorNightMode: Int by Delegates.notNull()
    private var mRectBgColor: Int by Delegates.notNull()

    /**
     * Circle colours follow the same scheme as the rectangle: "Night" is used when the model asks
     * for dark colours, and "NightMode" when the system is in night mode.
     */
    private var mDialClockCircleBgColor: Int by Delegates.notNull()
    private var mDialClockCircleBgColorNight: Int by Delegates.notNull()
    private var mDialClockCircleBgColorNightMode: Int by Delegates.notNull()
    private var mCircleBgColor: Int by Delegates.notNull()

    private var mDialClockHourTextColor: Int by Delegates.notNull()
    private var mDialClockHourTextColorNight: Int by Delegates.notNull()
    private var mDialClockBoostHourTextColor: Int by Delegates.notNull()
    private var mDialClockBoostHourTextColorNight: Int by Delegates.notNull()
    private var mDialClockCityTextColor: Int by Delegates.notNull()
    private var mDialClockCityTextColorNight: Int by Delegates.notNull()
    private var mDialClockHourPointerColor: Int by Delegates.notNull()
    private var mDialClockHourPointerColorNight: Int by Delegates.notNull()
    private var mDialClockMinutePointerColor: Int by Delegates.notNull()
    private var mDialClockMinutePointerColorNight: Int by Delegates.notNull()
    private var mDialClockPointShaderColor: Int by Delegates.notNull()
    private var mDialClockShortScaleColor: Int by Delegates.notNull()
    private var mDialClockShortScaleColorNight: Int by Delegates.notNull()
    private var mDialLineargradientStartColor: Int by Delegates.notNull()
    private var mDialLineargradientStartColorNight: Int by Delegates.notNull()
    private var mDialLineargradientEndColor: Int by Delegates.notNull()
    private var mDialLineargradientEndColorNight: Int by Delegates.notNull()

    /**
     * Resolved colours that the draw methods actually use, refreshed by adapterDarkColor from the
     * raw variants above.
     */
    private var mHourTextColor: Int by Delegates.notNull()
    private var mHourBoostTextColor: Int by Delegates.notNull()
    private var mCityTextColor: Int by Delegates.notNull()
    private var mHourPointerColor: Int by Delegates.notNull()
    private var mMinutePointerColor: Int by Delegates.notNull()
    private var mSecondPointerColor: Int by Delegates.notNull()
    private var mDialStartColor: Int by Delegates.notNull()
    private var mDialEndColor: Int by Delegates.notNull()
    private var mShortScaleColor: Int by Delegates.notNull()

    /**
     * 城市到圆心距离
     */
    private var mCityToCenterSize: Float by Delegates.notNull()

    /**
     * 时区到圆心距离
     */
    private var mTimeZoneToCenterSize: Float by Delegates.notNull()

    /**
     * 数字到大圆上边缘距离
     */
    private var mNumberToCircleBordSize: Float by Delegates.notNull()

    /**
     * 长度刻度到大圆上边缘距离
     */
    private var mLongScaleToCircleBordSize: Float by Delegates.notNull()

    /**
     * 短刻度到大圆上边缘距离
     */
    private var mShortScaleToCircleBordSize: Float by Delegates.notNull()

    /**
     * 字体大小
     */
    private var mScaleTextSize: Float by Delegates.notNull()
    /**
     * Radius of the inner circle, set in onSizeChanged to 85% of half the content width; the
     * number and tick positions are measured inward from its top edge.
     */
    private var mCircleBgRadius: Float by Delegates.notNull()

    /**
     * 矩形角弧度
     */
    private var mRectBgRadius: Float by Delegates.notNull()
    /**
     * City and time-zone text size, scaled by adapterSize along with the other dimensions.
     */
    private var mCityTextSize: Float by Delegates.notNull()

    /**
     * 长刻度长度
     */
    private var mLongScaleLenth: Float by Delegates.notNull()

    /**
     * 短刻度长度
     */
    private var mShortScaleLenth: Float by Delegates.notNull()

    /**
     * 长刻度宽度
     */
    private var mLongScaleWidth: Float by Delegates.notNull()

    /**
     * 短刻度宽度
     */
    private var mShortScaleWidth: Float by Delegates.notNull()

    /**
     * 时针长度
     */
    private var mHourPointerLength: Float by Delegates.notNull()

    /**
     * 时针宽度
     */
    private var mHourPointerWidth: Float by Delegates.notNull()

    /**
     * 分针长度
     */
    private var mMinutePointerLength: Float by Delegates.notNull()

    /**
     * 分针宽度
     */
    private var mMinutePointerWidth: Float by Delegates.notNull()

    /**
     * 秒针长度
     */
    private var mSecondPointerLength: Float by Delegates.notNull()

    /**
     * 秒针宽度
     */
    private var mSecondPointerWidth: Float by Delegates.notNull()

    /**
     * 指针第一个数字x中点
     */
    private var mFirstTextMidX: Float by Delegates.notNull()

    /**
     * 指针数字顶部Y坐标
     */
    private var mNumberTopY: Float by Delegates.notNull()

    /**
     * 长刻度顶部Y坐标
     */
    private var mLongScaleTopY: Float by Delegates.notNull()

    /**
     * 短刻度顶部Y坐标
     */
    private var mShortScaleTopY: Float by Delegates.notNull()

    /**
     * 指针阴影偏移及模糊半径
     */
    private var mPointShaderX: Float by Delegates.notNull()
    private var mPointShaderY: Float by Delegates.notNull()
    private var mPointShaderB: Float by Delegates.notNull()

    /**
     * 指针圆心宽度
     */
    private var mPointerCircleWidth: Float by Delegates.notNull()

    /**
     * 时分针尾部宽度
     */
    private var mHourPointerEndWidth: Float by Delegates.notNull()
    private var mMinutePointerEndWidth: Float by Delegates.notNull()

    /**
     * Ratio of the measured size to the default dial height, starting at 1 until onMeasure gets a
     * positive size.
     */
    private var mScaleValue: Float = 0f
    /**
     * Smaller side of the last positive measure spec, used as the dial's diameter basis.
     */
    private var mContentWidth: Int = 0
    /**
     * One paint shared by all draw steps; each step resets it first so settings such as the shadow
     * layer do not leak into the next step.
     */
    private var mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private lateinit var mRectBg: RectF
    private lateinit var mCenterPoint: PointF
    /**
     * Current dial data; setData replaces it, and update refreshes its time fields in place.
     */
    private var mDialClockModel = DialClockModel()
    /**
     * Dark state last applied to the resolved colours, compared in update to avoid recomputing
     * them every tick.
     */
    private var mIsDark: Boolean = false
    /**
     * Context from ClockUtil used only for the accessibility strings; when it is null, no content
     * description is set.
     */
    private var mAlarmClockContext: Context? = null
    /**
     * Resource ids of the hour and minute format strings, left at -1 when there is no context so
     * that onDraw skips the description.
     */
    private var mHoursId = -1
    private var mMinutesId = -1
    /**
     * System night-mode flag read once at construction; it picks the NightMode background
     * variants.
     */
    private var mIsNightMode = false
    /**
     * Single rectangle reused by getTextBound to avoid allocating one per text measure.
     */
    private var mTextRect: Rect? = null

    companion object {
        private const val TAG = "DialClockView"
        /**
         * Labels for the four quarter positions in clockwise order from the top; the index is
         * scale / 15.
         */
        private val HOUR_TEXT_LIST = intArrayOf(12, 3, 6, 9)
        /**
         * Tick indices on either side of each quarter position (0, 15, 30, 45), left undrawn so
         * each number has a gap around it.
         */
        private val SCALE_NOT_DRAW_LIST = intArrayOf(1, 14, 16, 29, 31, 44, 46, 59)
    }

    init {
        // Start unscaled; onMeasure replaces this once a real size is known.
        mScaleValue = 1f
        val res = context.resources
        // All dimensions and colours are read here because the notNull delegates throw if read
        // before they are assigned.
        if (res != null) {
            mDefaultWidth = res.getDimension(R.dimen.dial_clock_width)
            mDefaultHeight = res.getDimension(R.dimen.dial_clock_height)
            mRectBgRadius = res.getDimension(R.dimen.dial_clock_rectBgRadius_13)
            mNumberToCircleBordSize = res.getDimension(R.dimen.dial_clock_number_to_circle_bord_size)
            mLongScaleToCircleBordSize =
                res.getDimension(R.dimen.dial_clock_long_scale_to_circle_bord_size)
            mShortScaleToCircleBordSize =
                res.getDimension(R.dimen.dial_clock_short_scale_to_circle_bord_size)
            mCityToCenterSize = res.getDimension(R.dimen.dial_clock_city_to_center_size)
            mTimeZoneToCenterSize = res.getDimension(R.dimen.dial_clock_timezone_to_center_size)
            mCityTextSize = res.getDimension(R.dimen.dial_clock_city_text_size)
            mScaleTextSize = res.getDimension(R.dimen.dial_clock_scale_text_size)
            mLongScaleWidth = res.getDimension(R.dimen.dial_clock_long_scale_width)
            mLongScaleLenth = res.getDimension(R.dimen.dial_clock_long_scale_lenth)
            mShortScaleWidth = res.getDimension(R.dimen.dial_clock_short_scale_width)
            mShortScaleLenth = res.getDimension(R.dimen.dial_clock_short_scale_lenth)
            mHourPointerWidth = res.getDimension(R.dimen.dial_clock_hour_pointer_width_13)
            mHourPointerLength = res.getDimension(R.dimen.dial_clock_hour_pointer_length_13)
            mMinutePointerWidth = res.getDimension(R.dimen.dial_clock_minute_pointer_width_13)
            mMinutePointerLength = res.getDimension(R.dimen.dial_clock_minute_pointer_length_13)
            mSecondPointerWidth = res.getDimension(R.dimen.dial_clock_second_pointer_width_13)
            mSecondPointerLength = res.getDimension(R.dimen.dial_clock_second_pointer_length_13)
            mPointShaderX = res.getDimension(R.dimen.dial_clock_pointer_shader_x)
            mPointShaderY = res.getDimension(R.dimen.dial_clock_pointer_shader_y)
            mPointShaderB = res.getDimension(R.dimen.dial_clock_pointer_shader_b)
            mPointerCircleWidth = res.getDimension(R.dimen.dial_clock_pointer_circle_width_13)
            mHourPointerEndWidth = res.getDimension(R.dimen.dial_clock_hour_pointer_end_width_13)
            mMinutePointerEndWidth = res.getDimension(R.dimen.dial_clock_minute_pointer_end_width_13)

            mDialClockRectBgColor = res.getColor(R.color.dial_clock_rect_bg_color_13)
            mDialClockRectBgColorNight = res.getColor(R.color.dial_clock_rect_bg_color_night_13)
            mDialClockRectBgColorNightMode =
                res.getColor(R.color.dial_clock_rect_bg_color_night_mode_13)

            mDialClockCircleBgColor = res.getColor(R.color.dial_clock_circle_bg_color_13)
            mDialClockCircleBgColorNight = res.getColor(R.color.dial_clock_circle_bg_color_night_13)
            mDialClockCircleBgColorNightMode =
                res.getColor(R.color.dial_clock_circle_bg_color_night_mode_13)

            mDialClockHourTextColor = res.getColor(R.color.dial_clock_hour_text_color_13)
            mDialClockHourTextColorNight = res.getColor(R.color.dial_clock_hour_text_color_night_13)
            mDialClockBoostHourTextColor = res.getColor(R.color.dial_clock_boost_hour_text_color)
            mDialClockBoostHourTextColorNight =
                res.getColor(R.color.dial_clock_boost_hour_text_color_night)
            mDialClockCityTextColor = res.getColor(R.color.dial_clock_city_text_color_13)
            mDialClockCityTextColorNight = res.getColor(R.color.dial_clock_city_text_color_night_13)
            mDialClockHourPointerColorNight = res.getColor(R.color.dial_clock_hour_pointer_color_night)
            mDialClockMinutePointerColorNight = res.getColor(R.color.dial_clock_minute_pointer_color_night)
            mDialClockPointShaderColor = res.getColor(R.color.dial_clock_pointer_shader_color)
            mDialClockShortScaleColor = res.getColor(R.color.dial_clock_short_scale_color)
            mDialClockShortScaleColorNight =
                res.getColor(R.color.dial_clock_short_scale_color_night)
            mDialClockHourPointerColor = res.getColor(R.color.dial_clock_hour_pointer_color)
            mDialClockMinutePointerColor = res.getColor(R.color.dial_clock_minute_pointer_color)
            mDialLineargradientStartColor =
                res.getColor(R.color.dial_clock_lineargradient_start_color)
            mDialLineargradientStartColorNight =
                res.getColor(R.color.dial_clock_lineargradient_start_color_night)
            mDialLineargradientEndColor = res.getColor(R.color.dial_clock_lineargradient_end_color)
            mDialLineargradientEndColorNight =
                res.getColor(R.color.dial_clock_lineargradient_end_color_night)
        }
        // Accessibility string ids come from the context that ClockUtil returns; a null context
        // leaves both ids at -1.
        mAlarmClockContext = ClockUtil.getContextFromClock(context)
        mHoursId =
            mAlarmClockContext?.let { ClockUtil.getClockResourceId(it, "hours", "string") } ?: -1
        mMinutesId =
            mAlarmClockContext?.let { ClockUtil.getClockResourceId(it, "minutes", "string") } ?: -1
        mIsNightMode = CouiSupportUtil.isNightMode(getContext())
        // Resolve the colour set once with the default model so that a draw before setData has
        // colours to use.
        adapterDarkColor()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Despite its name, maxSize is the smaller side, so the square dial fits inside both
        // dimensions.
        val maxSize = if (width < height) width else height
        if (maxSize > 0) {
            mContentWidth = maxSize
        }
        // Only a positive size and default height give a usable ratio; for example, a default
        // height of 300 px and a 600 px side give mScaleValue 2.
        if (mDefaultHeight > 0 && maxSize > 0) {
            mScaleValue = maxSize / mDefaultHeight
            // Multiplies every stored dimension by the new ratio in place.
            adapterSize()
        }
        Log.d(
            TAG,
            "onMeasure width=$width height=$height mDefaultHeight=$mDefaultHeight mScaleValue=$mScaleValue mContentWidth=$mContentWidth"
        )
        // The measured size itself is left to View's default handling; only the scale factors are
        // taken from the spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val width = w.toFloat()
        val height = h.toFloat()
        // The background rectangle covers the whole view, and the dial is centred in it.
        mRectBg = RectF(0f, 0f, width, height)
        mCenterPoint = PointF(width / 2, height / 2)
        // For example, a content width of 600 gives a radius of 600 * 0.85 / 2 = 255.
        mCircleBgRadius = mContentWidth * 0.85f / 2
        mFirstTextMidX = mCenterPoint.x
        // Numbers, long ticks and short ticks are placed by their distance down from the circle's
        // top edge, at center.y - radius.
        mNumberTopY = mCenterPoint.y - mCircleBgRadius + mNumberToCircleBordSize
        mLongScaleTopY = mCenterPoint.y - mCircleBgRadius + mLongScaleToCircleBordSize
        mShortScaleTopY = mCenterPoint.y - mCircleBgRadius + mShortScaleToCircleBordSize
    }

    override fun onDraw(canvas: Canvas) {
        // Order sets stacking: background first, then ticks and text, then the hands, with the
        // seconds dot and centre cap drawn over the hands.
        drawBackground(canvas)
        drawScale(canvas)
        drawCityText(canvas)
        drawHourPointer(canvas)
        drawMinutePointer(canvas)
        drawSecondCircle(canvas)
        drawPointerMidCap(canvas)
        mAlarmClockContext?.apply {
            // The description is built only when both format strings were found; it joins the
            // formatted hour, the formatted minute, the city name and the time-zone offset.
            if (mHoursId > -1 && mMinutesId > -1) {
                contentDescription = this.resources.getString(
                    mHoursId, mDialClockModel.mHour.toString()
                ) + this.resources.getString(mMinutesId, mDialClockModel.mMinute.toString()) + mDialClockModel.mCityName + mDialClockModel.mTimeZoneOffsetTime
            }
        }
    }


    // 绘制背景，外方形和内部圆
    private fun drawBackground(canvas: Canvas) {
        // Fill the whole view with the rectangle colour, then paint the dial circle over it.
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.color = mRectBgColor
        canvas.drawRect(mRectBg, mPaint)

        mPaint.color = mCircleBgColor
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mCircleBgRadius, mPaint)
    }

    // 绘制外部刻度、数字
    private fun drawScale(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL_AND_STROKE
        // Bold sans typeface for the hour numbers; getTextBound measures with these settings, so
        // they must be set before it is called.
        mPaint.isFakeBoldText = true
        mPaint.textSize = mScaleTextSize
        mPaint.typeface = CouiSupportUtil.getSansEnTypeface(true)

        // The solid colour passed here is replaced by the gradient shader set on the next line,
        // which runs along the length of a long tick from its top to its bottom.
        val bigScalePaint: Paint = getScalePaint(mHourBoostTextColor, mLongScaleWidth)
        bigScalePaint.shader = LinearGradient(
            mCenterPoint.x,
            mLongScaleTopY,
            mCenterPoint.x,
            mLongScaleTopY + mLongScaleLenth,
            mDialStartColor,
            mDialEndColor,
            Shader.TileMode.MIRROR
        )
        // Short ticks use a flat colour with no shader.
        val smallScalePaint: Paint = getScalePaint(mShortScaleColor, mShortScaleWidth)
        // Quarter of the dial the hour hand is in; for example, 4:30 gives 4.5 * 30 / 90 = 1.5,
        // which becomes 1. The % 4 also maps 24-hour values, since 13:00 gives 4, which becomes 0.
        val hourNumberIndex =
            ((mDialClockModel.mHour + mDialClockModel.mMinute / 60f) * 30f / 90f).toInt() % 4
        // Each of the 60 positions is 6 degrees apart; the canvas is rotated about the centre so
        // every tick can be drawn as the same vertical line at the top.
        for (scale in 0 until 60) {
            canvas.save()
            canvas.rotate(scale * 6f, mCenterPoint.x, mCenterPoint.y)
            if (!SCALE_NOT_DRAW_LIST.contains(scale)) {
                if (scale % 15 == 0) {
                    val hourScaleIndex = scale / 15
                    // The two numbers bracketing the hour hand get the boost colour; with index 1
                    // these are 3 and 6, and with index 3 they are 9 and 12 because of the wrap.
                    val isBoostTextColor =
                            hourNumberIndex == hourScaleIndex || (hourNumberIndex + 1) % 4 == hourScaleIndex

                    val text = HOUR_TEXT_LIST[hourScaleIndex].toString()
                    val textRect = getTextBound(text)
                    // Rotating back by the same angle about the text's own centre leaves the
                    // number upright but still at its rotated position; at scale 15 this puts an
                    // upright "3" at the right edge.
                    canvas.rotate(
                        -scale * 6f,
                        mCenterPoint.x,
                        mNumberTopY + textRect.height() / 2f
                    )
                    mPaint.color = if (isBoostTextColor) mHourBoostTextColor else mHourTextColor
                    canvas.drawText(
                        text,
                        mFirstTextMidX - textRect.width() / 2f,
                        mNumberTopY + textRect.height(),
                        mPaint
                    )
                } else if (scale % 5 == 0) {
                    canvas.drawLine(
                        mCenterPoint.x,
                        mLongScaleTopY,
                        mCenterPoint.x,
                        mLongScaleTopY + mLongScaleLenth,
                        bigScalePaint
                    )
                } else {
                    canvas.drawLine(
                        mCenterPoint.x,
                        mShortScaleTopY,
                        mCenterPoint.x,
                        mShortScaleTopY + mShortScaleLenth,
                        smallScalePaint
                    )
                }
            }
            // Undo this position's rotations so the next one starts from the unrotated canvas.
            canvas.restore()
        }
    }

    // 绘制城市，时区
    private fun drawCityText(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.color = mCityTextColor

        mPaint.textSize = mCityTextSize
        mPaint.typeface = CouiSupportUtil.getSansEnTypeface(false)
        var textRect: Rect
        if (mDialClockModel.mCityName != null) {
            // The city name is passed through ClockUtil.getAdapterSizeText before drawing and is
            // centred, with its baseline mCityToCenterSize above the centre.
            val text = ClockUtil.getAdapterSizeText(mDialClockModel.mCityName!!)
            textRect = getTextBound(text)
            canvas.drawText(
                text,
                mCenterPoint.x - textRect.width() / 2f,
                mCenterPoint.y - mCityToCenterSize,
                mPaint
            )
        }
        // The time-zone text is placed below the centre; adding its height moves the baseline down
        // so the text starts about mTimeZoneToCenterSize below the centre.
        mDialClockModel.mTimeZoneOffsetTime?.let {
            val text = mDialClockModel.mTimeZoneOffsetTime!!
            textRect = getTextBound(text)
            canvas.drawText(
                text,
                mCenterPoint.x - textRect.width() / 2f,
                mCenterPoint.y + mTimeZoneToCenterSize + textRect.height(),
                mPaint
            )
        }
    }

    // 绘制时针
    private fun drawHourPointer(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.color = mHourPointerColor
        mPaint.strokeWidth = mHourPointerWidth
        mPaint.strokeCap = Paint.Cap.ROUND
        // The shadow layer is cleared by the reset at the start of the next draw step.
        mPaint.setShadowLayer(mPointShaderB, mPointShaderX, mPointShaderY, mDialClockPointShaderColor)

        // 30 degrees per hour plus the minute fraction; for example, 3:30 gives 3.5 * 30 = 105
        // degrees clockwise from 12.
        val angle = (mDialClockModel.mHour + mDialClockModel.mMinute / 60f) * 30f

        canvas.save()
        canvas.rotate(angle, mCenterPoint.x, mCenterPoint.y)
        // The line starts mHourPointerEndWidth past the centre as a short tail and ends so that
        // the full drawn length equals mHourPointerLength.
        canvas.drawLine(
            mCenterPoint.x,
            mCenterPoint.y + mHourPointerEndWidth,
            mCenterPoint.x,
            mCenterPoint.y - (mHourPointerLength - mHourPointerEndWidth),
            mPaint
        )
        canvas.restore()
    }

    // 绘制分针
    private fun drawMinutePointer(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.color = mMinutePointerColor
        mPaint.strokeWidth = mMinutePointerWidth
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.setShadowLayer(mPointShaderB, mPointShaderX, mPointShaderY, mDialClockPointShaderColor)

        // 6 degrees per minute plus the second fraction; for example, 15:30 gives 15.5 * 6 = 93
        // degrees.
        val angle =
            (mDialClockModel.mMinute + mDialClockModel.mSecond / 60f) * 6f

        canvas.save()
        canvas.rotate(angle, mCenterPoint.x, mCenterPoint.y)
        // Same geometry as the hour hand: a tail of mMinutePointerEndWidth behind the centre and a
        // total length of mMinutePointerLength.
        canvas.drawLine(
            mCenterPoint.x,
            mCenterPoint.y + mMinutePointerEndWidth,
            mCenterPoint.x,
            mCenterPoint.y - (mMinutePointerLength - mMinutePointerEndWidth),
            mPaint
        )
        canvas.restore()
    }

    // 绘制秒针小圆
    private fun drawSecondCircle(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.color = mSecondPointerColor

        // 6 degrees per whole second, so the dot jumps once per second; for example, 45 seconds
        // puts it at 270 degrees, on the left.
        val angle = mDialClockModel.mSecond * 6f

        canvas.save()
        canvas.rotate(angle, mCenterPoint.x, mCenterPoint.y)
        // The seconds indicator is a dot of diameter mSecondPointerWidth, placed
        // mSecondPointerLength above the centre before rotation.
        canvas.drawCircle(
            mCenterPoint.x,
            mCenterPoint.y - mSecondPointerLength,
            mSecondPointerWidth / 2,
            mPaint
        )
        canvas.restore()
    }

    // 绘制指针圆心
    private fun drawPointerMidCap(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL_AND_STROKE
        // The cap uses the hour-hand colour and is drawn last, so it covers where the hands meet.
        mPaint.color = mHourPointerColor

        canvas.drawCircle(
            mCenterPoint.x,
            mCenterPoint.y,
            mPointerCircleWidth / 2,
            mPaint
        )
    }

    // 计算text宽高
    private fun getTextBound(str: String): Rect {
        // The same Rect is returned on every call, so a caller must read it before the next
        // measurement; the bounds depend on mPaint's current text size and typeface.
        val rect = mTextRect ?: Rect()
        mTextRect = rect
        mPaint.getTextBounds(str, 0, str.length, rect)
        return rect
    }

    // 设置表盘数据
    fun setData(dialClockModel: DialClockModel) {
        mDialClockModel = dialClockModel
        // Fill in the current time before the colour check, since judgeShowDarkColor reads the
        // model.
        DialClockViewModel.getCurrentTime(mDialClockModel)
        Log.d(TAG, "setData() mDialClockModel=$mDialClockModel")
        adapterDarkColor()
        // postInvalidate only schedules a redraw, so setData can be called from a thread other
        // than the UI thread.
        postInvalidate()
    }

    // 获取设置尺寸，进行ScaleValue适配
    private fun adapterSize() {
        // Every size read in the constructor is multiplied by the current ratio in place;
        // mDefaultHeight is included, which changes the divisor the next onMeasure uses.
        mDefaultWidth *= mScaleValue
        mDefaultHeight *= mScaleValue
        mRectBgRadius *= mScaleValue

        mCityTextSize *= mScaleValue
        mScaleTextSize *= mScaleValue

        mNumberToCircleBordSize *= mScaleValue
        mLongScaleToCircleBordSize *= mScaleValue
        mShortScaleToCircleBordSize *= mScaleValue
        mCityToCenterSize *= mScaleValue
        mTimeZoneToCenterSize *= mScaleValue

        mLongScaleLenth *= mScaleValue
        mShortScaleLenth *= mScaleValue
        mLongScaleWidth *= mScaleValue
        mShortScaleWidth *= mScaleValue

        mHourPointerLength *= mScaleValue
        mHourPointerWidth *= mScaleValue
        mMinutePointerLength *= mScaleValue
        mMinutePointerWidth *= mScaleValue
        mSecondPointerLength *= mScaleValue
        mSecondPointerWidth *= mScaleValue
        mPointerCircleWidth *= mScaleValue

        mPointShaderX *= mScaleValue
        mPointShaderY *= mScaleValue
        mPointShaderB *= mScaleValue
        mHourPointerEndWidth *= mScaleValue
        mMinutePointerEndWidth *= mScaleValue
    }

    private fun adapterDarkColor() {
        mIsDark = DialClockViewModel.judgeShowDarkColor(mDialClockModel)
        // The dark branch uses the "Night" variants for everything; the light branch still uses
        // the NightMode circle colour when the system is in night mode.
        if (mIsDark) {
            mRectBgColor = mDialClockRectBgColorNight
            mCircleBgColor = mDialClockCircleBgColorNight
            mHourTextColor = mDialClockHourTextColorNight
            mHourBoostTextColor = mDialClockBoostHourTextColorNight
            mDialStartColor = mDialLineargradientStartColorNight
            mDialEndColor = mDialLineargradientEndColorNight
            mShortScaleColor = mDialClockShortScaleColorNight
            mCityTextColor = mDialClockCityTextColorNight
            mHourPointerColor = mDialClockHourPointerColorNight
            mMinutePointerColor = mDialClockMinutePointerColorNight
        } else {
            mRectBgColor = mDialClockRectBgColor
            mCircleBgColor = if (mIsNightMode) mDialClockCircleBgColorNightMode else mDialClockCircleBgColor
            mHourTextColor = mDialClockHourTextColor
            mHourBoostTextColor = mDialClockBoostHourTextColor
            mDialStartColor = mDialLineargradientStartColor
            mDialEndColor = mDialLineargradientEndColor
            mShortScaleColor = mDialClockShortScaleColor
            mCityTextColor = mDialClockCityTextColor
            mHourPointerColor = mDialClockHourPointerColor
            mMinutePointerColor = mDialClockMinutePointerColor
        }
        // In system night mode the rectangle always takes its NightMode colour, whether or not the
        // dark colours are chosen.
        if (mIsNightMode) {
            mRectBgColor = mDialClockRectBgColorNightMode
        }
        // The seconds dot follows the model's theme colour and falls back to green when there is
        // none.
        mSecondPointerColor = mDialClockModel.mThemeColor ?: Color.GREEN
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG, "onAttachedToWindow")
        // The timer is started when the view is attached, and released with the same view in
        // onDetachedFromWindow, so the two calls stay paired.
        DialClockViewModel.startTimerUpdate(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "onDetachedFromWindow")
        DialClockViewModel.releaseTimer(this)
    }

    /**
     * Observer callback from the timer: refreshes the time, recomputes colours only when the dark
     * state has changed since it was last applied, and schedules a redraw.
     */
    override fun update(o: Observable?, arg: Any?) {
        with(DialClockViewModel) {
            getCurrentTime(mDialClockModel)
            if (mIsDark != judgeShowDarkColor(mDialClockModel)) {
                adapterDarkColor()
            }
        }
        postInvalidate()
    }

    private fun getScalePaint(color: Int, width: Float): Paint {
        // A new Paint is made on each call so the two tick paints do not share state; reset clears
        // the anti-alias flag from the constructor, so it is set again below.
        val scalePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        scalePaint.reset()
        scalePaint.isAntiAlias = true
        scalePaint.style = Paint.Style.FILL_AND_STROKE
        scalePaint.color = color
        scalePaint.strokeWidth = width
        // Round caps give the tick lines rounded ends.
        scalePaint.strokeCap = Paint.Cap.ROUND
        return scalePaint
    }
}
