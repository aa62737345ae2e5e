/*
 * Draws an analog clock over a dial image: the drawable supplies the static dial, and onDraw
 * paints the second marks, minute hand, hour hand and a center ring on top of it. Base sizes and
 * colors are read from resources once, at construction. onSizeChanged turns the smaller view side
 * into a scale factor and writes each size, multiplied by it, into its *Scale field, which is what
 * the draw methods read. The time comes from the AutoRefreshClockModel in vm, which gets the
 * window attach and detach events and calls back onTimeChanged to request a redraw. All draw
 * helpers share one Paint, and each wraps its rotation or clip in save/restore so it does not leak
 * into the next helper.
 */
package com.oplus.shortcuts.personalized.clock.dialclock

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.shortcuts.personalized.R
import com.oplus.shortcuts.personalized.clock.AutoRefreshClockModel
import com.oplus.shortcuts.personalized.clock.ClockEntity
import com.oplus.shortcuts.personalized.clock.util.LogUtils
import kotlin.properties.Delegates

class PersonalizedConciseClockView(context: Context) : AppCompatImageView(context), AutoRefreshClockModel.OnTimeChangeListener {
    private var hourPointerColor by Delegates.notNull<Int>()
    /**
     * Accent color for the minute hand, the second marks and the center ring; setData can replace
     * it, while hourPointerColor stays as loaded from resources.
     */
    private var customPointerColor by Delegates.notNull<Int>()

    /**
     * Card height that the resource sizes are designed for; it is the divisor in the scale factor.
     */
    private var defaultHeight by Delegates.notNull<Float>()
    /**
     * Stays 1 until onSizeChanged gets a usable size, and keeps its last value if a later size is
     * zero.
     */
    private var scaleValue: Float = 1f

    // 时针
    private var hourPointerLength by Delegates.notNull<Float>()
    private var hourPointerWidth by Delegates.notNull<Float>()
    private var hourPointerEndWidth by Delegates.notNull<Float>()

    // 分针
    private var minutePointerLength by Delegates.notNull<Float>()
    private var minutePointerWidth by Delegates.notNull<Float>()
    private var minutePointerEndWidth by Delegates.notNull<Float>()

    // 秒针
    private var secondPointerOffsetCenter by Delegates.notNull<Float>()
    private var secondPointerRadius by Delegates.notNull<Float>()
    private var secondPointerWidth by Delegates.notNull<Float>()
    private var secondPointerLength by Delegates.notNull<Float>()

    // 指针交点
    private var pointerIntersectRadius by Delegates.notNull<Float>()
    private var pointerIntersectWidth by Delegates.notNull<Float>()

    // 指针中心孔
    private var pointerHoleWidth by Delegates.notNull<Float>()
    private var pointerHoleLength by Delegates.notNull<Float>()
    private var hourPointerHoleOffset by Delegates.notNull<Float>()
    private var minutePointerHoleOffset by Delegates.notNull<Float>()

    // 时针
    private var hourPointerLengthScale by Delegates.notNull<Float>()
    private var hourPointerWidthScale by Delegates.notNull<Float>()
    private var hourPointerEndWidthScale by Delegates.notNull<Float>()

    // 分针
    private var minutePointerLengthScale by Delegates.notNull<Float>()
    private var minutePointerWidthScale by Delegates.notNull<Float>()
    private var minutePointerEndWidthScale by Delegates.notNull<Float>()

    // 秒针
    private var secondPointerOffsetCenterScale by Delegates.notNull<Float>()
    private var secondPointerRadiusScale by Delegates.notNull<Float>()
    private var secondPointerWidthScale by Delegates.notNull<Float>()
    private var secondPointerLengthScale by Delegates.notNull<Float>()

    // 指针交点
    private var pointerIntersectRadiusScale by Delegates.notNull<Float>()
    private var pointerIntersectWidthScale by Delegates.notNull<Float>()

    // 指针中心孔
    private var pointerHoleWidthScale by Delegates.notNull<Float>()
    private var pointerHoleLengthScale by Delegates.notNull<Float>()
    private var hourPointerHoleOffsetScale by Delegates.notNull<Float>()
    private var minutePointerHoleOffsetScale by Delegates.notNull<Float>()

    /**
     * Also set first in onSizeChanged; onDraw relies on it through every draw helper.
     */
    private lateinit var centerPoint: PointF

    private val paint: Paint

    private val vm: AutoRefreshClockModel

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Passes this view as both the first argument and the OnTimeChangeListener; onTimeChanged
        // below is the callback.
        vm = AutoRefreshClockModel(this, this, true)

        // FIT_CENTER keeps the dial centered in the view, and the hands also rotate about the view
        // center.
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(R.drawable.shortcut_concise_clock_dial)

