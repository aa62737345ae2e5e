/*
 * DialClockView14 takes a DialClockModel in setData. The timer started on attach calls update,
 * which refreshes the time, rechecks dark colours and redraws; the timer is released on detach.
 * The dimension fields start as design sizes for mDefaultHeight. onMeasure multiplies them in
 * place to the smaller measured side, and onSizeChanged then sets the card rectangle, the centre
 * and the dial radius from that side. onDraw paints, in order, the card, the dial fill and border,
 * the ticks and numbers, the texts, the hour and minute hands, the centre cap and the second hand.
 * It also sets the accessibility description.
 */
package com.oplus.dialclock.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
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

/**
 * City dial clock of dial version 14: a rounded gradient card with a ringed dial, twelve hour numbers, the city
 * and its offset text, and three hands. The paints come from the *Paint classes beside it, which read the
 * colours and sizes below; each is built on first use, after the sizes have been scaled to the measured view.
 */
class DialClockView14(context: Context, attrs: AttributeSet?) : View(context, attrs), Observer {

    /**
     * These colour fields are loaded once in init and read by the paint classes when each paint is
     * built.
     */
    internal var mDialClockRectBgColor = 0
    internal var mDialClockRectBgColorNight = 0
    internal var mDialClockRectBgColorNightMode = 0
    internal var mDialClockCircleBgColor = 0
    internal var mDialClockCircleBgColorNight = 0
    internal var mDialClockCircleBgColorNightMode = 0
    internal var mDialClockCircleBgStrokeColor = 0
    internal var mCircleBgStartColor = 0
    internal var mCircleBgEndColor = 0
    internal var mDialLineargradientStartColor = 0
    internal var mDialLineargradientEndColor = 0
    internal var mDialLineargradientStartColorNight = 0
    internal var mDialLineargradientEndColorNight = 0
    internal var mDialClockHourTextColor = 0
    internal var mDialClockHourTextColorNight = 0
    internal var mDialClockShortScaleColor = 0
    internal var mDialClockShortScaleColorNight = 0
    internal var mDialClockCityTextColor = 0
    internal var mDialClockCityTextColorNight = 0
    internal var mDialClockTimeZoneTextColor = 0
    internal var mDialClockTimeZoneTextColorNight = 0
    internal var mDialClockHourPointerColor = 0
    internal var mDialClockHourPointerColorNight = 0
    internal var mDialClockMinutePointerColor = 0
    internal var mDialClockMinutePointerColorNight = 0
    /**
     * This field starts at 0, a fully transparent colour, and changes only when the model carries
     * a non-null theme colour.
     */
    internal var mSecondPointerColor = 0
    private var mPointShaderColor = 0

    /**
     * All sizes are loaded in px from resources and later multiplied by the same factor in
     * adapterSize.
     */
    internal var mCircleBgBorder = 0f
    internal var mCircleBgRadius = 0f
    internal var mCityTextSize = 0f
    internal var mScaleTextSize = 0f
    internal var mHourPointerWidth = 0f
    internal var mMinutePointerWidth = 0f
    internal var mSecondPointerWidth = 0f
    internal var mLongScaleWidth = 0f
    internal var mShortScaleWidth = 0f
    /**
     * Both of these are replaced with new objects in onSizeChanged.
     */
    internal var mCenterPoint = PointF()
    internal var mRectBg = RectF()

    /**
     * mDefaultHeight is also scaled, so after the first scaling it equals the content size.
     */
    private var mDefaultHeight = 0f
    private var mContentWidth = 0f
    private var mRectBgRadius = 0f
    private var mNumberToCircleBordSize = 0f
    private var mScaleToCircleBordSize = 0f
    private var mCityToCenterSize = 0f
    private var mTimeZoneToCenterSize = 0f
    private var mLongScaleLenth = 0f
    private var mShortScaleLenth = 0f
    private var mHourPointerLength = 0f
    private var mMinutePointerLength = 0f
    private var mSecondPointerLength = 0f
    private var mSecondPointerEndWidth = 0f
    private var mPointerCircleWidth = 0f
    private var mPointShaderX = 0f
    private var mPointShaderY = 0f
    private var mPointShaderB = 0f

