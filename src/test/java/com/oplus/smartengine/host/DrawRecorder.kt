package com.oplus.smartengine.host

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import kotlin.math.hypot

/**
 * A canvas that records what a view draws, so tests can check a drawing without reading pixels (under the LEGACY
 * graphics mode a Bitmap stays blank). Nothing is painted. Each op keeps the paint colour, style and stroke width,
 * and its points mapped through the current translate/rotate/scale/concat, in the coordinates of the view drawn.
 */
class DrawRecorder : Canvas() {
    /**
     * args: a line's start and end, a circle's centre, an oval's, arc's or path's bounds (then an arc's start and
     * sweep), a text's origin. Style and width (the stroke width, mapped) are not part of equality.
     */
    data class Op(val name: String, val color: Int, val args: List<Float>, val text: String = "") {
        var style = Paint.Style.FILL
        var width = 0f
    }

    val ops = mutableListOf<Op>()
    val lines get() = ops.filter { it.name == "line" }
    private val stack = ArrayDeque(listOf(Matrix()))
    private val current get() = stack.last()

    override fun save() = stack.size.also { stack.add(Matrix(current)) }
    override fun save(saveFlags: Int) = save()
    override fun saveLayer(bounds: RectF?, paint: Paint?, saveFlags: Int) = save()
    override fun saveLayer(bounds: RectF?, paint: Paint?) = save()
    override fun saveLayer(l: Float, t: Float, r: Float, b: Float, paint: Paint?, saveFlags: Int) = save()
    override fun saveLayer(l: Float, t: Float, r: Float, b: Float, paint: Paint?) = save()
    override fun saveLayerAlpha(l: Float, t: Float, r: Float, b: Float, alpha: Int, saveFlags: Int) = save()
    override fun restore() { if (stack.size > 1) stack.removeLast() }
    override fun getSaveCount() = stack.size
    override fun restoreToCount(saveCount: Int) { while (stack.size > maxOf(saveCount, 1)) stack.removeLast() }
    override fun translate(dx: Float, dy: Float) { current.preTranslate(dx, dy) }
    override fun rotate(degrees: Float) { current.preRotate(degrees) }
    override fun scale(sx: Float, sy: Float) { current.preScale(sx, sy) }
    override fun concat(matrix: Matrix?) { if (matrix != null) current.preConcat(matrix) }

    override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) =
        record("line", paint, startX, startY, stopX, stopY)

    override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) = record("circle", paint, cx, cy)

    override fun drawOval(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
        record("oval", paint, left, top, right, bottom)

    override fun drawArc(
        left: Float, top: Float, right: Float, bottom: Float,
        startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint
    ) = record("arc", paint, left, top, right, bottom, angles = listOf(startAngle, sweepAngle))

    // The RectF forms do not go through the float forms, so they are recorded too.
    override fun drawOval(oval: RectF, paint: Paint) = drawOval(oval.left, oval.top, oval.right, oval.bottom, paint)

    override fun drawArc(oval: RectF, startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint) =
        drawArc(oval.left, oval.top, oval.right, oval.bottom, startAngle, sweepAngle, useCenter, paint)

    override fun drawText(text: String, x: Float, y: Float, paint: Paint) = record("text", paint, x, y, text = text)

    override fun drawPath(path: Path, paint: Paint) =
        RectF().also { path.computeBounds(it, true) }.let { record("path", paint, it.left, it.top, it.right, it.bottom) }

    private fun record(name: String, paint: Paint, vararg xy: Float, angles: List<Float> = emptyList(), text: String = "") {
        val mapped = xy.copyOf().also { current.mapPoints(it) }
        ops += Op(name, paint.color, mapped.toList() + angles, text)
            .apply { style = paint.style; width = current.mapRadius(paint.strokeWidth) }
    }

    /** Whether a line in this colour (alpha included; any colour when null), at its width (at least 1 px), covers the point. */
    fun lineAt(x: Float, y: Float, color: Int? = null) = lines.any { line ->
        val (x0, y0, x1, y1) = line.args
        val dx = x1 - x0
        val dy = y1 - y0
        val t = if (dx == 0f && dy == 0f) 0f else (((x - x0) * dx + (y - y0) * dy) / (dx * dx + dy * dy)).coerceIn(0f, 1f)
        (color == null || line.color == color) && hypot(x - (x0 + t * dx), y - (y0 + t * dy)) <= maxOf(line.width / 2f, 1f)
    }

    companion object {
        /** Lays the view out at size x size unless size is 0, and records what view.draw draws: its background, then onDraw. */
        fun record(view: View, size: Int = 0): DrawRecorder {
            if (size > 0) {
                val spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                view.measure(spec, spec)
                view.layout(0, 0, size, size)
            }
            return DrawRecorder().also { view.draw(it) }
        }
    }
}
