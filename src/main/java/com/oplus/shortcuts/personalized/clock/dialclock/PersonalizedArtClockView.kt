/*
 * Draws an analog clock: a dial image with hour, minute and second hands and a center dot painted
 * over it. The sizes and colors are read from resources at their design size in init.
 * onSizeChanged then multiplies them by a scale factor, the smaller view side divided by a
 * reference height. An AutoRefreshClockModel follows the view's window attachment and calls
 * onTimeChanged, which asks for a redraw so onDraw reads the model's current time. setData can
 * replace the hand color, and drawing relies on onSizeChanged having set the center and scaled
 * sizes.
 */
package com.oplus.shortcuts.personalized.clock.dialclock

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.shortcuts.personalized.R
import com.oplus.shortcuts.personalized.clock.AutoRefreshClockModel
import com.oplus.shortcuts.personalized.clock.ClockEntity
import com.oplus.shortcuts.personalized.clock.util.LogUtils
import kotlin.properties.Delegates

/**
 * Serves as the model's time-change listener, so each tick from the model leads to a redraw.
 */
class PersonalizedArtClockView(context: Context) : AppCompatImageView(context),
    AutoRefreshClockModel.OnTimeChangeListener {

    companion object {
        private const val TAG = "PersonalizedArtClockView"
    }

    /**
     * Set only in onSizeChanged; reading it in onDraw before any size change throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var centerPoint: PointF

    //自定义的表针颜色
    private var customPointerColor by Delegates.notNull<Int>()
    /**
     * Like every notNull delegate here, reading one of these before it is assigned throws an
     * IllegalStateException.
     */
    private var pointerShadowColor by Delegates.notNull<Int>()
    private var pointerStrokeColor by Delegates.notNull<Int>()
    private var pointerIntersectColor by Delegates.notNull<Int>()

    /**
     * Reference height in pixels at which the design sizes apply; scaleValue stays at 1.0 until a
     * non-zero size arrives.
     */
    private var defaultHeight by Delegates.notNull<Float>()
    private var scaleValue: Float = 1.0f

    //表盘未自适应的尺寸
    private var pointStrokeWidth by Delegates.notNull<Float>()
    private var hourPointerLength by Delegates.notNull<Float>()           //时针的长度
    private var hourPointerWidth by Delegates.notNull<Float>()            //时针的宽度
    private var hourPointerEndWidth by Delegates.notNull<Float>()         //时针顶端的宽度
    private var minutePointerLength by Delegates.notNull<Float>()         //分针的长度
    private var minutePointerWidth by Delegates.notNull<Float>()          //分针的宽度
    private var minutePointerEndWidth by Delegates.notNull<Float>()       //分针顶端的宽度
    private var secondPointerOffsetCenter by Delegates.notNull<Float>()   //秒针中心距离表盘中心的距离
    private var secondPointerRadius by Delegates.notNull<Float>()         //秒针的半径
    private var pointerIntersectRadius by Delegates.notNull<Float>()      //三针交点的半径

    //自适应后的尺寸
    private var pointStrokeWidthScale by Delegates.notNull<Float>()
    private var hourPointerLengthScale by Delegates.notNull<Float>()
    private var hourPointerWidthScale by Delegates.notNull<Float>()
    private var hourPointerEndWidthScale by Delegates.notNull<Float>()
    private var minutePointerLengthScale by Delegates.notNull<Float>()
    private var minutePointerWidthScale by Delegates.notNull<Float>()
    private var minutePointerEndWidthScale by Delegates.notNull<Float>()
    private var secondPointerOffsetCenterScale by Delegates.notNull<Float>()
    private var secondPointerRadiusScale by Delegates.notNull<Float>()
    private var pointerIntersectRadiusScale by Delegates.notNull<Float>()

    /**
     * One Paint is shared by all draw methods, and each resets it first so shadows, styles and
     * widths don't carry over.
     */
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Source of the hour, minute and second values read by every hand on each draw.
     */
    private val vm = AutoRefreshClockModel(this, this, true)

    init {
        scaleType = ScaleType.FIT_CENTER
        // The dial is the image content, so super.onDraw paints it before the hands are drawn over
        // it.
        setImageResource(R.drawable.shortcut_art_clock_dial)

        /*           时钟表盘未自适应前的尺寸            */
        context.resources?.let {
            // getDimensionPixelSize rounds each dimension to whole pixels before it becomes a
            // Float.
            defaultHeight = it.getDimensionPixelSize(
                R.dimen.shortcut_personalized_clock_card_height
            ).toFloat()

            hourPointerLength =
                it.getDimensionPixelSize(R.dimen.shortcut_art_clock_hour_pointer_length)
                    .toFloat()
            hourPointerWidth = it.getDimensionPixelSize(R.dimen.shortcut_art_clock_hour_pointer_width)
                .toFloat()
            minutePointerLength =
                it.getDimensionPixelSize(R.dimen.shortcut_art_clock_minute_pointer_length)
                    .toFloat()
            minutePointerWidth =
                it.getDimensionPixelSize(R.dimen.shortcut_art_clock_minute_pointer_width)
                    .toFloat()
            secondPointerOffsetCenter =
                it.getDimensionPixelSize(R.dimen.shortcut_art_clock_second_pointer_offset_center)
                    .toFloat()
            secondPointerRadius = it.getDimensionPixelSize(R.dimen.shortcut_art_clock_second_pointer_radius)
                .toFloat()
            pointerIntersectRadius =
                it.getDimensionPixelSize(R.dimen.shortcut_art_clock_pointer_intersect_radius)
                    .toFloat()
            hourPointerEndWidth =
                it.getDimensionPixelSize(R.dimen.shortcut_art_clock_hour_pointer_end_width).toFloat()
            minutePointerEndWidth =
                it.getDimensionPixelSize(R.dimen.shortcut_art_clock_minute_pointer_end_width)
                    .toFloat()
            pointStrokeWidth =
                it.getDimensionPixelSize(R.dimen.shortcut_art_clock_pointer_stroke_width).toFloat()


            // Colors are resolved against the context theme.
            val theme = context.theme
            customPointerColor = it.getColor(R.color.shortcut_art_clock_pointer_color, theme)
            pointerShadowColor = it.getColor(R.color.shortcut_art_clock_pointer_shadow, theme)
            pointerStrokeColor = it.getColor(R.color.shortcut_art_clock_pointer_stroke, theme)
            pointerIntersectColor =
                it.getColor(R.color.shortcut_art_clock_pointer_intersect, theme)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Forwarded so the model's lifecycle matches the view's attachment to a window.
        vm.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Forwarded on detach, paired with the attach call above.
        vm.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerPoint = PointF(w / 2f, h / 2f)

        // The smaller side sets the scale so the hands fit a non-square view: 300x400 with
        // defaultHeight 200 gives 300 / 200 = 1.5.
        val minValue = w.coerceAtMost(h)
        // A zero side or reference keeps the previous scaleValue, which avoids a zero scale or a
        // division by zero.
        if (defaultHeight > 0 && minValue > 0) {
            scaleValue = minValue / defaultHeight
        }
        // Must run after scaleValue is updated, or the hands keep the old size.
        adapterSize()
        LogUtils.d(TAG, "onMeasure width=$width height=$height defaultHeight=$defaultHeight scaleValue=$scaleValue")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Paint order sets the stacking: second dot lowest, then minute, then hour, and the center
        // dot last covers where the hands meet.
        drawSecondPointer(canvas)
        drawMinutePointer(canvas)
        drawHourPointer(canvas)
        drawPointerIntersect(canvas)
    }

    //绘制时针
    private fun drawHourPointer(canvas: Canvas) {
        paint.reset()
        paint.isAntiAlias = true
        // 30° per hour plus half a degree per minute, with zero pointing up: 3:30 gives (3 + 0.5)
        // * 30 = 105°. An hour past 12 adds a full turn, so 15:00 draws like 3:00.
        val angle = (vm.time.hour + vm.time.minute / 60f) * 30
        canvas.save()
        canvas.rotate(angle, centerPoint.x, centerPoint.y)

        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeCap = Paint.Cap.ROUND
        // Outline pass: wider by one stroke width on each side, so a border of
        // pointStrokeWidthScale stays visible around the fill drawn next.
        paint.strokeWidth = hourPointerWidthScale + pointStrokeWidthScale * 2
        paint.color = pointerStrokeColor
        // Shadow blur grows with the scale (10 px at scale 1) and has no offset, so it spreads
        // evenly around the hand.
        paint.setShadowLayer(10f * scaleValue, 0f * scaleValue, 0f * scaleValue, pointerShadowColor)
        // The hand runs from hourPointerEndWidthScale below the center to (length - endWidth)
        // above it. With length 60 and end width 4 that is y+4 to y-56, and round caps extend both
        // ends.
        canvas.drawLine(
            centerPoint.x,
            centerPoint.y + hourPointerEndWidthScale,
            centerPoint.x,
            centerPoint.y - (hourPointerLengthScale - hourPointerEndWidthScale),
            paint
        )
        
        // The shadow is cleared so the fill pass does not cast a second shadow over the outline.
        paint.clearShadowLayer()
        paint.strokeWidth = hourPointerWidthScale
        paint.color = customPointerColor
        canvas.drawLine(
            centerPoint.x,
            centerPoint.y + hourPointerEndWidthScale,
            centerPoint.x,
            centerPoint.y - (hourPointerLengthScale - hourPointerEndWidthScale),
            paint
        )
        canvas.restore()
    }

    //绘制分针
    private fun drawMinutePointer(canvas: Canvas) {
        paint.reset()
        paint.isAntiAlias = true

        // 6° per minute plus 0.1° per second, so the hand moves smoothly: 10 min 30 s gives 10.5 *
        // 6 = 63°.
        val angle = (vm.time.minute + vm.time.second / 60f) * 6
        canvas.save()
        canvas.rotate(angle, centerPoint.x, centerPoint.y)

        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = pointerStrokeColor
        paint.strokeWidth = minutePointerWidthScale + pointStrokeWidthScale * 2
        paint.setShadowLayer(10f * scaleValue, 0f * scaleValue, 0f * scaleValue, pointerShadowColor)
        canvas.drawLine(
            centerPoint.x,
            centerPoint.y + minutePointerEndWidthScale,
            centerPoint.x,
            centerPoint.y - (minutePointerLengthScale - minutePointerEndWidthScale),
            paint
        )
        
        paint.color = customPointerColor
        paint.strokeWidth = minutePointerWidthScale
        paint.clearShadowLayer()
        canvas.drawLine(
            centerPoint.x,
            centerPoint.y + minutePointerEndWidthScale,
            centerPoint.x,
            centerPoint.y - (minutePointerLengthScale - minutePointerEndWidthScale),
            paint
        )
        canvas.restore()
    }

    //绘制秒针
    private fun drawSecondPointer(canvas: Canvas) {
        paint.reset()
        paint.isAntiAlias = true

        // Whole seconds only, so this hand steps 6° per second: 15 s gives 90°.
        val angle = vm.time.second * 6f
        canvas.save()
        canvas.rotate(angle, centerPoint.x, centerPoint.y)
        //圆点的位置
        paint.style = Paint.Style.STROKE
        paint.color = pointerStrokeColor
        paint.strokeWidth = pointStrokeWidthScale
        paint.setShadowLayer(10f * scaleValue, 0f * scaleValue, 0f * scaleValue, pointerShadowColor)
        // The ring's radius adds half the stroke width so its inner edge meets the fill circle's
        // edge instead of overlapping it.
        canvas.drawCircle(
            centerPoint.x, centerPoint.y - secondPointerOffsetCenterScale,
            secondPointerRadiusScale + pointStrokeWidthScale / 2, paint
        )

        // Fill pass in the hand color, with no shadow, over the ring.
        paint.style = Paint.Style.FILL
        paint.color = customPointerColor
        paint.strokeWidth = 0f
        paint.clearShadowLayer()
        canvas.drawCircle(
            centerPoint.x, centerPoint.y - secondPointerOffsetCenterScale,
            secondPointerRadiusScale, paint
        )
        canvas.restore()
    }

    //绘制三针焦点
    private fun drawPointerIntersect(canvas: Canvas) {
        paint.reset()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = pointerIntersectColor
        // Drawn last with no shadow, on top of all three hands at the rotation center.
        canvas.drawCircle(centerPoint.x, centerPoint.y, pointerIntersectRadiusScale, paint)
    }

    /**
     * Only the entity's pointColor is applied; other fields are just logged.
     */
    fun setData(entity: ClockEntity) {
        LogUtils.d(TAG, "setData() entity=$entity")
        customPointerColor = entity.pointColor
        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate()
    }

    /**
     * Every scaled size is its design size times scaleValue: a 60 px hand at scale 1.5 becomes 90
     * px.
     */
    private fun adapterSize() {
        pointStrokeWidthScale = pointStrokeWidth * scaleValue
        hourPointerLengthScale = hourPointerLength * scaleValue
        hourPointerWidthScale = hourPointerWidth * scaleValue
        hourPointerEndWidthScale = hourPointerEndWidth * scaleValue
        minutePointerLengthScale = minutePointerLength * scaleValue
        minutePointerWidthScale = minutePointerWidth * scaleValue
        minutePointerEndWidthScale = minutePointerEndWidth * scaleValue
        secondPointerOffsetCenterScale = secondPointerOffsetCenter * scaleValue
        secondPointerRadiusScale = secondPointerRadius * scaleValue
        pointerIntersectRadiusScale = pointerIntersectRadius * scaleValue
    }

    override fun onTimeChanged() {
        // Posted rather than drawn directly so model callbacks from any thread are safe, and the
        // next onDraw reads the new time.
        postInvalidate()
    }
}
