/*
 * Draws an analog clock face for one city: a rectangular background, a filled circle, the twelve
 * hour numbers around it, the city name and time-zone text, the hour, minute and second hands, and
 * a center cap. The init block loads the base dimensions and both color palettes from resources.
 * onMeasure scales the dimensions to the smaller spec side, and onSizeChanged derives the center
 * and the circle geometry that onDraw needs, so onDraw must not run before onSizeChanged. Time and
 * city data arrive through setData and through update(), which refresh the DialClockModel via
 * DialClockViewModel and then call postInvalidate. The view passes itself to
 * DialClockViewModel.startTimerUpdate on attach and to releaseTimer on detach.
 */
package com.oplus.dialclock.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Style
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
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

/** 时钟View */
class DialClockView(context: Context, attrs: AttributeSet?) : View(context, attrs), Observer {
    /**
     * Covers the whole view (0,0,w,h) and is assigned only in onSizeChanged; reading it earlier
     * throws because it is lateinit.
     */
    private lateinit var mRectBg: RectF // 背景矩形
    /**
     * View center, set in onSizeChanged; every rotation and hand position is taken around this
     * point.
     */
    private lateinit var mCenterPoint: PointF // 中心坐标
    /**
     * Smaller of the measured spec width and height; the circle radius is derived from it rather
     * than from w or h.
     */
    private var mContentWidth: Int = 0 // view内容的尺寸
    /**
     * Ratio of the measured size to the current default height; adapterSize multiplies every
     * dimension by it.
     */
    private var mScaleValue: Float = 1f // 适配不同尺寸的实际放大值
    /**
     * One shared paint; each draw step resets it and sets its own style, color and size before
     * use.
     */
    private var mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG) // 画笔
    /**
     * Replaced by setData and refreshed in place by getCurrentTime; drives the hands, texts, dark
     * palette and second-hand color.
     */
    private var mDialClockModel: DialClockModel = DialClockModel() // 数据模型
    /**
     * Reused by getTextBound so measuring text on every frame does not allocate a new Rect.
     */
    private var mTextRect: Rect? = null // 文本的Rect
    /**
     * Stays -1 when no alarm-clock context was found; onDraw builds the content description only
     * when both ids are above -1.
     */
    private var mHoursId: Int = -1
    private var mMinutesId: Int = -1
    /**
     * Source of the hour and minute format strings for accessibility text; null when ClockUtil
     * cannot provide it.
     */
    private var mAlarmClockContext: Context? = null // 闹钟模块的context
    /**
     * Last dark-palette decision, compared in update() to skip recoloring when nothing changed.
     */
    private var mIsDark: Boolean = false // 是否是深色系
    /**
     * Read once in init, so a later change in system night mode is not picked up by this instance.
     */
    private var mIsNightMode = false //深色模式

    /** 背景矩形圆角 */
    private var mRectBgRadius: Float by Delegates.notNull()

    /** 小时文字大小 */
    private var mHourTextSize: Float by Delegates.notNull()

    /** 城市名文字大小 */
    private var mCityTextSize: Float by Delegates.notNull()

    /** 第一个数字小时在每次旋转后绘制控件的x,y坐标 */
    private var mFirstTextMidX: Float by Delegates.notNull()
    private var mFirstTextTopY: Float by Delegates.notNull()

    /** 数字文本距离外侧背景圆边的偏移量 */
    private var mHourTextToCircleBordSize: Float by Delegates.notNull()

    /** 城市名距离中心点的偏移量 */
    private var mCityToCenterSize: Float by Delegates.notNull()

    /** 时区距离中心点的偏移量 */
    private var mTimeZoneToCenterSize: Float by Delegates.notNull()

    /** 外侧背景圆形半径 */
    private var mCircleBgRadius: Float by Delegates.notNull()

    /** 时针宽度 */
    private var mHourPointerWidth: Float by Delegates.notNull()

    /** 时针长度 */
    private var mHourPointerLength: Float by Delegates.notNull()

    /** 分针长度 */
    private var mMinutePointerLength: Float by Delegates.notNull()

    /** 分针宽度 */
    private var mMinutePointerWidth: Float by Delegates.notNull()

    /** 秒针长度 */
    private var mSecondPointerLength: Float by Delegates.notNull()

    /** 秒针宽度 */
    private var mSecondPointerWidth: Float by Delegates.notNull()

    /** 指针中心点直径 */
    private var mPointerCircleWidth: Float by Delegates.notNull()

    /** 指针尾部直线长度 */
    private var mHourPointerEndWidth: Float by Delegates.notNull()

    /**
     * Tail lengths of the minute and second hands behind the center, scaled like the hour hand's
     * tail.
     */
    private var mMinutePointerEndWidth: Float by Delegates.notNull()
    private var mSecondPointerEndWidth: Float by Delegates.notNull()

    //深色系色值

    /** 矩形背景色 */
    private var mDialClockRectBgColorNight: Int by Delegates.notNull()

    /** 数字外侧圆形背景色 */
    private var mDialClockCircleBgColorNight: Int by Delegates.notNull()

    /** 小时数字字体色 */
    private var mDialClockHourTextColorNight: Int by Delegates.notNull()

    /** 时区/城市字体色 */
    private var mDialClockCityTextColorNight: Int by Delegates.notNull()

    /** 时针颜色 */
    private var mDialClockHourPointerColorNight: Int by Delegates.notNull()

    /** 分针颜色 */
    private var mDialClockMinutePointerColorNight: Int by Delegates.notNull()

    //中性色

    /** 矩形背景色 */
    private var mDialClockRectBgColor: Int by Delegates.notNull()

    /** 深色模式下 矩形背景色 */
    private var mDialClockRectBgColorNightMode: Int by Delegates.notNull()

    /** 深色模式下 数字外侧圆形背景色 */
    private var mDialClockCircleBgColorNightMode: Int by Delegates.notNull()

    /** 数字外侧圆形背景色 */
    private var mDialClockCircleBgColor: Int by Delegates.notNull()

    /** 小时数字字体色 */
    private var mDialClockHourTextColor: Int by Delegates.notNull()

    /** 时区/城市字体色 */
    private var mDialClockCityTextColor: Int by Delegates.notNull()

    /** 时针颜色 */
    private var mDialClockHourPointerColor: Int by Delegates.notNull()

    /** 分针颜色 */
    private var mDialClockMinutePointerColor: Int by Delegates.notNull()

    /** 矩形背景色 */
    private var mRectBgColor: Int by Delegates.notNull()

    /** 数字外侧圆形背景色 */
    private var mCircleBgColor: Int by Delegates.notNull()

    /** 小时数字字体色 */
    private var mHourTextColor: Int by Delegates.notNull()

    /** 时区/城市字体色 */
    private var mCityTextColor: Int by Delegates.notNull()

    /** 时针颜色 */
    private var mHourPointerColor: Int by Delegates.notNull()

    /** 分针颜色 */
    private var mMinutePointerColor: Int by Delegates.notNull()

    /** 秒针颜色 */
    private var mSecondPointerColor: Int by Delegates.notNull()

    /** view默认宽度 */
    private var mDefaultWidth: Float by Delegates.notNull()

    /** view默认高度 */
    private var mDefaultHeight: Float by Delegates.notNull()

    /**
     * Every Delegates.notNull field above gets its base value here; reading one that was never
     * assigned throws IllegalStateException.
     */
    init {
        context.resources?.let {
            mDefaultWidth = it.getDimension(R.dimen.dial_clock_width)
            mDefaultHeight = it.getDimension(R.dimen.dial_clock_height)
            mRectBgRadius = it.getDimension(R.dimen.dial_clock_rectBgRadius)
            mHourTextSize = it.getDimension(R.dimen.dial_clock_hour_text_size)
            mCityTextSize = it.getDimension(R.dimen.dial_clock_city_text_size)
            mHourTextToCircleBordSize = it.getDimension(R.dimen.dial_clock_hour_to_circle_bord_size)
            mCityToCenterSize = it.getDimension(R.dimen.dial_clock_city_to_center_size)
            mTimeZoneToCenterSize = it.getDimension(R.dimen.dial_clock_timezone_to_center_size)
            mHourPointerWidth = it.getDimension(R.dimen.dial_clock_hour_pointer_width)
            mHourPointerLength = it.getDimension(R.dimen.dial_clock_hour_pointer_length)
            mMinutePointerWidth = it.getDimension(R.dimen.dial_clock_minute_pointer_width)
            mMinutePointerLength = it.getDimension(R.dimen.dial_clock_minute_pointer_length)
            mSecondPointerWidth = it.getDimension(R.dimen.dial_clock_second_pointer_width)
            mSecondPointerLength = it.getDimension(R.dimen.dial_clock_second_pointer_length)
            mPointerCircleWidth = it.getDimension(R.dimen.dial_clock_pointer_circle_width)
            mHourPointerEndWidth = it.getDimension(R.dimen.dial_clock_hour_pointer_end_width)
            mMinutePointerEndWidth = it.getDimension(R.dimen.dial_clock_minute_pointer_end_width)
            mSecondPointerEndWidth = it.getDimension(R.dimen.dial_clock_second_pointer_end_width)

            // Both the neutral and the dark colors are loaded up front so adapterDarkColor only
            // has to switch between stored values.
            mDialClockRectBgColor = it.getColor(R.color.dial_clock_rect_bg_color)
            mDialClockRectBgColorNight = it.getColor(R.color.dial_clock_rect_bg_color_night)
            mDialClockRectBgColorNightMode = it.getColor(R.color.dial_clock_rect_bg_color_night_mode)
            mDialClockCircleBgColor = it.getColor(R.color.dial_clock_circle_bg_color)
            mDialClockCircleBgColorNight = it.getColor(R.color.dial_clock_circle_bg_color_night)
            mDialClockCircleBgColorNightMode = it.getColor(R.color.dial_clock_circle_bg_color_night_mode)
            mDialClockHourTextColor = it.getColor(R.color.dial_clock_hour_text_color)
            mDialClockHourTextColorNight = it.getColor(R.color.dial_clock_hour_text_color_night)
            mDialClockCityTextColor = it.getColor(R.color.dial_clock_city_text_color)
            mDialClockCityTextColorNight = it.getColor(R.color.dial_clock_city_text_color_night)
            mDialClockHourPointerColor = it.getColor(R.color.dial_clock_hour_pointer_color)
            mDialClockHourPointerColorNight = it.getColor(R.color.dial_clock_hour_pointer_color_night)
            mDialClockMinutePointerColor = it.getColor(R.color.dial_clock_minute_pointer_color)
            mDialClockMinutePointerColorNight = it.getColor(R.color.dial_clock_minute_pointer_color_night)
        }

        // The resource ids below are looked up only when this context is available; otherwise they
        // keep their -1 defaults.
        mAlarmClockContext = ClockUtil.getContextFromClock(context)
        mAlarmClockContext?.let {
            mHoursId = ClockUtil.getClockResourceId(it, "hours", "string")
            mMinutesId = ClockUtil.getClockResourceId(it, "minutes", "string")
        }
        mIsNightMode = CouiSupportUtil.isNightMode(context)
        // Sets the initial colors from the default model before any setData call.
        adapterDarkColor()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getSize ignores the spec mode, so an UNSPECIFIED spec usually reports 0 and is skipped
        // by the checks below.
        val specWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Worked case: specs of 600 by 400 give minSize 400.
        val minSize = if (specWidth < specHeight) specWidth else specHeight

        if (minSize > 0) {
            mContentWidth = minSize
        }

        // A zero spec leaves the previous scale and sizes untouched.
        if (mDefaultHeight > 0 && minSize > 0) {
            // adapterSize also multiplies mDefaultHeight, so afterwards it equals minSize and a
            // repeated pass with the same size gives a scale of 1. For example, a default of 200
            // with minSize 400 gives scale 2, the height becomes 400, and a second measure gives
            // 400/400 = 1. The total scale always stays minSize divided by the original default.
            mScaleValue = minSize / mDefaultHeight
            adapterSize()
        }

        Log.d(TAG, "onMeasure width=$specWidth height=$specHeight mDefaultHeight=$mDefaultHeight " +
                "mScaleValue=$mScaleValue mContentWidth=$mContentWidth")


        // Only the dimensions are adapted here; the measured size itself is left to View's default
        // handling.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Runs after measurement, so mContentWidth and the scaled mHourTextToCircleBordSize are
     * already current.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        mRectBg = RectF(0f, 0f, w.toFloat(), h.toFloat())
        mCenterPoint = PointF(w / 2f, h / 2f)
        // 背景圆形半径 = 矩形背景边长0.79倍/2
        mCircleBgRadius = mContentWidth * 0.79f / 2
        // 第一个数字(12)的中点x坐标和顶部y坐标
        mFirstTextMidX = mCenterPoint.x
        // Top of the "12" sits the scaled border offset inside the circle. With mContentWidth 400
        // the radius is 158, so the text top is center.y - 158 + offset.
        mFirstTextTopY = mCenterPoint.y - mCircleBgRadius + mHourTextToCircleBordSize
    }

    override fun onDraw(canvas: Canvas) {
        // Order sets the z-order: background first, then numbers and text, then hands, with the
        // center cap last so it covers the hand roots.
        drawBackground(canvas)
        // 绘制12个数字
        drawHourText(canvas)
        // 绘制城市名
        drawCityText(canvas)
        // 绘制时针
        drawHourPointer(canvas)
        // 绘制分针
        drawMinutePointer(canvas)
        // 绘制秒针
        drawSecondPointer(canvas)
        // 绘制指针中心点
        drawPointerMidCap(canvas)

        // Rebuilt on every draw so the accessibility text follows each timer tick.
        if (null != mAlarmClockContext && mHoursId > -1 && mMinutesId > -1) {
            // Hour and minute are inserted into the alarm-clock format strings, then the city name
            // and the time-zone offset are appended.
            val time = mAlarmClockContext!!.resources.getString(mHoursId, mDialClockModel.mHour.toString()) +
                    (mAlarmClockContext!!.resources.getString(mMinutesId, mDialClockModel.mMinute.toString())) +
                    mDialClockModel.mCityName + mDialClockModel.mTimeZoneOffsetTime
            contentDescription = time
        }
    }

    private fun drawBackground(canvas: Canvas) {
        // Reset clears whatever the previous draw step left on the shared paint.
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Style.FILL_AND_STROKE

        mPaint.color = mRectBgColor
        canvas.drawRect(mRectBg, mPaint)

        mPaint.color = mCircleBgColor
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mCircleBgRadius, mPaint)
    }

    /**
     * Numbers are placed by rotating the canvas, not by trigonometry: each is laid out as if at 12
     * o'clock and then turned upright.
     */
    private fun drawHourText(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Style.FILL_AND_STROKE

        mPaint.color = mHourTextColor
        mPaint.textSize = mHourTextSize
        // Typeface and size must be set before getTextBound, because the bounds are measured with
        // the current paint.
        mPaint.typeface = CouiSupportUtil.getSansEnTypeface(true)

        for (idx in HOUR_TEXT_LIST.indices) {
            val hourText = HOUR_TEXT_LIST[idx]
            canvas.save()
            // 360/12 = 30 degrees per step; idx 3 ("3") rotates 90 degrees, to the 3 o'clock
            // position.
            val rotateDegree = idx * (360f / HOUR_TEXT_LIST.size)
            canvas.rotate(/* degrees = */ rotateDegree, /* px = */ mCenterPoint.x, /* py = */ mCenterPoint.y)
            // The returned Rect is shared, so its width and height are read here before any other
            // getTextBound call overwrites it.
            val textRect = getTextBound(hourText.toString())
            // 文字起始坐标
            val textStartX = mFirstTextMidX - textRect.width() / 2f
            // The baseline sits one text height below the top, so the glyph's top lands on
            // mFirstTextTopY.
            val textStartY = mFirstTextTopY + textRect.height()
            // 再旋转回去,保证文字方向是正的
            val invertDegree = -idx * (360f / HOUR_TEXT_LIST.size)
            // The reverse rotation pivots on the text's own center instead of the view center.
            // This keeps the number at its rotated position but turns it back upright.
            canvas.rotate(/* degrees = */ invertDegree, /* px = */
                mCenterPoint.x, /* py = */
                mFirstTextTopY + textRect.height() / 2f
            )
            canvas.drawText(hourText.toString(), textStartX, textStartY, mPaint)

            // Restore undoes both rotations, so each index starts again from an unrotated canvas.
            canvas.restore()
        }
    }

    private fun drawCityText(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Style.FILL_AND_STROKE

        mPaint.color = mCityTextColor
        mPaint.textSize = mCityTextSize
        mPaint.typeface = CouiSupportUtil.getSansEnTypeface(true)

        // A null city name or offset simply skips that line of text.
        mDialClockModel.mCityName?.let {
            // 绘制城市
            val adapterSizeText = ClockUtil.getAdapterSizeText(it)

            // Bounds are measured on the string returned by getAdapterSizeText, which is also the
            // string that gets drawn.
            val textRect = getTextBound(adapterSizeText)
            val textStartX = mCenterPoint.x - textRect.width() / 2f
            // The city baseline sits mCityToCenterSize above the center; the time-zone text below
            // starts its top mTimeZoneToCenterSize under the center.
            val textStartY = mCenterPoint.y - mCityToCenterSize
            canvas.drawText(adapterSizeText, textStartX, textStartY, mPaint)
        }

        mDialClockModel.mTimeZoneOffsetTime?.let {
            // 绘制时区
            val textRect = getTextBound(it)
            val textStartX = mCenterPoint.x - textRect.width() / 2f
            val textStartY = mCenterPoint.y + mTimeZoneToCenterSize + textRect.height()
            canvas.drawText(it, textStartX, textStartY, mPaint)
        }
    }

    private fun drawHourPointer(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Style.FILL_AND_STROKE

        mPaint.color = mHourPointerColor
        mPaint.strokeWidth = mHourPointerWidth
        // 30 degrees per hour plus the minute fraction. 3:30 gives (3 + 0.5) * 30 = 105 degrees; a
        // 24-hour 15:30 gives 465, which draws the same as 105.
        val rotateDegree = (mDialClockModel.mHour + mDialClockModel.mMinute / 60f) * 30
        canvas.save()
        canvas.rotate(rotateDegree, mCenterPoint.x, mCenterPoint.y)
        // The line is drawn straight up at zero rotation. It starts mHourPointerEndWidth below the
        // center as a tail and ends so that the total length equals mHourPointerLength.
        canvas.drawLine(
            /* startX = */
            mCenterPoint.x, /* startY = */
            mCenterPoint.y + mHourPointerEndWidth, /* stopX = */
            mCenterPoint.x, /* stopY = */
            mCenterPoint.y - (mHourPointerLength - mHourPointerEndWidth), /* paint = */
            mPaint
        )
        // Restore keeps the rotation from leaking into the minute and second hands.
        canvas.restore()
    }

    private fun drawMinutePointer(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Style.FILL_AND_STROKE

        mPaint.color = mMinutePointerColor
        mPaint.strokeWidth = mMinutePointerWidth
        // 6 degrees per minute plus the second fraction. 20:30 gives (20 + 0.5) * 6 = 123 degrees.
        val rotateDegree = (mDialClockModel.mMinute + mDialClockModel.mSecond / 60f) * 6
        canvas.save()
        canvas.rotate(rotateDegree, mCenterPoint.x, mCenterPoint.y)
        canvas.drawLine(
            /* startX = */
            mCenterPoint.x, /* startY = */
            mCenterPoint.y + mMinutePointerEndWidth, /* stopX = */
            mCenterPoint.x, /* stopY = */
            mCenterPoint.y - (mMinutePointerLength - mMinutePointerEndWidth), /* paint = */
            mPaint
        )
        canvas.restore()
    }

    private fun drawSecondPointer(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Style.FILL_AND_STROKE

        mPaint.color = mSecondPointerColor
        mPaint.strokeWidth = mSecondPointerWidth
        // No sub-second fraction is used, so the second hand moves in 6-degree steps.
        val rotateDegree = mDialClockModel.mSecond * 6f
        canvas.save()
        canvas.rotate(rotateDegree, mCenterPoint.x, mCenterPoint.y)
        canvas.drawLine(
            /* startX = */
            mCenterPoint.x, /* startY = */
            mCenterPoint.y + mSecondPointerEndWidth, /* stopX = */
            mCenterPoint.x, /* stopY = */
            mCenterPoint.y - (mSecondPointerLength - mSecondPointerEndWidth), /* paint = */
            mPaint
        )
        canvas.restore()
    }

    /** 绘制指针中心点 */
    private fun drawPointerMidCap(canvas: Canvas) {
        mPaint.reset()
        mPaint.isAntiAlias = true
        mPaint.style = Style.FILL_AND_STROKE

        // The cap uses the hour-hand color, so it switches palettes together with the hour hand.
        mPaint.color = mHourPointerColor
        canvas.drawCircle(/* cx = */ mCenterPoint.x, /* cy = */ mCenterPoint.y, /* radius = */ mPointerCircleWidth / 2f, /* paint = */ mPaint)
    }

    /** 返回文字的文字边界Rect */
    private fun getTextBound(text: String): Rect {
        // The cached Rect is created on first use and then overwritten by every call, so callers
        // must copy or use its values before calling again.
        val textRect = mTextRect ?: Rect()
        mTextRect = textRect
        mPaint.getTextBounds(/* text = */ text, /* start = */ 0, /* end = */ text.length, /* bounds = */ textRect)
        return textRect
    }

    /**
     * Replaces the model, fills in the current time, recomputes the palette for the new model, and
     * schedules a redraw. postInvalidate may be called from a non-UI thread.
     */
    fun setData(dialClockModel: DialClockModel) {
        mDialClockModel = dialClockModel
        DialClockViewModel.getCurrentTime(mDialClockModel)
        Log.d(TAG, "setData() mDialClockModel=$mDialClockModel")
        adapterDarkColor()
        postInvalidate()
    }

    /**
     * Multiplies in place, so each call compounds on the previous one; onMeasure keeps the total
     * correct by scaling relative to the already-scaled mDefaultHeight.
     */
    private fun adapterSize() {
        // 背景视图的尺寸
        mDefaultWidth *= mScaleValue
        mDefaultHeight *= mScaleValue
        mRectBgRadius *= mScaleValue
        // 文本大小
        mHourTextSize *= mScaleValue
        mCityTextSize *= mScaleValue
        // 时钟各部分的间距
        mHourTextToCircleBordSize *= mScaleValue
        mCityToCenterSize *= mScaleValue
        mTimeZoneToCenterSize *= mScaleValue
        // 指针的宽度和长度
        mHourPointerLength *= mScaleValue
        mHourPointerWidth *= mScaleValue
        mMinutePointerLength *= mScaleValue
        mMinutePointerWidth *= mScaleValue
        mSecondPointerLength *= mScaleValue
        mSecondPointerWidth *= mScaleValue
        // 指针中心点的直径
        mPointerCircleWidth *= mScaleValue
        // 指针尾部直线长度
        mHourPointerEndWidth *= mScaleValue
        mMinutePointerEndWidth *= mScaleValue
        mSecondPointerEndWidth *= mScaleValue
    }

    /**
     * Picks the dark or neutral set per the model and remembers the choice in mIsDark. In the
     * neutral set the circle color depends on night mode, and night mode then overrides the
     * rectangle color for both sets. The second hand uses the model's theme color, or green when
     * it is null.
     */
    private fun adapterDarkColor() {
        // 是否是深色系
        mIsDark = DialClockViewModel.judgeShowDarkColor(mDialClockModel)

        // 根据深色系或中性色适配色值
        if (mIsDark) {
            // 深色系
            mRectBgColor = mDialClockRectBgColorNight
            mCircleBgColor = mDialClockCircleBgColorNight
            mHourTextColor = mDialClockHourTextColorNight
            mCityTextColor = mDialClockCityTextColorNight
            mHourPointerColor = mDialClockHourPointerColorNight
            mMinutePointerColor = mDialClockMinutePointerColorNight
        } else {
            // 中性色系
            mRectBgColor = mDialClockRectBgColor
            mCircleBgColor = if (mIsNightMode) mDialClockCircleBgColorNightMode else mDialClockCircleBgColor
            mHourTextColor = mDialClockHourTextColor
            mCityTextColor = mDialClockCityTextColor
            mHourPointerColor = mDialClockHourPointerColor
            mMinutePointerColor = mDialClockMinutePointerColor
        }

        // Applied after both branches, so in night mode the rectangle always uses the night-mode
        // color, even with the dark palette.
        if (mIsNightMode){
            mRectBgColor = mDialClockRectBgColorNightMode
        }

        // 秒针颜色
        mSecondPointerColor = mDialClockModel.mThemeColor ?: Color.GREEN
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG, "onAttachedToWindow")

        // Paired with releaseTimer in onDetachedFromWindow; attach and detach must stay matched so
        // the view is not updated after it leaves the window.
        DialClockViewModel.startTimerUpdate(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "onDetachedFromWindow")

        DialClockViewModel.releaseTimer(this)
    }

    /**
     * Observer callback: refreshes the time on the current model in place and redraws.
     */
    override fun update(observable: Observable?, data: Any?) {
        DialClockViewModel.getCurrentTime(mDialClockModel)
        // Recoloring runs only when the dark decision flips, so a normal tick only redraws.
        if (mIsDark != DialClockViewModel.judgeShowDarkColor(mDialClockModel)) {
            adapterDarkColor()
        }
        postInvalidate()
    }

    companion object {
        private const val TAG = "DialClockView"
        /**
         * The list starts with 12 so that index 0 needs no rotation; index n is drawn at n * 30
         * degrees.
         */
        private val HOUR_TEXT_LIST = intArrayOf(12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)
    }
}
