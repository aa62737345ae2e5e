/*
 * Draws a battery icon of fixed size. onMeasure takes the size from the style. onDraw paints the
 * outline and the terminal nub, then a fill whose width follows power and whose colour follows
 * charging and power, then the bolt. setBatteryStyle requests layout because the size changes; the
 * other setters only redraw.
 */
package com.oplus.iotui.internal.batteryCompat

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat
import com.oplus.iotui.R
import com.oplus.iotui.internal.isInLowBattery

/**
 * A battery outline filled to the power level: in the given colour (0 = the default green), red when low
 * and not charging, with a white bolt while charging. Style "small" is 20 x 10 dp, any other 28 x 14 dp.
 */
class BatteryView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val bolt = Path()
    private var small = false
    private var charging = false
    private var power = 0
    private var color = 0

    fun setBatteryStyle(style: String) {
        small = style == "small"
        requestLayout()
    }

    fun setIsCharging(charging: Boolean) {
        this.charging = charging
        invalidate()
    }

    fun setPower(power: Int, color: Int) {
        // Clamped so the fill never runs past the outline or gets a negative width.
        this.power = power.coerceIn(0, 100)
        this.color = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        // Height is half the width, so at density 2 the large style is 56 x 28 px.
        val w = ((if (small) 20 else 28) * density).toInt()
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(w / 2, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // One dp in pixels, used as the stroke width and as the unit of every inset.
        val stroke = resources.displayMetrics.density
        // The outline ends two strokes short of the right edge, leaving room for the nub.
        val body = width - 2 * stroke
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = ContextCompat.getColor(context, R.color.black_55)
        // Inset by half a stroke so the whole line stays inside the view.
        rect.set(stroke / 2, stroke / 2, body - stroke / 2, height - stroke / 2)
        canvas.drawRoundRect(rect, 2 * stroke, 2 * stroke, paint)
        paint.style = Paint.Style.FILL
        rect.set(body, height / 3f, width.toFloat(), height * 2 / 3f)
        canvas.drawRect(rect, paint)
        // Low power wins over the given colour unless charging. Power 0 counts as low (at most
        // 20), so it is drawn red as well.
        paint.color = when {
            !charging && power.isInLowBattery() -> ContextCompat.getColor(context, R.color.link_progress_red)
            color != 0 -> color
            else -> ContextCompat.getColor(context, R.color.link_progress)
        }
        // The fill is inset by two strokes. At density 2, width 56 and power 50, it runs from x 4
        // to 4 + 44 * 0.5 = 26.
        rect.set(2 * stroke, 2 * stroke, 2 * stroke + (body - 4 * stroke) * power / 100f, height - 2 * stroke)
        canvas.drawRect(rect, paint)
        if (charging) {
            // The bolt is centred on the body, not on the full width, and its points are fractions
            // of the height.
            val cx = body / 2
            val h = height.toFloat()
            bolt.reset()
            bolt.moveTo(cx + h * 0.1f, h * 0.15f)
            bolt.lineTo(cx - h * 0.25f, h * 0.55f)
            bolt.lineTo(cx, h * 0.55f)
            bolt.lineTo(cx - h * 0.1f, h * 0.85f)
            bolt.lineTo(cx + h * 0.25f, h * 0.45f)
            bolt.lineTo(cx, h * 0.45f)
            bolt.close()
            paint.color = android.graphics.Color.WHITE
            canvas.drawPath(bolt, paint)
        }
    }
}
