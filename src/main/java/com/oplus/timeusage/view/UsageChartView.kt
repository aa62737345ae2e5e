/*
 * Draws a row of vertical bars, one per UsageData entry, and grows them in with a staggered
 * animation. submitList replaces all state, precomputes an interpolation table and posts a
 * Runnable that reposts itself every tickInterval ms. Each run advances one tick in computeScales
 * and invalidates. onDraw derives whichever of bar width or divider is missing, draws each bar in
 * its own layer with an optional rounded clip, then draws two dashed lines. On the first draw
 * after submitList or refresh clears the coordinate lists, it records bar centres and dashed-line
 * heights and passes them to coordinatesCallback.
 */
package com.oplus.timeusage.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import com.oplus.timeusage.baseui.R
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class UsageChartView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    View(context, attrs, defStyleAttr, defStyleRes) {

    // Each run is one animation tick. It keeps rescheduling itself until computeScales sets
    // animCompleted.
    private lateinit var runnable: Runnable
    private var startTimeStamp: Long = 0
    private var loopTimeStamp: Long = 0
    // Milliseconds between ticks, also used to split animDuration into a tick count.
    private val tickInterval = 15
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    // singleRectWidth and divider may be overwritten by values derived in onDraw, which then stay
    // in place for later draws.
    private var singleRectWidth: Float = 0f
    private var divider: Float = 0f
    // The caller's original widths, kept so refresh can undo a derived width and let the next draw
    // derive it against the current view size.
    private var suppliedRectWidth: Float = 0f
    private var suppliedDivider: Float = 0f
    private var chartHeight: Float = 0f
    // Horizontal bounds of the bars, exposed as xLeft and xRight and recomputed only on draws that
    // collect coordinates.
    private var mostLeft: Float = 0f
    private var mostRight: Float = 0f
    private var chartTopPadding: Float = 0f // Set the maximum data monitoring dotted line at the top position of the histogram
    private val defaultTopPaddingDP = 40

    // The data value that maps to the full chartHeight.
    private var max: Int = 60 // The maximum value of the effective area
    fun getMax() = max

    // Each bar's animation factor runs from minScale up to maxScale.
    private var minScale: Float = 0.2f
    private var maxScale: Float = 1.0f
    private var drawDashLine: Boolean = true
    private var wellBeingApkVersion = 0
    private var timeType = 0
    private var chartCornerRadius = 0f
    private var path = Path()
    private var animDuration = 750
    // With the defaults, 750 / 15 gives 50 ticks, so interpolatorInterval is 0.02.
    private var animTickTimes: Int = animDuration / tickInterval
    private var interpolatorInterval: Float = 1.0f / animTickTimes
    private var animInterpolator: Interpolator = PathInterpolator(.3f, .0f, .1f, 1.0f)
    private var chartChartSpaceColor = 0
    private var needCorner = true
    private var dashLineColor: Int = Color.parseColor("#0F000000")
    private var coordinatesCallback: ((xCoordinates: List<Float>, yCoordinates: List<Float>) -> Unit)? = null

    // Read once from the default locale when the view is built.
    private var rtl =
        (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)

    private var indicatorColor: IndicatorColor = IndicatorColor(
        resources.getColor(R.color.indicator_first),
        resources.getColor(R.color.indicator_second),
        resources.getColor(R.color.indicator_third),
        resources.getColor(R.color.indicator_forth),
        resources.getColor(R.color.indicator_default),
        resources.getColor(R.color.indicator_background)
    )

    private val dataList: MutableList<UsageData> = mutableListOf()

    // One height factor per bar, multiplied into unitHeight when that bar is drawn.
    private var animScales: MutableList<Float> = mutableListOf()
    // ticksTimes counts ticks so far. maxTickTimes is the bar count plus animTickTimes, which
    // leaves the last bar a full animation after it starts.
    private var ticksTimes: Int = 0
    private var maxTickTimes: Int = 0
    private var animCompleted: Boolean = false

    // interpolatorValues[k] holds the interpolator output for tick k + 1.
    private val interpolatorValues = mutableListOf<Float>()
    // An empty xCoordinateList is the signal that the next draw must collect coordinates.
    private val xCoordinateList = mutableListOf<Float>()
    private val yCoordinateList = mutableListOf<Float>()

    val xCoordinates: List<Float> get() = xCoordinateList

    val yCoordinates: List<Float> get() = yCoordinateList

    val xLeft: Float get() = mostLeft

    val xRight: Float get() = mostRight

    private val dstoutMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) // Pattern for displaying only non overlapping parts

    private var dashLineWidth = context.resources.displayMetrics.density * 1.35f
    private var dashLineHeight = context.resources.displayMetrics.density

    init {
        // Defaults to 40 dp until submitList supplies a padding.
        chartTopPadding = (defaultTopPaddingDP * context.resources.displayMetrics.density)
        runnable = Runnable {
            // Rescheduling is decided before computing, so the run after animCompleted turns true
            // still computes and redraws once but posts nothing.
            if (!animCompleted) {
                postDelayed(runnable, tickInterval.toLong())
            } else {
                Log.d(UsageChartView::class.java.simpleName, "interval:e " + (System.currentTimeMillis() - startTimeStamp) + " " + ticksTimes)
            }
            loopTimeStamp = System.currentTimeMillis()
            computeScales()
            invalidate()
        }
    }

    // Replaces the data and all settings and restarts the animation. Optional values left null
    // keep what the previous call or the defaults set. Throws if neither bar width nor divider is
    // given.
    fun submitList(
        data: ChartDataParam,
        chartValues: ChartValueParam,
        chartColorAnim: ChartAnimAndColorParam,
        callbacks: ChartCallBack
    ) {
        // Stops any running animation before its state is replaced.
        removeCallbacks(runnable)

        minScale = chartValues.minScaleValue
        maxScale = chartValues.maxScaleValue

        wellBeingApkVersion = data.wellBeingApkVersion
        needCorner = data.needCorner
        timeType = data.timeType

        chartTopPadding = chartValues.chartTopPaddingValue ?: chartTopPadding
        chartChartSpaceColor = chartColorAnim.spaceColor
        dashLineColor = chartColorAnim.dashLineColor

        animDuration = chartColorAnim.animDurationValue
        animTickTimes = animDuration / tickInterval
        interpolatorInterval = 1.0f / animTickTimes
        animInterpolator = chartColorAnim.animInterpolatorValue ?: animInterpolator
        indicatorColor = chartColorAnim.indicatorColorValue ?: indicatorColor

        coordinatesCallback = callbacks.coordinatesCallback ?: coordinatesCallback
        // Example: 7 bars with 50 animation ticks give 57 ticks in total.
        maxTickTimes = data.dataListValue.size + animTickTimes

        dataList.clear()
        dataList.addAll(data.dataListValue)

        if (chartValues.rectWidthValue == null && chartValues.dividerWidthValue == null) {
            throw IllegalArgumentException("RectWidth and DividerWidth can't be null at same time.")
        } else {
            // A missing width or divider becomes 0, which onDraw treats as the one to derive.
            singleRectWidth = chartValues.rectWidthValue ?: 0f
            divider = chartValues.dividerWidthValue ?: 0f
            suppliedRectWidth = singleRectWidth
            suppliedDivider = divider
        }

        xCoordinateList.clear()
        yCoordinateList.clear()

        // Without animation, ticksTimes starts at the final tick. The next computeScales still
        // overwrites the 1.0 factors with minScale plus the last table value times the range,
        // clamped to maxScale.
        if (chartColorAnim.anim) {
            animScales = MutableList(data.dataListValue.size) { minScale }
            animCompleted = false
            ticksTimes = 0
        } else {
            animScales = MutableList(data.dataListValue.size) { 1.0f }
            animCompleted = true
            ticksTimes = maxTickTimes
        }

        // The computer only adjusts a maximum derived from the data, never an explicit one
        max = chartValues.maxValue ?: run {
            // The largest bar total, truncated to Int, or 0 for an empty list.
            val computedMax = dataList.map { it.total }.maxOrNull()?.toInt() ?: 0
            // A missing computer, or one that returns null, leaves the computed maximum in use.
            callbacks.maxValueComputer?.invoke(computedMax) ?: computedMax
        }
        drawDashLine = chartValues.drawDashLineValue ?: drawDashLine

        interpolatorValues.clear()
        // For 50 ticks this samples the interpolator at 0.02, 0.04 and so on up to 1.0. A duration
        // under 15 ms gives zero ticks and an empty table.
        repeat(animTickTimes) {
            interpolatorValues.add(animInterpolator.getInterpolation((it + 1) * interpolatorInterval))
        }
        // Applies the first tick at once, so the first frame already shows the bars started.
        computeScales()
        invalidate()

        loopTimeStamp = System.currentTimeMillis()
        startTimeStamp = loopTimeStamp
        Log.d(UsageChartView::class.java.simpleName, "interval:s $loopTimeStamp")
        invalidate()
        // Starts the tick loop. It runs once even when animation is off.
        postDelayed(runnable, tickInterval.toLong())
    }

    // Restoring the supplied widths makes the next draw derive the missing one again.
    // Clearing the coordinates makes that draw report them again.
    fun refresh() {
        xCoordinateList.clear()
        yCoordinateList.clear()
        singleRectWidth = suppliedRectWidth
        divider = suppliedDivider
        postInvalidate()
    }

    // Advances one tick. Bar i has been animating for ticksTimes - i ticks, which staggers the
    // bars by one tick each.
    private fun computeScales() {
        ++ticksTimes
        var startAnim = false
        val size = animScales.size
        // Bars with no usage are skipped without costing a tick, so the next real bar starts at
        // once. The bounds check stops the loop at the end of the list.
        while (!startAnim && ticksTimes < size) {
            val data = dataList[ticksTimes]
            if (data.total == 0f && data.default == 0f) {
                ++ticksTimes
                continue
            }
            startAnim = true
        }
        val valueRange = maxScale - minScale
        for (index in animScales.indices) {
            if (index >= ticksTimes) {
                break
            }
            // Example: minScale 0.2, maxScale 1.0 and an interpolated 0.5 give 0.6.
            animScales[index] = minScale + getInterpolatorValue(index) * valueRange
            if (animScales[index] >= maxScale) {
                animScales[index] = maxScale
            }
        }
        // Set only once every bar has had its full run of ticks.
        if (ticksTimes >= maxTickTimes) {
            animCompleted = true
        }
    }

    // Example with a 50-entry table and ticksTimes 10: bar 3 reads entry 6, bar 10 gets 0, and a
    // bar more than 50 ticks in gets the last entry, or 1 if the table is empty.
    private fun getInterpolatorValue(index: Int): Float {
        val ticksCount = ticksTimes - index
        return when {
            ticksCount <= 0 -> 0f
            ticksCount > interpolatorValues.size -> interpolatorValues.lastOrNull() ?: 1f
            else -> interpolatorValues[ticksCount - 1]
        }
    }

    data class UsageData(val first: Float, val second: Float, val third: Float, val forth: Float, val default: Float, val text: String?) {
        /**
         * A nonzero default replaces the sum. (1, 2, 3, 4, 0) gives 10, while default 5 gives 5
         * whatever the four parts are.
         */
        val total: Float
            get() {
                return default.takeIf { it != 0f } ?: (first + second + third + forth)
            }
    }

    data class IndicatorColor(val first: Int = Color.parseColor("#2660F5"), val second: Int = Color.parseColor("#18A0FB"), val third: Int = Color.parseColor("#FFBB0E"), val forth: Int = Color.parseColor("#D6D6D6"), val default: Int = Color.parseColor("#2EC84E"), val background: Int = Color.parseColor("#F5F5F5F5"))

    data class ChartDataParam(val dataListValue: List<UsageData>, val viewType: Int, val wellBeingApkVersion: Int, val timeType: Int, val needCorner: Boolean)

    /**
     * Chart settings
     * @property rectWidthValue the width of the each bar
     * @property dividerWidthValue the width of divider
     */
    data class ChartValueParam(val minScaleValue: Float = 0.2f, val maxScaleValue: Float = 1.0f, val rectWidthValue: Float? = null, val dividerWidthValue: Float? = null, val chartTopPaddingValue: Float? = null, val maxValue: Int? = null, val drawDashLineValue: Boolean? = null)

    /**
     * Chart color settings
     * @property animDurationValue the animator duration of loading chart
     * @property animInterpolatorValue the animator interpolator of loading chart
     */
    data class ChartAnimAndColorParam(val animDurationValue: Int = 750, val animInterpolatorValue: Interpolator? = null, val anim: Boolean = true, val indicatorColorValue: IndicatorColor? = null, val spaceColor: Int = Color.WHITE, val dashLineColor: Int = Color.WHITE)

    // maxValueComputer receives the computed maximum and may return null to keep it. A null
    // coordinatesCallback keeps the one already set.
    data class ChartCallBack(val maxValueComputer: ((oldMax: Int) -> Int?)? = null, val coordinatesCallback: ((xCoordinates: List<Float>, yCoordinates: List<Float>) -> Unit)? = null)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        /**
         * Stops the tick loop. Only submitList starts it again.
         */
        removeCallbacks(runnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A zero size or an empty list draws nothing and leaves the coordinate lists empty.
        if (width == 0 || height == 0) {
            return
        }
        if (dataList.isEmpty()) {
            return
        }

        val count = dataList.size
        // Example with width 700 and 7 bars: divider 20 gives bars of (700 - 120) / 7 ≈ 82.9, and
        // bar width 60 gives a divider of (700 - 420) / 6 ≈ 46.7. A single bar with divider 0
        // derives nothing.
        if (divider > 0f && singleRectWidth == 0f) {
            // Derive the bar width from the divider, or the divider from the bar width
            singleRectWidth = (width - divider * (count - 1)) / count
        } else if (divider == 0f && count != 1) {
            divider = (width - singleRectWidth * count) / (count - 1)
        }

        chartHeight = height - chartTopPadding

        // Bars rise from the bottom of the view, so the top padding only shrinks this scale. For
        // example, height 400, padding 40 and max 60 give 6 px per unit.
        val unitHeight = 1.0f * chartHeight / max
        val collectCoordinates = xCoordinateList.isEmpty()

        val eachRectSlotWidth = singleRectWidth + divider
        val chartSpace = eachRectSlotWidth * (count - 1) + singleRectWidth
        // This is zero when a width was derived. When both widths were supplied and are too
        // narrow, the leftover is spread so each bar shifts right by index × padding, leaving one
        // padding at the far end.
        val padding = (width - chartSpace) / count

        if (collectCoordinates) {
            mostLeft = 0f
            mostRight = 0f
        }
        dataList.withIndex().forEach { (index, data) ->
            drawRect(canvas, unitHeight, index, data, collectCoordinates, padding)
        }

        if (drawDashLine) {
            drawDashedLines(canvas, collectCoordinates)
        }

        if (collectCoordinates) {
            coordinatesCallback?.invoke(xCoordinateList, yCoordinateList)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Makes the next draw derive its widths and coordinates against the new size.
        refresh()
    }

    private fun drawRect(canvas: Canvas?, unitHeight: Float, index: Int, data: UsageData, collectCoordinates: Boolean, eachGap: Float) {
        // Bar position from the left edge, mirrored against the view width in RTL.
        val left = index * (divider + singleRectWidth + eachGap)
        if (rtl) {
            rect.right = width - left
            rect.left = rect.right - singleRectWidth
        } else {
            rect.left = left
            rect.right = rect.left + singleRectWidth
        }

        if (collectCoordinates) {
            xCoordinateList.add(rect.centerX())
            // Zero means unset here, and both bounds are reset to zero at the start of every draw
            // that collects coordinates.
            if (mostLeft == 0f) {
                mostLeft = rect.left
            }
            if (mostRight == 0f) {
                mostRight = rect.right
            }
            mostLeft = min(mostLeft, rect.left)
            mostRight = max(mostRight, rect.right)
        }

        // saveLayer composites the layer with this paint's alpha, so it is made opaque before each
        // layer is saved.
        paint.alpha = 0xFF

        // Each bar is drawn in its own layer so the rounded clip only applies to that bar
        val saveCount = canvas?.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint) ?: 0
        // The clip spans the full view height, so the background track is rounded too, not only
        // the filled part.
        if (needCorner) {
            calculateRadius()
            path.reset()
            path.addRoundRect(
                rect.left, 0f,
                rect.right, height.toFloat(), chartCornerRadius, chartCornerRadius, Path.Direction.CCW
            )
            canvas?.clipPath(path)
        }

        when {
            // A bar with no usage is drawn as a full-height background track only.
            data.total == 0f -> {
                paint.color = indicatorColor.background
                rect.top = 0f
                rect.bottom = height.toFloat()
                canvas?.drawRect(rect, paint)
            }
            data.default != 0f -> {
                // The animation factor is folded into the unit height, so a bar at scale 0.2 shows
                // a fifth of its final height.
                drawDefault(canvas, (getChartScale(index) * unitHeight), data)
            }
            else -> {
                drawNonDefault(canvas, (getChartScale(index) * unitHeight), data)
            }
        }
        canvas?.restoreToCount(saveCount)
    }

    private fun calculateRadius() {
        chartCornerRadius = when (timeType) {
            // Day charts (timeType 0) get half the bar width as radius, which gives fully round
            // ends. Other types use a fixed dimension.
            0 -> abs(rect.right - rect.left) / 2
            else -> context.resources.getDimensionPixelSize(R.dimen.conner_week_radios).toFloat()
        }
    }

    private fun drawDefault(canvas: Canvas?, unitHeight: Float, data: UsageData) {
        paint.color = indicatorColor.background
        rect.top = 0f
        // Background runs from the top down to where the value starts. With 6 px per unit, 30 at
        // full scale puts that at 400 - 180 = 220.
        rect.bottom = height - data.default * unitHeight
        canvas?.drawRect(rect, paint)

        paint.color = indicatorColor.default
        rect.top = rect.bottom
        rect.bottom = height.toFloat()
        canvas?.drawRect(rect, paint)
    }

    private fun drawNonDefault(canvas: Canvas?, unitHeight: Float, data: UsageData) {
        val total = data.total
        paint.color = indicatorColor.background
        rect.top = 0f
        // Segments stack downward from the top of the filled part, in the order forth, third,
        // second, first. Each is skipped when zero.
        rect.bottom = height - total * unitHeight
        canvas?.drawRect(rect, paint)

        if (data.forth != 0f) {
            paint.color = indicatorColor.forth
            rect.top = rect.bottom
            rect.bottom += data.forth * unitHeight
            canvas?.drawRect(rect, paint)
        }

        if (data.third != 0f) {
            paint.color = indicatorColor.third
            rect.top = rect.bottom
            rect.bottom += data.third * unitHeight
            canvas?.drawRect(rect, paint)
        }

        if (data.second != 0f) {
            paint.color = indicatorColor.second
            rect.top = rect.bottom
            rect.bottom += data.second * unitHeight
            canvas?.drawRect(rect, paint)
        }

        if (data.first != 0f) {
            paint.color = indicatorColor.first
            rect.top = rect.bottom
            // The first segment always runs to the bottom edge instead of adding its own height.
            rect.bottom = height.toFloat()
            canvas?.drawRect(rect, paint)
        }
    }

    private fun getChartScale(len: Int): Float {
        // Any index without a factor is drawn at full scale.
        return if (animScales.size > len) animScales[len] else 1.0f
    }

    /**
     * Draw dashed lines for indicating data levels in chart
     * @param canvas the canvas to draw on
     */
    private fun drawDashedLines(canvas: Canvas?, collectCoordinates: Boolean) {
        // The top dashed line marks the top of the chart area, which chartHeight maps to max.
        val topLine: Float = chartTopPadding
        // Second line halfway between the top line and the bottom of the view
        val topLine2 = chartTopPadding + (height - chartTopPadding) / 2
        if (collectCoordinates) {
            yCoordinateList.add(topLine)
        }
        if (drawDashLine) {
            // These settings stay on the shared paint after the lines are drawn.
            paint.strokeWidth = dashLineHeight
            paint.color = dashLineColor
            paint.pathEffect = DashPathEffect(floatArrayOf(dashLineWidth, dashLineWidth), 0f)
            canvas?.drawLine(0f, topLine, width.toFloat(), topLine, paint)
        }

        if (collectCoordinates) {
            yCoordinateList.add(topLine2)
        }
        if (drawDashLine) {
            canvas?.drawLine(0f, topLine2, width.toFloat(), topLine2, paint)
        }
    }

    companion object
}
