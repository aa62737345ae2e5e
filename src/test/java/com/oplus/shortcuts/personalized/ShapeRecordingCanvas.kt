package com.oplus.shortcuts.personalized

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.view.View

/**
 * A Canvas that records the lines and circles drawn on it, with their paint colour and style and their points mapped
 * through the current translate/rotate/scale/concat, so tests can check drawing without native graphics (under the
 * LEGACY graphics mode a Bitmap stays blank). Nothing is painted.
 */
class ShapeRecordingCanvas : Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {

    /** A line's points are its start and end; a circle's is its centre. */
    data class Shape(val kind: String, val color: Int, val style: Paint.Style, val points: List<PointF>)

    val shapes = mutableListOf<Shape>()
    private val matrices = ArrayDeque(listOf(Matrix()))
    private val current get() = matrices.last()

    override fun save() = matrices.size.also { matrices.addLast(Matrix(current)) }
    override fun save(saveFlags: Int) = save()
    override fun saveLayer(left: Float, top: Float, right: Float, bottom: Float, paint: Paint?, saveFlags: Int) = save()
    override fun saveLayerAlpha(left: Float, top: Float, right: Float, bottom: Float, alpha: Int, saveFlags: Int) = save()
    override fun restore() { if (matrices.size > 1) matrices.removeLast() }
    override fun restoreToCount(saveCount: Int) { while (matrices.size > maxOf(saveCount, 1)) matrices.removeLast() }
    override fun getSaveCount() = matrices.size
    override fun translate(dx: Float, dy: Float) { current.preTranslate(dx, dy) }
    override fun scale(sx: Float, sy: Float) { current.preScale(sx, sy) }
    override fun rotate(degrees: Float) { current.preRotate(degrees) }
    override fun concat(m: Matrix?) { if (m != null) current.preConcat(m) }

    override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) =
        record("line", paint, startX, startY, stopX, stopY)

    override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) = record("circle", paint, cx, cy)

    private fun record(kind: String, paint: Paint, vararg xy: Float) {
        val mapped = xy.copyOf().also { current.mapPoints(it) }
        shapes += Shape(kind, paint.color, paint.style, mapped.toList().chunked(2) { PointF(it[0], it[1]) })
    }

    companion object {
        /** The shapes drawn by view.draw, in the view's coordinates. */
        fun shapesOf(view: View) = ShapeRecordingCanvas().also { view.draw(it) }.shapes
    }
}