    /**
     * The model is replaced by setData. Its time is refreshed through
     * DialClockViewModel.getCurrentTime before each redraw requested by setData or update.
     */
    private var mDialClockModel = DialClockModel()
    private var mIsDark = false
    private var mIsNightMode = false
    private var mAlarmClockContext: Context? = null
    /**
     * Both ids stay -1 when the clock app's context or resource is not found, and onDraw then
     * leaves contentDescription alone.
     */
    private var mHoursId = -1
    private var mMinutesId = -1
    private val mTextRect = Rect()

    /**
     * Once built, a paint keeps the colours and widths it read, so later changes to the fields
     * above do not reach it; in onDraw only the second-hand paints get their colour set again.
     */
    private val mRectBrightPaint by lazy(RectBrightPaint(this))
    private val mRectDarkPaint by lazy(RectDarkPaint(this))
    private val mRectNightPaint by lazy(RectNightPaint(this))
    private val mCircleBrightBgPaint by lazy(CircleBrightBgPaint(this))
    private val mCircleDarkBgPaint by lazy(CircleDarkBgPaint(this))
    private val mCircleNightBgPaint by lazy(CircleNightBgPaint(this))
    private val mCircleBgBorderPaint by lazy(CircleBgBorderPaint(this))
    private val mNumScaleBrightPaint by lazy(NumScaleBrightPaint(this))
    private val mNumScaleDarkPaint by lazy(NumScaleDarkPaint(this))
    private val mLongScaleBrightPaint by lazy(LongScaleBrightPaint(this))
    private val mLongScaleDarkPaint by lazy(LongScaleDarkPaint(this))
    private val mShortScaleBrightPaint by lazy(ShortScaleBrightPaint(this))
    private val mShortScaleDarkPaint by lazy(ShortScaleDarkPaint(this))
    private val mCityTextBrightPaint by lazy(CityTextBrightPaint(this))
    private val mCityTextDarkPaint by lazy(CityTextDarkPaint(this))
    private val mTimeZoneTextBrightPaint by lazy(TimeZoneTextBrightPaint(this))
    private val mTimeZoneTextDarkPaint by lazy(TimeZoneTextDarkPaint(this))
    private val mHourPointerBrightPaint by lazy(HourPointerBrightPaint(this))
    private val mHourPointerDarkPaint by lazy(HourPointerDarkPaint(this))
    private val mMinutePointerBrightPaint by lazy(MinutePointerBrightPaint(this))
    private val mMinutePointerDarkPaint by lazy(MinutePointerDarkPaint(this))
    private val mSecondPointerPaint by lazy(SecondPointerPaint(this))
    private val mPointerMidCapBrightPaint by lazy(PointerMidCapBrightPaint(this))
    private val mPointerMidCapDarkPaint by lazy(PointerMidCapDarkPaint(this))
    private val mSecondPointerMidCapPaint by lazy(SecondPointerMidCapPaint(this))