        val resources = context.resources
        if (null != resources) {
            defaultHeight =
                resources.getDimensionPixelSize(R.dimen.shortcut_personalized_clock_card_height)
                    .toFloat()

            // 时针
            hourPointerLength =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_hour_pointer_length)
                    .toFloat()
            hourPointerWidth =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_hour_pointer_width)
                    .toFloat()

            // 分针
            minutePointerLength =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_minute_pointer_length)
                    .toFloat()
            minutePointerWidth =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_minute_pointer_width)
                    .toFloat()

            // 秒针
            secondPointerOffsetCenter =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_second_pointer_offset_center)
                    .toFloat()
            secondPointerRadius =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_second_pointer_radius)
                    .toFloat()
            secondPointerWidth =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_second_pointer_width)
                    .toFloat()
            secondPointerLength =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_second_pointer_length)
                    .toFloat()

            // 指针交点
            pointerIntersectRadius =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_pointer_intersect_radius)
                    .toFloat()
            pointerIntersectWidth =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_pointer_intersect_width)
                    .toFloat()

            hourPointerEndWidth =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_hour_pointer_end_width)
                    .toFloat()
            minutePointerEndWidth =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_minute_pointer_end_width)
                    .toFloat()

            pointerHoleWidth =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_pointer_hole_width)
                    .toFloat()
            pointerHoleLength =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_pointer_hole_length)
                    .toFloat()
            hourPointerHoleOffset =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_hour_pointer_hole_offset)
                    .toFloat()
            minutePointerHoleOffset =
                resources.getDimensionPixelSize(R.dimen.shortcut_concise_clock_minute_pointer_hole_offset)
                    .toFloat()

            val theme = context.theme
            hourPointerColor =
                resources.getColor(R.color.shortcut_concise_clock_hour_pointer_color, theme)
            customPointerColor =
                resources.getColor(R.color.shortcut_concise_clock_pointer_color, theme)
        }
    }

    /**
     * Forwards attach and detach to vm, so the time refresh follows the view's time in the window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        vm.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        vm.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: a 300x150 view with defaultHeight 200 gives size 150, so scaleValue is 0.75 and
        // the center is (150, 75).
        centerPoint = PointF(w / 2f, h / 2f)
        val size = w.coerceAtMost(h)
        // Guards against a zero size or a zero default height, which would give a zero or infinite
        // scale.
        if (defaultHeight > 0f && size > 0) {
            scaleValue = size / defaultHeight
        }

        // Recomputes every scaled size from the base sizes, so the hands follow the view each time
        // its size changes.
        adapterSize()

        LogUtils.d(TAG, "onSizeChanged width=$w height=$h defaultHeight=$defaultHeight scaleValue=$scaleValue")
    }

    /**
     * Paint order sets the overlap: second marks at the bottom, then the minute hand, then the
     * hour hand over it, and the center ring on top of both hands.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawSecondPointer(canvas)
        drawMinutePointer(canvas)
        drawHourPointer(canvas)

        drawPointerIntersect(canvas)
    }

    // 绘制时针
    private fun drawHourPointer(canvas: Canvas) {
        // Paint is shared by all helpers; reset clears the previous helper's style, width and
        // color, and it also clears anti-aliasing, so that is set again.
        paint.reset()
        paint.isAntiAlias = true

        // Each hour is 30 degrees, and minutes move the hand between hours. Example: 3:30 gives 30
        // × 3.5 = 105 degrees. Canvas rotation is clockwise, measured from the hand's upright
        // position.
        val time = 30f * (vm.time.hour + vm.time.minute / 60f)

        canvas.save()
        canvas.rotate(time, centerPoint.x, centerPoint.y)

        // The hole is a capsule: a rounded rect whose corner radius is half its width. It spans
        // from hourPointerHoleOffset to that offset plus the hole length above the center.
        val holeRadius = pointerHoleWidthScale / 2
        val path = Path()
        path.addRoundRect(centerPoint.x - holeRadius, centerPoint.y - (hourPointerHoleOffsetScale + pointerHoleLengthScale), centerPoint.x + holeRadius, centerPoint.y - hourPointerHoleOffsetScale, holeRadius, holeRadius, Path.Direction.CCW)
        // clipOutPath removes the hole from everything drawn before restore, so a slot shows
        // through the hand; restore removes the clip again before the next helper draws.
        canvas.clipOutPath(path)

        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = hourPointerWidthScale

        paint.color = hourPointerColor
        // The hand is drawn straight up and is rotated by the canvas. It starts
        // hourPointerEndWidthScale above the center and runs hourPointerLengthScale further out.
        // The round caps add half the stroke width beyond each end.
        canvas.drawLine(centerPoint.x, centerPoint.y - hourPointerEndWidthScale, centerPoint.x, centerPoint.y - (hourPointerLengthScale + hourPointerEndWidthScale), paint)

        canvas.restore()
    }

    // 绘制分针
    private fun drawMinutePointer(canvas: Canvas) {
        paint.reset()
        paint.isAntiAlias = true

        // Each minute is 6 degrees, and seconds move the hand between minutes. Example: 20 min 30
        // s gives 6 × 20.5 = 123 degrees.
        val time = 6f * (vm.time.minute + vm.time.second / 60f)

        canvas.save()
        canvas.rotate(time, centerPoint.x, centerPoint.y)

        val holeRadius = pointerHoleWidthScale / 2
        val path = Path()
        path.addRoundRect(centerPoint.x - holeRadius, centerPoint.y - (minutePointerHoleOffsetScale + pointerHoleLengthScale), centerPoint.x + holeRadius, centerPoint.y - minutePointerHoleOffsetScale, holeRadius, holeRadius, Path.Direction.CCW)
        canvas.clipOutPath(path)

        paint.color = customPointerColor
        paint.strokeWidth = minutePointerWidthScale
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeCap = Paint.Cap.ROUND

        // Same geometry as the hour hand, using the minute sizes and the accent color.
        canvas.drawLine(centerPoint.x, centerPoint.y - minutePointerEndWidthScale, centerPoint.x, centerPoint.y - (minutePointerLengthScale + minutePointerEndWidthScale), paint)

        canvas.restore()
    }

    // 绘制秒针
    private fun drawSecondPointer(canvas: Canvas) {
        // 包含当前秒对应的点，所以要加1
        val size = vm.time.second + 1
        // Marks accumulate. Example: at second 7, indices 0 to 7 are drawn, so the sweep grows
        // each second until the model's second value starts over.
        for (index in 0..<size) {
            drawSingleSecondPoint(canvas, index)
        }
    }

    // 绘制单个秒点
    private fun drawSingleSecondPoint(canvas: Canvas, index: Int) {
        paint.reset()
        paint.isAntiAlias = true

        // Each second mark sits 6 degrees apart, so index 15 lands at 90 degrees, at the right of
        // the dial.
        val time = index * 6f
        canvas.save()
        canvas.rotate(time, centerPoint.x, centerPoint.y)

        paint.color = customPointerColor
        // Every fifth index (0, 5, 10 …) is a filled dot; the others are short radial dashes.
        if (index % 5 == 0) {
            paint.style = Paint.Style.FILL
            paint.strokeWidth = 0f

            // The dot's center sits secondPointerOffsetCenterScale above the center, before
            // rotation.
            canvas.drawCircle(centerPoint.x, centerPoint.y - secondPointerOffsetCenterScale, secondPointerRadiusScale, paint)
        } else {
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.strokeWidth = secondPointerWidthScale
            // The dash is secondPointerLengthScale long and centered on the same radius as the
            // dots, so dots and dashes share one ring.
            canvas.drawLine(centerPoint.x, centerPoint.y - (secondPointerOffsetCenterScale - secondPointerLengthScale / 2), centerPoint.x, centerPoint.y - (secondPointerOffsetCenterScale + secondPointerLengthScale / 2), paint)
        }

        canvas.restore()
    }

    // 指针交点
    private fun drawPointerIntersect(canvas: Canvas) {
        paint.reset()
        paint.isAntiAlias = true

        // STROKE draws only the outline, so the ring marks where the hands cross without covering
        // the center.
        paint.style = Paint.Style.STROKE
        paint.color = customPointerColor
        paint.strokeWidth = pointerIntersectWidthScale

        canvas.drawCircle(centerPoint.x, centerPoint.y, pointerIntersectRadiusScale, paint)
    }

    /**
     * Only the accent color is taken from the entity; sizes and the hour color do not change here.
     */
    fun setData(entity: ClockEntity) {
        LogUtils.d(TAG, "setData() entity=$entity")

        customPointerColor = entity.pointColor

        // postInvalidate can be called off the UI thread, unlike invalidate.
        postInvalidate()
    }

    /**
     * Each scaled size is its base pixel size times scaleValue. Example: a 40 px hour hand at
     * scale 0.75 becomes 30 px.
     */
    private fun adapterSize() {
        // 时针
        hourPointerLengthScale = hourPointerLength * scaleValue
        hourPointerWidthScale = hourPointerWidth * scaleValue
        hourPointerEndWidthScale = hourPointerEndWidth * scaleValue

        // 分针
        minutePointerLengthScale = minutePointerLength * scaleValue
        minutePointerWidthScale = minutePointerWidth * scaleValue
        minutePointerEndWidthScale = minutePointerEndWidth * scaleValue

        // 秒针
        secondPointerOffsetCenterScale = secondPointerOffsetCenter * scaleValue
        secondPointerRadiusScale = secondPointerRadius * scaleValue
        secondPointerWidthScale = secondPointerWidth * scaleValue
        secondPointerLengthScale = secondPointerLength * scaleValue

        // 指针交点
        pointerIntersectRadiusScale = pointerIntersectRadius * scaleValue
        pointerIntersectWidthScale = pointerIntersectWidth * scaleValue

        // 中心孔大小
        pointerHoleWidthScale = pointerHoleWidth * scaleValue
        pointerHoleLengthScale = pointerHoleLength * scaleValue
        hourPointerHoleOffsetScale = hourPointerHoleOffset * scaleValue
        minutePointerHoleOffsetScale = minutePointerHoleOffset * scaleValue
    }

    /**
     * Called by vm when the time changes; it only schedules a redraw, and onDraw then reads the
     * new vm.time.
     */
    override fun onTimeChanged() {
        postInvalidate()
    }

    companion object {
        private const val TAG = "PersonalizedConciseClockView"
    }
}
