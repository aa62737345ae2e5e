/*
 * Draws an analog world-clock dial for one WorldClockItemModel and redraws it on each timer tick.
 * Attaching to a window registers the view with DialClockViewModel's timer, and detaching releases
 * it. Each tick arrives through update, which refreshes the model's time, re-checks the dark flag
 * and posts a redraw. Sizes are read from resources in init; onMeasure scales them to the smaller
 * measured side, and onSizeChanged derives the center, radius and top offsets that every draw step
 * uses. Paints are lazy, so each one takes the colors and widths that are current when it is first
 * used. There are three palettes: dark, chosen from the model; system night mode, which only the
 * background uses; and bright.
 */
package com.oplus.dialclock.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.oplus.dialclock.R
import com.oplus.dialclock.model.DialWorldClockModel.WorldClockItemModel
import com.oplus.dialclock.util.ClockUtil
import com.oplus.dialclock.util.CouiSupportUtil
import com.oplus.dialclock.viewmodel.DialClockViewModel
import java.util.Observable
import java.util.Observer

/**
 * Create dial view.
 *
 */
@SuppressLint("NewApi")
class DialView14(context: Context, attrs: AttributeSet?) : View(context, attrs), Observer {
    /**
     * Set only in onSizeChanged. Every draw step and mRectDarkPaint read it, so drawing depends on
     * a size change having happened first.
     */
    private lateinit var mCenterPoint: PointF
    /**
     * Y of the top of the numeral at the 12 position. drawScale rotates the canvas to reuse this
     * value for the other eleven numerals.
     */
    private var mNumberTopY = 0f
    /**
     * Y where the tick marks start at 12 o'clock, measured down from the top of the dial circle.
     * The other 59 ticks reuse it after rotation.
     */
    private var mScaleTopY = 0f
    private var mFirstTextMidX = 0f
    /**
     * Design height from resources. onMeasure divides the content size by it to get mScaleValue,
     * and adapterSize scales it too, so a later measure at the same size gives a ratio of 1 and
     * changes nothing further.
     */
    private var mDefaultHeight = 0f
    /**
     * Smaller of the measured width and height; half of it is the dial radius. It keeps its
     * previous value when a measure spec reports zero.
     */
    private var mContentWidth = 0f

    // sync clock param
    private var mDialClockModel = WorldClockItemModel()
    /**
     * Colors come in up to three variants: plain for the bright palette, Night for the dark
     * palette chosen from the model, and NightMode for system night mode, which only the
     * background uses.
     */
    private var mDialClockCircleBgColor = 0
    private var mDialClockCircleBgColorNight = 0
    private var mDialClockCircleBgColorNightMode = 0
    private var mDialClockCircleBgStrokeColor = 0
    private var mDialClockCircleBgStrokeColorNight = 0
    private var mDialClockCircleBgStrokeColorNightMode = 0
    private var mDialClockHourTextColor = 0
    private var mDialClockHourTextColorNight = 0
    private var mDialClockShortScaleColor = 0
    private var mDialClockShortScaleColorNight = 0
    private var mDialClockHourPointerColor = 0
    private var mDialClockHourPointerColorNight = 0
    /**
     * Shadow color given to every paint built by getPointerPaint, so the hour, minute and second
     * hands all share it.
     */
    private var mDialClockPointShaderColor = 0

    /**
     * Scale radio of view size.
     */
    private var mScaleValue = 1f
    /**
     * Gradient ends for the dark background fill, which runs from the top-left to the bottom-right
     * corner of the dial's bounding square.
     */
    private var mCircleBgEndColor = 0
    private var mCircleBgStartColor = 0
    /**
     * Shared by getTextBound; one instance is reused for every numeral.
     */
    private var mTextRect: Rect? = null
    private var mDialCircleBgRadius = 0f
    private var mCircleBgBorder = 0f
    /**
     * Distances from the dial's outer edge to the numerals and to the ticks. adapterSize scales
     * both.
     */
    private var mDialNumberToCircleBordSize = 0f
    private var mDialScaleToCircleBordSize = 0f
    private var mDialScaleTextSize = 0f