    /**
     * Dimensions and colours are read here once; only the dimensions are changed later, by
     * adapterSize.
     */
    init {
        val res = context.resources
        mDefaultHeight = res.getDimension(R.dimen.dial_clock_height)
        mRectBgRadius = res.getDimension(R.dimen.dial_clock_rectBgRadius_14)
        mCircleBgBorder = res.getDimension(R.dimen.dial_clock_CircleBg_border)
        mNumberToCircleBordSize = res.getDimension(R.dimen.dial_clock_number_to_circle_bord_size_14)
        mScaleToCircleBordSize = res.getDimension(R.dimen.dial_clock_scale_to_circle_bord_size)
        mCityToCenterSize = res.getDimension(R.dimen.dial_clock_city_to_center_size)
        mTimeZoneToCenterSize = res.getDimension(R.dimen.dial_clock_timezone_to_center_size)
        mCityTextSize = res.getDimension(R.dimen.dial_clock_city_text_size_14)
        mScaleTextSize = res.getDimension(R.dimen.dial_clock_scale_text_size_14)
        mLongScaleWidth = res.getDimension(R.dimen.dial_clock_long_scale_width_14)
        mLongScaleLenth = res.getDimension(R.dimen.dial_clock_long_scale_lenth_14)
        mShortScaleWidth = res.getDimension(R.dimen.dial_clock_short_scale_width_14)
        mShortScaleLenth = res.getDimension(R.dimen.dial_clock_short_scale_lenth_14)
        mHourPointerWidth = res.getDimension(R.dimen.dial_clock_hour_pointer_width_14)
        mHourPointerLength = res.getDimension(R.dimen.dial_clock_hour_pointer_length_14)
        mMinutePointerWidth = res.getDimension(R.dimen.dial_clock_minute_pointer_width_14)
        mMinutePointerLength = res.getDimension(R.dimen.dial_clock_minute_pointer_length_14)
        mSecondPointerWidth = res.getDimension(R.dimen.dial_clock_second_pointer_width_14)
        mSecondPointerLength = res.getDimension(R.dimen.dial_clock_second_pointer_length_14)
        mSecondPointerEndWidth = res.getDimension(R.dimen.dial_clock_second_pointer_end_width_14)
        mPointerCircleWidth = res.getDimension(R.dimen.dial_clock_pointer_circle_width_14)
        mPointShaderX = res.getDimension(R.dimen.dial_clock_pointer_shader_x)
        mPointShaderY = res.getDimension(R.dimen.dial_clock_pointer_shader_y)
        mPointShaderB = res.getDimension(R.dimen.dial_clock_pointer_shader_b)

        mDialClockRectBgColor = res.getColor(R.color.dial_clock_rect_bg_color_13)
        mDialClockRectBgColorNight = res.getColor(R.color.dial_clock_rect_bg_color_night_13)
        mDialClockRectBgColorNightMode = res.getColor(R.color.dial_clock_rect_bg_color_night_mode_13)
        mDialClockCircleBgColor = res.getColor(R.color.dial_clock_circle_bg_color_13)
        mDialClockCircleBgColorNight = res.getColor(R.color.dial_clock_circle_bg_color_night_13)
        mDialClockCircleBgColorNightMode = res.getColor(R.color.dial_clock_circle_bg_color_night_mode_13)
        mDialClockCircleBgStrokeColor = res.getColor(R.color.dial_clock_circle_bg_stroke_color)
        mCircleBgStartColor = res.getColor(R.color.dial_clock_circle_bg_start_color)
        mCircleBgEndColor = res.getColor(R.color.dial_clock_circle_bg_end_color)
        mDialLineargradientStartColor = res.getColor(R.color.dial_clock_lineargradient_start_color_14)
        mDialLineargradientEndColor = res.getColor(R.color.dial_clock_lineargradient_end_color_14)
        mDialLineargradientStartColorNight = res.getColor(R.color.dial_clock_lineargradient_start_color_night_14)
        mDialLineargradientEndColorNight = res.getColor(R.color.dial_clock_lineargradient_end_color_night_14)
        mDialClockHourTextColor = res.getColor(R.color.dial_clock_hour_text_color_14)
        mDialClockHourTextColorNight = res.getColor(R.color.dial_clock_hour_text_color_night_14)
        mDialClockShortScaleColor = res.getColor(R.color.dial_clock_short_scale_color)
        mDialClockShortScaleColorNight = res.getColor(R.color.dial_clock_short_scale_color_night)
        mDialClockCityTextColor = res.getColor(R.color.dial_clock_city_text_color_14)
        mDialClockCityTextColorNight = res.getColor(R.color.dial_clock_city_text_color_night_14)
        mDialClockTimeZoneTextColor = res.getColor(R.color.dial_clock_time_zone_text_color)
        mDialClockTimeZoneTextColorNight = res.getColor(R.color.dial_clock_time_zone_text_color_night)
        mDialClockHourPointerColor = res.getColor(R.color.dial_clock_hour_pointer_color)
        mDialClockHourPointerColorNight = res.getColor(R.color.dial_clock_hour_pointer_color_night)
        mDialClockMinutePointerColor = res.getColor(R.color.dial_clock_minute_pointer_color)
        mDialClockMinutePointerColorNight = res.getColor(R.color.dial_clock_minute_pointer_color_night)
        mPointShaderColor = res.getColor(R.color.dial_clock_pointer_shader_color)

        // This is the clock app's context; its string resources supply the spoken hour and minute
        // text.
        mAlarmClockContext = ClockUtil.getContextFromClock(context)
        mHoursId = mAlarmClockContext?.let { ClockUtil.getClockResourceId(it, "hours", "string") } ?: -1
        mMinutesId = mAlarmClockContext?.let { ClockUtil.getClockResourceId(it, "minutes", "string") } ?: -1
        // Night mode is read only at construction, so a later switch is not picked up by this
        // instance.
        mIsNightMode = CouiSupportUtil.isNightMode(context)
        adapterDarkColor()
    }

