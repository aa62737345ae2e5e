package com.oplus.phonemanager

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * A canvas that records what a view draws (the paint colour and the coordinates), so tests can
 * check a drawing without reading pixels. Coordinates are those passed in, local to the view drawn.
 */
class DrawRecorder : Canvas() {
    data class Op(val name: String, val color: Int, val args: List<Float>, val text: String = "")

    val ops = mutableListOf<Op>()

    override fun drawOval(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
        ops += Op("oval", paint.color, listOf(left, top, right, bottom))
    }

    override fun drawArc(
        left: Float, top: Float, right: Float, bottom: Float,
        startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint
    ) {
        ops += Op("arc", paint.color, listOf(left, top, right, bottom, startAngle, sweepAngle))
    }

    // The RectF forms do not go through the float forms, so they are recorded too.
    override fun drawOval(oval: RectF, paint: Paint) = drawOval(oval.left, oval.top, oval.right, oval.bottom, paint)

    override fun drawArc(oval: RectF, startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint) =
        drawArc(oval.left, oval.top, oval.right, oval.bottom, startAngle, sweepAngle, useCenter, paint)

    override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
        ops += Op("text", paint.color, listOf(x, y), text)
    }

    companion object {
        /** What [view] draws: its background, then onDraw. */
        fun record(view: View): List<Op> = DrawRecorder().also { view.draw(it) }.ops
    }
}