    /**
     * The dial scale long line.
     */
    private var mDialLongScaleWidth = 0f
    private var mDialLongScaleLenth = 0f

    /**
     * The dial scale short line.
     */
    private var mDialShortScaleWidth = 0f
    private var mDialShortScaleLenth = 0f

    /**
     * The dial pointer hour.
     */
    private var mDialHourPointerWidth = 0f
    private var mDialHourPointerLength = 0f

    /**
     * The dial pointer minute.
     */
    private var mDialMinutePointerWidth = 0f
    private var mDialMinutePointerLength = 0f

    /**
     * The dial pointer second.
     */
    private var mDialSecondPointerWidth = 0f
    private var mDialSecondPointerLength = 0f
    /**
     * Theme color of the model, copied by adapterDarkColor. The second hand and its cap use it in
     * every palette.
     */
    private var mDialSecondPointerColor = 0
    /**
     * Length of the second hand's tail past the center. drawSecondPointer also subtracts it from
     * the forward length, so the whole hand stays mDialSecondPointerLength long.
     */
    private var mDialSecondPointerEndWidth = 0f

    /**
     * The dial pointer circle.
     */
    private var mDialPointerCircleWidth = 0f
    /**
     * Shadow offset and blur radius for the hand paints; they are scaled along with the other
     * sizes.
     */
    private var mDialPointShaderX = 0f
    private var mDialPointShaderY = 0f
    private var mDialPointShaderB = 0f
    /**
     * True when the model asks for the dark palette; set by adapterDarkColor.
     */
    private var mIsDark = false
    /**
     * System night mode, read once in init. Only the background consults it, and only when mIsDark
     * is false.
     */
    private var mIsNightMode = false
    /**
     * Context obtained through ClockUtil from the clock resources. When it is null, no content
     * description is set.
     */
    private var mAlarmClockContext: Context? = null
    /**
     * String resource ids for the spoken hour and minute parts. A value of -1 means not available,
     * and onDraw then skips the description.
     */
    private var mHoursId: Int = -1
    private var mMinutesId: Int = -1

    // Add linear gradient color
    private var mDialLineargradientStartColor = 0
    private var mDialLineargradientStartColorNight = 0
    private var mDialLineargradientEndColor = 0
    private var mDialLineargradientEndColorNight = 0

