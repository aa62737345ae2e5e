package com.oplus.dialclock

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import kotlin.math.hypot

/** Records the lines a view draws, in view coordinates (rotations and translations applied), without pixels. */
class DialCanvas : Canvas() {

    class Line(val x0: Float, val y0: Float, val x1: Float, val y1: Float, val color: Int, val width: Float) {
        /** Whether the line, at its stroke width (at least 1 px), covers the point. */
        fun covers(x: Float, y: Float): Boolean {
            val dx = x1 - x0
            val dy = y1 - y0
            val t = if (dx == 0f && dy == 0f) 0f else (((x - x0) * dx + (y - y0) * dy) / (dx * dx + dy * dy)).coerceIn(0f, 1f)
            return hypot(x - (x0 + t * dx), y - (y0 + t * dy)) <= maxOf(width / 2f, 1f)
        }
    }

    val lines = mutableListOf<Line>()
    private val stack = ArrayDeque<Matrix>().apply { add(Matrix()) }
    private val top get() = stack.last()

    override fun save() = stack.size.also { stack.add(Matrix(top)) }
    override fun save(saveFlags: Int) = save()
    override fun saveLayer(bounds: RectF?, paint: Paint?, saveFlags: Int) = save()
    override fun saveLayer(bounds: RectF?, paint: Paint?) = save()
    override fun saveLayer(l: Float, t: Float, r: Float, b: Float, paint: Paint?, saveFlags: Int) = save()
    override fun saveLayer(l: Float, t: Float, r: Float, b: Float, paint: Paint?) = save()
    override fun restore() { if (stack.size > 1) stack.removeLast() }
    override fun getSaveCount() = stack.size
    override fun restoreToCount(saveCount: Int) { while (stack.size > maxOf(saveCount, 1)) stack.removeLast() }
    override fun translate(dx: Float, dy: Float) { top.preTranslate(dx, dy) }
    override fun rotate(degrees: Float) { top.preRotate(degrees) }
    override fun scale(sx: Float, sy: Float) { top.preScale(sx, sy) }
    override fun concat(matrix: Matrix?) { if (matrix != null) top.preConcat(matrix) }

    override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
        val p = floatArrayOf(startX, startY, stopX, stopY).also { top.mapPoints(it) }
        lines += Line(p[0], p[1], p[2], p[3], paint.color, top.mapRadius(paint.strokeWidth))
    }

    /** Whether a line drawn in this colour (alpha included) covers the point; any colour when null. */
    fun lineAt(x: Float, y: Float, color: Int? = null) = lines.any { (color == null || it.color == color) && it.covers(x, y) }

    companion object {
        /** Lays the view out at size x size unless it has a size already, and records its drawing. */
        fun record(view: View, size: Int = 0): DialCanvas {
            if (size > 0) {
                val spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                view.measure(spec, spec)
                view.layout(0, 0, size, size)
            }
            return DialCanvas().also { view.draw(it) }
        }
    }
}