    fun setData(dialClockModel: DialClockModel) {
        mDialClockModel = dialClockModel
        // The time is refreshed here so that the first draw after new data shows the current time.
        DialClockViewModel.getCurrentTime(mDialClockModel)
        Log.d(TAG, "setData() mDialClockModel=$mDialClockModel")
        adapterDarkColor()
        postInvalidate()
    }

    override fun update(o: Observable?, arg: Any?) {
        DialClockViewModel.getCurrentTime(mDialClockModel)
        // adapterDarkColor runs again only when the dark answer has changed; it also takes the
        // model's theme colour again.
        if (mIsDark != DialClockViewModel.judgeShowDarkColor(mDialClockModel)) {
            adapterDarkColor()
        }
        postInvalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // While attached, the timer drives update. Releasing it on detach stops updates to a view
        // that is off screen.
        DialClockViewModel.startTimerUpdate(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DialClockViewModel.releaseTimer(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(widthMeasureSpec).coerceAtMost(MeasureSpec.getSize(heightMeasureSpec))
        // Sizes follow the smaller side; a zero side keeps the last sizes, so they are never scaled twice.
        if (size > 0 && mDefaultHeight > 0) {
            mContentWidth = size.toFloat()
            // Example: a design height of 160 px and a measured side of 320 give scale 2, and
            // mDefaultHeight becomes 320. A later measure at 320 then gives 1, so the sizes stay
            // put.
            adapterSize(size / mDefaultHeight)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mRectBg = RectF(0f, 0f, w.toFloat(), h.toFloat())
        mCenterPoint = PointF(w / 2f, h / 2f)
        // The radius is 85% of half the smaller side; with 320 it is 136. It relies on
        // mContentWidth, which onMeasure has set before this runs.
        mCircleBgRadius = mContentWidth * 0.85f / 2
    }

    override fun onDraw(canvas: Canvas) {
        // Dark wins over night mode, which wins over bright; the hands, numbers and texts have
        // only dark and bright variants.
        val rectPaint = if (mIsDark) mRectDarkPaint else if (mIsNightMode) mRectNightPaint else mRectBrightPaint
        val circlePaint = if (mIsDark) mCircleDarkBgPaint else if (mIsNightMode) mCircleNightBgPaint else mCircleBrightBgPaint
        canvas.drawRoundRect(mRectBg, mRectBgRadius, mRectBgRadius, rectPaint)
        // The fill is inset by the border width so that the border circle, drawn at the full
        // radius, rings it.
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mCircleBgRadius - mCircleBgBorder, circlePaint)
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mCircleBgRadius, mCircleBgBorderPaint)
        drawScale(canvas)
        drawCityText(canvas)
        // The hour hand turns 30 degrees per hour plus the minute fraction; 3:30 gives 105
        // degrees. An hour of 15 gives 465, which lands at the same place.
        drawPointer(canvas, (mDialClockModel.mHour + mDialClockModel.mMinute / 60f) * 30f, 0f, mHourPointerLength,
            if (mIsDark) mHourPointerDarkPaint else mHourPointerBrightPaint)
        // The minute hand turns 6 degrees per minute plus the second fraction; 20 min 30 s gives
        // 123 degrees.
        drawPointer(canvas, (mDialClockModel.mMinute + mDialClockModel.mSecond / 60f) * 6f, 0f, mMinutePointerLength,
            if (mIsDark) mMinutePointerDarkPaint else mMinutePointerBrightPaint)
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mPointerCircleWidth / 2f,
            if (mIsDark) mPointerMidCapDarkPaint else mPointerMidCapBrightPaint)
        mSecondPointerPaint.color = mSecondPointerColor
        mSecondPointerMidCapPaint.color = mSecondPointerColor
        // The second hand has no sub-second part, so it steps once per second. Its endWidth gives
        // it a tail behind the centre.
        drawPointer(canvas, mDialClockModel.mSecond * 6f, mSecondPointerEndWidth, mSecondPointerLength, mSecondPointerPaint)
        // This cap is half the radius of the hands' cap, so it sits on top of it in the
        // second-hand colour.
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mPointerCircleWidth / 4f, mSecondPointerMidCapPaint)
        mAlarmClockContext?.let {
            // The description is rebuilt on each draw: the clock app's hour and minute strings
            // formatted with the values, then the city and the offset text.
            if (mHoursId > 0 && mMinutesId > 0) {
                contentDescription = it.resources.getString(mHoursId, mDialClockModel.mHour.toString()) +
                    it.resources.getString(mMinutesId, mDialClockModel.mMinute.toString()) +
                    mDialClockModel.mCityName + mDialClockModel.mTimeZoneOffsetTime
            }
        }
    }

    // 60 ticks, 6 degrees apart; every fifth is a long tick with its upright hour number inside it.
    private fun drawScale(canvas: Canvas) {
        val numberPaint = if (mIsDark) mNumScaleDarkPaint else mNumScaleBrightPaint
        val longPaint = if (mIsDark) mLongScaleDarkPaint else mLongScaleBrightPaint
        val shortPaint = if (mIsDark) mShortScaleDarkPaint else mShortScaleBrightPaint
        // Tick tops and number tops are measured down from the top of the dial circle.
        val scaleTopY = mCenterPoint.y - mCircleBgRadius + mScaleToCircleBordSize
        val numberTopY = mCenterPoint.y - mCircleBgRadius + mNumberToCircleBordSize
        for (i in 0 until 60) {
            canvas.save()
            // Each tick is drawn straight up at 12 o'clock on a canvas turned about the centre.
            canvas.rotate(i * 6f, mCenterPoint.x, mCenterPoint.y)
            if (i % 5 == 0) {
                canvas.drawLine(mCenterPoint.x, scaleTopY, mCenterPoint.x, scaleTopY + mLongScaleLenth, longPaint)
                // Index i / 5 picks the label; i = 0 gives 12 and i = 15 gives 3.
                val text = HOUR_TEXT_LIST[i / 5].toString()
                numberPaint.getTextBounds(text, 0, text.length, mTextRect)
                // This turns the canvas back by the same angle about the number's own centre, so
                // the number stays upright at its place on the dial.
                canvas.rotate(-i * 6f, mCenterPoint.x, numberTopY + mTextRect.height() / 2f)
                canvas.drawText(text, mCenterPoint.x - mTextRect.width() / 2f, numberTopY + mTextRect.height(), numberPaint)
            } else {
                canvas.drawLine(mCenterPoint.x, scaleTopY, mCenterPoint.x, scaleTopY + mShortScaleLenth, shortPaint)
            }
            // Restoring undoes both rotations before the next tick.
            canvas.restore()
        }
    }

    private fun drawCityText(canvas: Canvas) {
        mDialClockModel.mCityName?.let {
            val text = ClockUtil.getAdapterSizeText(it)
            val paint = if (mIsDark) mCityTextDarkPaint else mCityTextBrightPaint
            // The city text is centred across, with its baseline mCityToCenterSize above the dial
            // centre.
            canvas.drawText(text, mCenterPoint.x - paint.measureText(text) / 2f, mCenterPoint.y - mCityToCenterSize, paint)
        }
        mDialClockModel.mTimeZoneOffsetTime?.let {
            val paint = if (mIsDark) mTimeZoneTextDarkPaint else mTimeZoneTextBrightPaint
            // The bounds height puts the top of the offset text about mTimeZoneToCenterSize below
            // the centre.
            paint.getTextBounds(it, 0, it.length, mTextRect)
            canvas.drawText(it, mCenterPoint.x - paint.measureText(it) / 2f,
                mCenterPoint.y + mTimeZoneToCenterSize + mTextRect.height(), paint)
        }
    }

    // A hand at the given clockwise angle from 12 o'clock, with a tail of endWidth behind the centre.
    private fun drawPointer(canvas: Canvas, angle: Float, endWidth: Float, length: Float, paint: Paint) {
        canvas.save()
        canvas.rotate(angle, mCenterPoint.x, mCenterPoint.y)
        // The line runs from endWidth below the centre to length - endWidth above it, so its total
        // span is length; length 100 with endWidth 10 gives a 10 px tail and a 90 px hand.
        canvas.drawLine(mCenterPoint.x, mCenterPoint.y + endWidth, mCenterPoint.x,
            mCenterPoint.y - (length - endWidth), paint)
        canvas.restore()
    }

    private fun adapterSize(scale: Float) {
        // Every size is multiplied in place; calling this twice compounds the factor.
        mDefaultHeight *= scale
        mRectBgRadius *= scale
        mCircleBgBorder *= scale
        mNumberToCircleBordSize *= scale
        mScaleToCircleBordSize *= scale
        mCityToCenterSize *= scale
        mTimeZoneToCenterSize *= scale
        mCityTextSize *= scale
        mScaleTextSize *= scale
        mLongScaleWidth *= scale
        mLongScaleLenth *= scale
        mShortScaleWidth *= scale
        mShortScaleLenth *= scale
        mHourPointerWidth *= scale
        mHourPointerLength *= scale
        mMinutePointerWidth *= scale
        mMinutePointerLength *= scale
        mSecondPointerWidth *= scale
        mSecondPointerLength *= scale
        mSecondPointerEndWidth *= scale
        mPointerCircleWidth *= scale
        mPointShaderX *= scale
        mPointShaderY *= scale
        mPointShaderB *= scale
    }

    private fun adapterDarkColor() {
        mIsDark = DialClockViewModel.judgeShowDarkColor(mDialClockModel)
        // A null theme colour keeps the previous second-hand colour.
        mSecondPointerColor = mDialClockModel.mThemeColor ?: mSecondPointerColor
    }

    internal fun getTextPaint(color: Int, size: Float, bold: Boolean, weight: Int): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            this.color = color
            textSize = size
            typeface = CouiSupportUtil.getSansEnTypeface(bold)
            try {
                // An invalid settings string throws IllegalArgumentException, which is logged
                // here; the paint then keeps the typeface's own weight.
                fontVariationSettings = "'wght' $weight"
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "getTextPaint e:${e.message}")
            }
        }
    }

    internal fun getPointerPaint(color: Int, width: Float): Paint {
        return getScalePaint(color, width).apply {
            strokeCap = Paint.Cap.ROUND
            // The shadow uses the shader offsets and blur as they stand when the paint is built,
            // which is after scaling if it is first read in onDraw.
            setShadowLayer(mPointShaderB, mPointShaderX, mPointShaderY, mPointShaderColor)
        }
    }

    internal fun getScalePaint(color: Int, width: Float): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            this.color = color
            strokeWidth = width
        }
    }

    companion object {
        private const val TAG = "DialClockView14"
        /**
         * Hour labels by long-tick index, starting with 12 at the top.
         */
        private val HOUR_TEXT_LIST = intArrayOf(12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)
    }
}