    /**
     * Create number scale paint.
     *
     * @return number scale paint
     */
    private val mNumScaleBrightPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = mDialClockHourTextColor
            // The text size is read when the paint is first used, which in a normal layout pass
            // comes after onMeasure has scaled it.
            textSize = mDialScaleTextSize
            typeface = CouiSupportUtil.getSansEnTypeface(true)
            // Setting font variation settings can throw IllegalArgumentException. The error is
            // logged, and the paint keeps the typeface's default weight.
            try {
                fontVariationSettings = "'wght' 1000"
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "getTextPaint e:${e.message}")
            }
        }
    }

    /**
     * Create scale paint.
     *
     * @return scale paint
     */
    private val mLongScaleBrightPaint: Paint by lazy {
        // Scale paints share getScalePaint. Long ticks use the hour text color so they match the
        // numerals.
        getScalePaint(mDialClockHourTextColor, mDialLongScaleWidth)
    }

    private val mShortScaleBrightPaint: Paint by lazy {
        getScalePaint(mDialClockShortScaleColor, mDialShortScaleWidth)
    }

    /**
     * Create second pointer paint.
     *
     * @return second pointer
     */
    private val mSecondPointerPaint: Paint by lazy {
        // The color starts from the theme color set by adapterDarkColor; drawSecondPointer
        // reapplies the current theme color on each draw.
        getPointerPaint(mDialSecondPointerColor, mDialSecondPointerWidth)
    }
    private val mMinutePointerBrightPaint: Paint by lazy {
        // Hour and minute hands share one color and differ only in stroke width.
        getPointerPaint(mDialClockHourPointerColor, mDialMinutePointerWidth)
    }
    private val mHourPointerBrightPaint: Paint by lazy {
        getPointerPaint(mDialClockHourPointerColor, mDialHourPointerWidth)
    }
    private val mSecondPointerMidCapPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = mDialSecondPointerColor
        }
    }
    /**
     * Center cap for the hour and minute hands, drawn after both of them and before the second
     * hand.
     */
    private val mPointerMidCapBrightPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = mDialClockHourPointerColor
        }
    }
    private val mRectBrightPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            // Bright background fill: a flat color with no gradient.
            color = mDialClockCircleBgColor
        }
    }
    private val mCircleBrightBgPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = mDialClockCircleBgStrokeColor
            // The ring width equals mCircleBgBorder, the same amount by which drawBackground
            // shrinks the fill radius.
            strokeWidth = mCircleBgBorder
        }
    }
    private val mNumScaleDarkPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = mDialClockHourTextColorNight
            textSize = mDialScaleTextSize
            typeface = CouiSupportUtil.getSansEnTypeface(true)
            try {
                fontVariationSettings = "'wght' 1000"
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "getTextPaint e:${e.message}")
            }
        }
    }
    private val mLongScaleDarkPaint: Paint by lazy {
        getScalePaint(mDialClockHourTextColorNight, mDialLongScaleWidth)
    }
    private val mShortScaleDarkPaint: Paint by lazy {
        getScalePaint(mDialClockShortScaleColorNight, mDialShortScaleWidth)
    }
    private val mMinutePointerDarkPaint: Paint by lazy {
        getPointerPaint(mDialClockHourPointerColorNight, mDialMinutePointerWidth)
    }
    private val mHourPointerDarkPaint: Paint by lazy {
        getPointerPaint(mDialClockHourPointerColorNight, mDialHourPointerWidth)
    }
    private val mPointerMidCapDarkPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = mDialClockHourPointerColorNight
        }
    }
    private val mRectDarkPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = mDialClockCircleBgColorNight
            // The gradient spans the square around the dial from top-left to bottom-right and is
            // clamped outside it. It reads mCenterPoint and mDialCircleBgRadius on first use, so
            // it must not be touched before onSizeChanged. While a shader is set, it supplies the
            // fill colors in place of the paint color.
            shader = LinearGradient(
                mCenterPoint.x - mDialCircleBgRadius,
                mCenterPoint.y - mDialCircleBgRadius,
                mCenterPoint.x + mDialCircleBgRadius,
                mCenterPoint.y + mDialCircleBgRadius,
                mCircleBgStartColor,
                mCircleBgEndColor,
                Shader.TileMode.CLAMP
            )
        }
    }
    /**
     * Background fill used only under system night mode, when the model does not ask for the dark
     * palette.
     */
    private val mRectNightPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = mDialClockCircleBgColorNightMode
        }
    }
    private val mCircleDarkBgPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = mDialClockCircleBgStrokeColorNight
            strokeWidth = mCircleBgBorder
        }
    }
    private val mCircleNightBgPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = mDialClockCircleBgStrokeColorNightMode
            strokeWidth = mCircleBgBorder
        }
    }

    /**
     * Initializes a DialClock with a context and an attrs.
     * The attrs is used to get custom attributes.
     *
     * @param context the context is used to get Resources
     * @param attrs   the attrs of DialClock which read from XML
     */
    init {
        // Loads all sizes and colors once, before any measure or draw.
        init(context)
    }

    private fun init(context: Context) {
        // All dimensions here are design values; adapterSize later multiplies them by mScaleValue.
        mDefaultHeight = context.resources.getDimension(R.dimen.dial_world_height_14)
        mCircleBgBorder = context.resources.getDimension(R.dimen.dial_clock_CircleBg_border)
        mDialNumberToCircleBordSize =
            context.resources.getDimension(R.dimen.dial_world_number_to_circle_bord_size_14)
        mDialScaleToCircleBordSize =
            context.resources.getDimension(R.dimen.dial_world_scale_to_circle_bord_size_14)
        mDialScaleTextSize = context.resources.getDimension(R.dimen.dial_world_scale_text_size_14)
        mDialLongScaleWidth = context.resources.getDimension(R.dimen.dial_world_long_scale_width_14)
        mDialLongScaleLenth = context.resources.getDimension(R.dimen.dial_world_long_scale_lenth_14)
        mDialShortScaleWidth =
            context.resources.getDimension(R.dimen.dial_world_short_scale_width_14)
        mDialShortScaleLenth =
            context.resources.getDimension(R.dimen.dial_world_short_scale_lenth_14)
        mDialHourPointerWidth =
            context.resources.getDimension(R.dimen.dial_world_hour_pointer_width_14)
        mDialHourPointerLength =
            context.resources.getDimension(R.dimen.dial_world_hour_pointer_length_14)
        mDialMinutePointerWidth =
            context.resources.getDimension(R.dimen.dial_world_minute_pointer_width_14)
        mDialMinutePointerLength =
            context.resources.getDimension(R.dimen.dial_world_minute_pointer_length_14)
        mDialSecondPointerWidth =
            context.resources.getDimension(R.dimen.dial_world_second_pointer_width_14)
        mDialSecondPointerLength =
            context.resources.getDimension(R.dimen.dial_world_second_pointer_length_14)
        mDialSecondPointerEndWidth =
            context.resources.getDimension(R.dimen.dial_world_second_pointer_end_width)
        mDialPointShaderX = context.resources.getDimension(R.dimen.dial_clock_pointer_shader_x)
        mDialPointShaderY = context.resources.getDimension(R.dimen.dial_clock_pointer_shader_y)
        mDialPointShaderB = context.resources.getDimension(R.dimen.dial_clock_pointer_shader_b)
        mDialPointerCircleWidth =
            context.resources.getDimension(R.dimen.dial_world_pointer_circle_width_14)
        mDialClockCircleBgColor =
            context.resources.getColor(R.color.dial_clock_circle_bg_color_13)
        mDialClockCircleBgColorNight =
            context.resources.getColor(R.color.dial_clock_circle_bg_color_night_13)
        mDialClockCircleBgColorNightMode =
            context.resources.getColor(R.color.dial_clock_circle_bg_color_night_mode_13)
        mDialClockCircleBgStrokeColor =
            context.resources.getColor(R.color.dial_clock_circle_bg_stroke_color)
        mDialClockCircleBgStrokeColorNight =
            context.resources.getColor(R.color.dial_clock_circle_bg_stroke_color_night)
        mDialClockCircleBgStrokeColorNightMode =
            context.resources.getColor(R.color.dial_clock_circle_bg_stroke_color_night_mode)
        mDialClockHourTextColor = context.resources.getColor(R.color.dial_clock_hour_text_color_14)
        mDialClockHourTextColorNight =
            context.resources.getColor(R.color.dial_clock_hour_text_color_night_14)
        mDialClockShortScaleColor = context.resources.getColor(R.color.dial_clock_short_scale_color)
        mDialClockShortScaleColorNight =
            context.resources.getColor(R.color.dial_clock_short_scale_color_night)
        mDialClockHourPointerColor =
            context.resources.getColor(R.color.dial_clock_hour_pointer_color)
        mDialClockHourPointerColorNight =
            context.resources.getColor(R.color.dial_clock_hour_pointer_color_night)
        mDialClockPointShaderColor =
            context.resources.getColor(R.color.dial_clock_pointer_shader_color)
        mDialLineargradientStartColor =
            context.resources.getColor(R.color.dial_clock_lineargradient_start_color)
        mDialLineargradientStartColorNight =
            context.resources.getColor(R.color.dial_clock_lineargradient_start_color_night)
        mDialLineargradientEndColor =
            context.resources.getColor(R.color.dial_clock_lineargradient_end_color)
        mDialLineargradientEndColorNight =
            context.resources.getColor(R.color.dial_clock_lineargradient_end_color_night)
        mCircleBgStartColor =
            context.resources.getColor(R.color.dial_clock_circle_bg_start_color)
        mCircleBgEndColor =
            context.resources.getColor(R.color.dial_clock_circle_bg_end_color)
        // Resource ids come from the clock context, not from this view's context. Without that
        // context, both ids stay -1.
        mAlarmClockContext = ClockUtil.getContextFromClock(context)
        mHoursId = if (mAlarmClockContext != null) {
            ClockUtil.getClockResourceId(
                mAlarmClockContext!!, "hours", "string"
            )
        } else -1
        mMinutesId = if (mAlarmClockContext != null) {
            ClockUtil.getClockResourceId(
                mAlarmClockContext!!, "minutes", "string"
            )
        } else -1
        mIsNightMode = CouiSupportUtil.isNightMode(context)
        // Sets mIsDark and the second-hand color from the default model until setData supplies a
        // real one.
        adapterDarkColor()
    }

    /**
     * Sync [Observable] change.
     *
     * @param o   the observable object
     * @param arg an argument
     */
    override fun update(o: Observable?, arg: Any?) {
        // Each timer tick writes the current time into the model before the redraw reads it.
        DialClockViewModel.getCurrentTime(mDialClockModel)
        // Colors are recomputed only when the dark decision flips, so a tick with no change costs
        // only the redraw.
        if (mIsDark != DialClockViewModel.judgeShowDarkColor(mDialClockModel)) {
            adapterDarkColor()
        }
        // postInvalidate may be called from any thread, so the tick need not arrive on the UI
        // thread.
        postInvalidate()
    }

    /**
     * Refresh view content size.
     *
     * @param widthMeasureSpec  width
     * @param heightMeasureSpec height
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Uses the smaller side so the round dial fits; for example, a 300 by 400 spec gives 300.
        val defaultContentSize = widthSize.coerceAtMost(heightSize)
        if (defaultContentSize > 0) {
            mContentWidth = defaultContentSize.toFloat()
        }
        if (mDefaultHeight > 0f && defaultContentSize > 0) {
            // Ratio of real size to design size, for example 300 / 200 = 1.5. adapterSize then
            // multiplies every size by it, including mDefaultHeight, which becomes 300.
            mScaleValue = defaultContentSize / mDefaultHeight
            adapterSize()
        }
        Log.d(
            TAG,
            "onMeasure width=" + widthSize + " height=" + heightSize
                    + " mDefaultHeight=" + mDefaultHeight
                    + " mScaleValue=" + mScaleValue
                    + " mContentWidth=" + mContentWidth
        )
        // The measured dimensions still come from the default View logic; the dial only reads the
        // spec sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Initializes clock's size.
     *
     * @param w    the current width of this view
     * @param h    heightthe current height of this view
     * @param oldw the old width of this view
     * @param oldh the old height of this view
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The center uses the real view size while the radius uses the content size, so on a
        // non-square view the dial sits centered with space left on the long side.
        mCenterPoint = PointF(w / 2f, h / 2f)
        mDialCircleBgRadius = mContentWidth / 2f
        mFirstTextMidX = mCenterPoint.x
        // Top offsets are measured down from the top of the circle. For example, a center y of
        // 200, a radius of 150 and an offset of 20 give 70.
        mNumberTopY = mCenterPoint.y - mDialCircleBgRadius + mDialNumberToCircleBordSize
        mScaleTopY = mCenterPoint.y - mDialCircleBgRadius + mDialScaleToCircleBordSize
        Log.d(
            TAG, "onSizeChanged mCircleBgRadius=" + mDialCircleBgRadius
                    + " mNumberTopY=" + mNumberTopY + " mScaleTopY=" + mScaleTopY
        )
    }

    /**
     * Draw clock elements.
     * 1. The background of clock.
     * 2. The scale line of clock and digital time text.
     * 3. The pointer of second, minute and hour
     *
     * @param canvas the param of which used to draw clocks
     */
    override fun onDraw(canvas: Canvas) {
        // Order matters. The hour and minute hands are drawn before their cap, and the second hand
        // and its smaller cap go last so they sit on top.
        drawBackground(canvas)
        drawScale(canvas)
        drawHourPointer(canvas)
        drawMinutePointer(canvas)
        drawPointerMidCap(canvas)
        drawSecondPointer(canvas)
        drawSecondPointerMidCap(canvas)
        mAlarmClockContext?.let { context ->
            if ((mHoursId > -1) && (mMinutesId > -1)) {
                // Hour and minute strings are formatted separately and then joined. The
                // description is rebuilt on every draw, so it tracks the shown time.
                val strHours = context.resources.getString(mHoursId, mDialClockModel.getmHour().toString())
                    .plus(context.resources.getString(mMinutesId, mDialClockModel.getmMinute().toString()))
                contentDescription = strHours
            }
        }
    }

    /**
     * Draw the background of clock.
     *
     * @param canvas the param of which used to draw clocks
     */
    private fun drawBackground(canvas: Canvas) {
        // Dark takes priority over night mode, and bright is the fallback.
        val paint = if (mIsDark) mRectDarkPaint else if (mIsNightMode) mRectNightPaint else mRectBrightPaint
        val circlePaint = if (mIsDark) mCircleDarkBgPaint else if (mIsNightMode) mCircleNightBgPaint else mCircleBrightBgPaint
        // The fill stops mCircleBgBorder inside the radius, and the ring is stroked on the radius
        // itself.
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mDialCircleBgRadius - mCircleBgBorder, paint)
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mDialCircleBgRadius, circlePaint)
    }

    /**
     * Draw the scale line and digital time text
     *
     * @param canvas the param of which used to draw clocks
     */
    @SuppressLint("NewApi")
    private fun drawScale(canvas: Canvas) {
        var i = 0f
        // Sixty steps of 6 degrees each cover the full circle. i is a float, so the angle and the
        // modulo test need no conversion.
        while (i < 60) {
            // save and restore around each step undo both rotations, so every tick starts from the
            // unrotated canvas.
            canvas.save()
            val flag = i * 6
            canvas.rotate(flag, mCenterPoint.x, mCenterPoint.y)
            // Every fifth step, 12 in all, gets a long tick and a numeral; the other steps get
            // short ticks.
            if (i % 5 == 0f) {
                val paint = if (mIsDark) mLongScaleDarkPaint else mLongScaleBrightPaint
                canvas.drawLine(
                        mCenterPoint.x, mScaleTopY,
                        mCenterPoint.x, mScaleTopY + mDialLongScaleLenth, paint)
                val nums = HOUR_TEXT_LIST
                //draw digital
                val index = (i / 5).toInt()
                // For example, i = 15 gives index 3, the numeral 3, drawn at 90 degrees, which is
                // the 3 o'clock position.
                val numberPaint = if (mIsDark) mNumScaleDarkPaint else mNumScaleBrightPaint
                val destRect = getTextBound(nums[index].toString(), numberPaint)
                // Rotating back by the same angle around the numeral's own middle keeps it at its
                // place on the dial but upright.
                canvas.rotate(-i * 6, mCenterPoint.x,
                        mNumberTopY + destRect.height() / 2f)
                // The text is centered horizontally on the vertical axis, and the baseline sits
                // one text height below mNumberTopY.
                canvas.drawText(nums[index].toString(),
                        mFirstTextMidX - destRect.width() / 2f, mNumberTopY + destRect.height(),
                        numberPaint)
            } else {
                val paint = if (mIsDark) mShortScaleDarkPaint else mShortScaleBrightPaint
                canvas.drawLine(mCenterPoint.x, mScaleTopY,
                    mCenterPoint.x, mScaleTopY + mDialShortScaleLenth, paint)
            }
            canvas.restore()
            i++
        }
    }

    /**
     * Draw hour pointer.
     *
     * @param canvas the param of which used to draw clocks
     */
    private fun drawHourPointer(canvas: Canvas) {
        // Thirty degrees per hour plus the minute share. For example, 3:30 gives (3 + 0.5) * 30 =
        // 105 degrees, and an hour of 15 gives 465, which draws the same as 105.
        val flag = ((mDialClockModel.getmHour()
                + mDialClockModel.getmMinute() / 60f) * 30).toFloat()
        val paint = if (mIsDark) mHourPointerDarkPaint else mHourPointerBrightPaint
        canvas.save()
        canvas.rotate(flag, mCenterPoint.x, mCenterPoint.y)
        // Hands are drawn pointing up from the center, and the rotation turns them into place.
        canvas.drawLine(mCenterPoint.x, mCenterPoint.y, mCenterPoint.x,
            mCenterPoint.y - mDialHourPointerLength, paint)
        canvas.restore()
    }

    /**
     * Draw minute pointer.
     *
     * @param canvas the param of which used to draw clocks
     */
    private fun drawMinutePointer(canvas: Canvas) {
        // Six degrees per minute plus the second share; for example, minute 30 and second 30 give
        // 30.5 * 6 = 183 degrees.
        val flag = ((mDialClockModel.getmMinute()
                + mDialClockModel.getmSecond() / 60f) * 6).toFloat()
        val paint = if (mIsDark) mMinutePointerDarkPaint else mMinutePointerBrightPaint
        canvas.save()
        canvas.rotate(flag, mCenterPoint.x, mCenterPoint.y)
        canvas.drawLine(mCenterPoint.x, mCenterPoint.y, mCenterPoint.x,
            mCenterPoint.y - mDialMinutePointerLength, paint)
        canvas.restore()
    }

    /**
     * Draw second pointer.
     *
     * @param canvas the param of which used to draw clocks
     */
    private fun drawSecondPointer(canvas: Canvas) {
        // The hand moves in whole-second steps of 6 degrees; for example, 45 seconds gives 270.
        val flag = (mDialClockModel.getmSecond() * 6).toFloat()
        mSecondPointerPaint.color = mDialSecondPointerColor
        canvas.save()
        canvas.rotate(flag, mCenterPoint.x, mCenterPoint.y)
        // The hand starts mDialSecondPointerEndWidth below the center as a tail. For example,
        // length 40 and tail 6 run from y + 6 to y - 34, 40 in total.
        canvas.drawLine(mCenterPoint.x, mCenterPoint.y + mDialSecondPointerEndWidth,
                mCenterPoint.x, mCenterPoint.y
                        - (mDialSecondPointerLength - mDialSecondPointerEndWidth), mSecondPointerPaint)
        canvas.restore()
    }

    /**
     * Draw clock center circle.
     *
     * @param canvas the param of which used to draw clocks
     */
    private fun drawPointerMidCap(canvas: Canvas) {
        val paint = if (mIsDark) mPointerMidCapDarkPaint else mPointerMidCapBrightPaint
        // The radius is half the cap width.
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mDialPointerCircleWidth / 2f, paint)
    }

    /**
     * Draw the second pointer center circle.
     *
     * @param canvas the param of which used to draw clocks
     */
    private fun drawSecondPointerMidCap(canvas: Canvas) {
        // The color is re-read on each draw, so a theme color set by adapterDarkColor shows at
        // once.
        mSecondPointerMidCapPaint.color = mDialSecondPointerColor
        // The radius is a quarter of mDialPointerCircleWidth, half that of the main cap, so this
        // cap sits inside it.
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y,
                mDialPointerCircleWidth / 2f / 2, mSecondPointerMidCapPaint)
    }

    /**
     * Get text bound size.
     *
     * @param text               str
     * @param mNumberScalePaint1 paint
     * @return `Rect`
     */
    private fun getTextBound(text: String, mNumberScalePaint1: Paint): Rect {
        // The Rect is created lazily and reused. The returned object is overwritten by the next
        // call, so callers must read it before measuring another string.
        if (mTextRect == null) {
            mTextRect = Rect()
        }
        mNumberScalePaint1.getTextBounds(
            text, 0, text.length, mTextRect
        )
        return mTextRect!!
    }

    /**
     * set data to DialClock.
     *
     * @param dialClockModel the clock item to show
     */
    fun setData(dialClockModel: WorldClockItemModel) {
        // Replaces the model that drawing and the tick handler read. The time is filled in now, so
        // the first frame is correct before any tick arrives.
        mDialClockModel = dialClockModel
        DialClockViewModel.getCurrentTime(dialClockModel)
        Log.d(TAG, "setData() mDialClockModel=$mDialClockModel")
        adapterDarkColor()
        postInvalidate()
    }

    /**
     * Scale the view size.
     */
    private fun adapterSize() {
        // Multiplies in place, so each call builds on the previous sizes. mDefaultHeight is scaled
        // with them, which keeps later ratios relative to the current size.
        mDefaultHeight *= mScaleValue
        mCircleBgBorder *= mScaleValue
        mDialScaleTextSize *= mScaleValue
        mDialNumberToCircleBordSize *= mScaleValue
        mDialScaleToCircleBordSize *= mScaleValue
        mDialLongScaleLenth *= mScaleValue
        mDialShortScaleLenth *= mScaleValue
        mDialLongScaleWidth *= mScaleValue
        mDialShortScaleWidth *= mScaleValue
        mDialHourPointerLength *= mScaleValue
        mDialHourPointerWidth *= mScaleValue
        mDialMinutePointerLength *= mScaleValue
        mDialMinutePointerWidth *= mScaleValue
        mDialSecondPointerLength *= mScaleValue
        mDialSecondPointerWidth *= mScaleValue
        mDialPointerCircleWidth *= mScaleValue
        mDialPointShaderX *= mScaleValue
        mDialPointShaderY *= mScaleValue
        mDialPointShaderB *= mScaleValue
        mDialSecondPointerEndWidth *= mScaleValue
    }

    /**
     * Adapter the color of view.
     */
    private fun adapterDarkColor() {
        // Both the dark decision and the theme color come from the model. Paints are not rebuilt;
        // the draw methods choose between prebuilt palettes.
        mIsDark = DialClockViewModel.judgeShowDarkColor(mDialClockModel)
        mDialSecondPointerColor = mDialClockModel.getmThemeColor()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG, "onAttachedToWindow")
        // Registers with the shared timer, which then calls update on each tick.
        DialClockViewModel.startTimerUpdate(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "onDetachedFromWindow")
        // Pairs with startTimerUpdate, ending the ticks for this view once it leaves the window.
        DialClockViewModel.releaseTimer(this)
    }

    private fun getScalePaint(brightColor: Int, brightWidth: Float): Paint {
        // Fill-and-stroke with the given width and the default butt cap, so tick ends are flat.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            this.color = brightColor
            strokeWidth = brightWidth
        }
        return paint
    }

    private fun getPointerPaint(brightColor: Int, brightWidth: Float): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            this.color = brightColor
            strokeWidth = brightWidth
            // Round caps soften both ends of each hand. The shadow uses the blur and offsets as
            // they stand when the paint is first used.
            strokeCap = Paint.Cap.ROUND
            setShadowLayer(mDialPointShaderB, mDialPointShaderX, mDialPointShaderY, mDialClockPointShaderColor)
        }
        return paint
    }

    /**
     * HOUR_TEXT_LIST starts with 12, so drawScale's step i maps to index i / 5 counting from the
     * top.
     */
    companion object {
        private const val TAG = "DialView14"

        /**
         * Hour numbers drawn on the dial, starting at the top.
         */
        private val HOUR_TEXT_LIST = intArrayOf(12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)
    }
}
