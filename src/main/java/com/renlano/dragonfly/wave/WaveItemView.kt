/*
 * Draws one column of a horizontally laid-out waveform as rounded bars. For a time after startTime
 * every column draws a ripple and keeps invalidating itself. Its bar heights come from
 * DensityUtils.getAnimatedHeight, delayed by distance from the parent's centre line. Afterwards
 * column 0 draws a row of flat bars. Every other column draws one bar sized from amplitudes,
 * chosen through waveIndex and curViewIndex and then shaped by a decaying sine of its distance
 * from the centre line. All heights are centred vertically by getTopEdge and getBottomEdge.
 */
package com.renlano.dragonfly.wave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.renlano.dragonfly.R
import com.renlano.dragonfly.utils.AppCardUtils
import app.wave.DensityUtils
import kotlin.math.pow
import kotlin.math.sin

//波纹的元素view，绘制圆角短竖线及其渐进的移动动画。
class WaveItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Column 0 fills its width with bars; any other value draws a single bar and, with waveIndex,
     * selects the amplitude samples.
     */
    var curViewIndex: Int = 0//元素的位置索引，0为第一个元素

    /**
     * The amplitude index is waveIndex - curViewIndex: 10 and 3 give index 7.
     */
    var waveIndex = 0 //当前波纹序号

    /**
     * Used only for amplitude-sized bars; every other bar uses inactivePaint.
     */
    internal val activePaint = Paint().apply {
        color = Color.parseColor("#D9000000")
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }

    internal val inactivePaint = Paint().apply {
        color = Color.parseColor("#D9666666")
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Created on first read of minWaveHeight; it serves as the height for very low amplitudes.
     */
    private val minWaveHeightLazy: kotlin.Lazy<Float> = lazy {
        DensityUtils.getItemWidth(context)
    }
    private val maxWaveHeightLazy: kotlin.Lazy<Float> = lazy {
        resources.getDimension(R.dimen.dp64)
    }
    private val maxWaveHeight: Float
        get() = maxWaveHeightLazy.value
    private val minWaveHeight: Float//被使用到的时候才会初始化，可以将minWaveHeightLazy的初始化延迟一点点
        get() = minWaveHeightLazy.value
    /**
     * Gates only the repeated invalidation of amplitude bars; ripple frames invalidate regardless.
     */
    var animateEnabled = false //是否启用动画

    /**
     * Read in adjacent pairs and averaged; an empty list makes every non-first column draw the
     * flat bar.
     */
    var amplitudes: List<Int> = emptyList()

    /**
     * With the default -1 the elapsed time is already past the ripple window, so the view draws
     * the static state at once.
     */
    var startTime: Long = -1 //波纹第一个元素的动画开始时间

    override fun onDraw(canvas: Canvas) {
        val centerX = getCenterX() //中间位置
        // The ripple window grows 6 ms per item width up to centerX: centerX 300 and item width 10
        // give maxTime 180, and a window of 730 ms after startTime.
        val maxTime = 6 * (centerX / DensityUtils.getItemWidth(context)).toInt()
        //动画时间
        if (SystemClock.elapsedRealtime() - startTime <= maxTime + 267 + 283) {
            // Column 0 splits its width into item-width slots and inset each bar by a third of a
            // slot on both sides. Each bar is therefore a third of a slot wide, with that same
            // third as its corner radius.
            if (curViewIndex == 0) {//第一根竖线
                val itemWidth = DensityUtils.getItemWidth(context) //每根竖线占用的宽度
                val rowWidth = itemWidth / 3 //单个竖线的宽度
                val viewWidth = width.toFloat() //当前View的宽度

                // RTL walks the slots from 0 to the right, and LTR walks them leftward from the
                // right edge. Each bar's height uses the time for its midpoint.
                if (AppCardUtils.isRTL()) {
                    //画当前和左边的小圆角竖线
                    var j = 0.0f
                    while (j <= viewWidth) {
                        val leftEdge = j + rowWidth
                        j += itemWidth.toFloat()
                        val rightEdge = j - rowWidth
                        val time = getTimeAtX(0.5f * (leftEdge + rightEdge))
                        val height =
                            DensityUtils.getAnimatedHeight(time, rowWidth, 4 * itemWidth)
                        val topEdge = getTopEdge(height)
                        val bottomEdge = getBottomEdge(height)
                        canvas.drawRoundRect(
                            leftEdge,
                            topEdge,
                            rightEdge,
                            bottomEdge,
                            rowWidth.toFloat(),
                            rowWidth.toFloat(),
                            inactivePaint
                        )
                    }
                } else {
                    //画当前和右边的小圆角竖线
                    var rightEdge = width.toFloat()
                    while (rightEdge >= 0.0f) {
                        val leftEdge = rightEdge - rowWidth
                        rightEdge -= itemWidth.toFloat()
                        val leftEdge2 = rightEdge + rowWidth
                        val time = getTimeAtX(centerX - 0.5f * (leftEdge + leftEdge2))
                        val height = DensityUtils.getAnimatedHeight(time, rowWidth, 4 * itemWidth)
                        val topEdge = getTopEdge(height)
                        val bottomEdge = getBottomEdge(height)
                        canvas.drawRoundRect(
                            leftEdge,
                            topEdge,
                            leftEdge2,
                            bottomEdge,
                            rowWidth.toFloat(),
                            rowWidth.toFloat(),
                            inactivePaint
                        )
                    }
                }
                // Invalidating on every frame keeps the ripple running until the window ends.
                invalidate()
            } else {
                //其他竖线
                val itemWidth = DensityUtils.getItemWidth(context)
                val rowWidth = itemWidth / 3

                val leftEdge: Float
                val rightEdge: Float
                // The height comes from getTimeAtX applied to the difference between this column's
                // midpoint and centerX, with the two sides swapped under RTL.
                if (AppCardUtils.isRTL()) {
                    leftEdge = centerX
                    rightEdge = 0.5f * (right + left)
                } else {
                    leftEdge = 0.5f * (right + left)
                    rightEdge = centerX
                }

                val height =
                    DensityUtils.getAnimatedHeight(getTimeAtX(leftEdge - rightEdge), rowWidth, itemWidth * 4)
                val topEdge = getTopEdge(height)
                val bottomEdge = getBottomEdge(height)
                // One bar, inset by a third of an item width on each side.
                canvas.drawRoundRect(rowWidth.toFloat(), topEdge, width - rowWidth.toFloat(), bottomEdge, rowWidth.toFloat(), rowWidth.toFloat(), inactivePaint)
                invalidate()
            }
        } else {
            //变成直线,波纹尺寸
            if (curViewIndex == 0) {
                //竖线直线,第一根
                val itemWidth = DensityUtils.getItemWidth(context)
                val rowWidth = itemWidth / 3
                // After the ripple, column 0 draws every bar at the minimum height, a third of an
                // item width.
                val topEdge = getTopEdge(rowWidth.toFloat())
                val bottomEdge = getBottomEdge(rowWidth.toFloat())
                if (AppCardUtils.isRTL()) {
                    //画当前和左边的小圆角竖线
                    var i = 0.0f
                    while (i <= width) {
                        val leftEdge = i + rowWidth
                        i += itemWidth.toFloat()
                        val rightEdge = i - rowWidth
                        canvas.drawRoundRect(
                            leftEdge,
                            topEdge,
                            rightEdge,
                            bottomEdge,
                            rowWidth.toFloat(),
                            rowWidth.toFloat(),
                            inactivePaint
                        )
                    }
                } else {
                    //画当前和右边的小圆角竖线
                    var rightEdge = width.toFloat()
                    while (rightEdge >= 0.0f) {
                        val leftEdge = rightEdge - itemWidth
                        canvas.drawRoundRect(
                            rightEdge - rowWidth,
                            topEdge,
                            leftEdge + rowWidth,
                            bottomEdge,
                            rowWidth.toFloat(),
                            rowWidth.toFloat(),
                            inactivePaint
                        )
                        rightEdge = leftEdge
                    }
                }
            } else {
                //竖线直线,除了第一根，其他根
                val itemWidth = DensityUtils.getItemWidth(context)
                val height: Float = itemWidth / 3.0f
                // Higher column indices read lower sample indices: waveIndex 10 and curViewIndex 3
                // give viewIndex 7, which averages amplitudes[6] and amplitudes[7]. At index 0 the
                // missing neighbour counts as 0.
                val viewIndex = waveIndex - 1 - (curViewIndex - 1)

                // A missing or out-of-range sample draws a flat bar and returns without
                // invalidating, so this column stops animating.
                if (amplitudes.isEmpty() || viewIndex < 0 || viewIndex >= amplitudes.size) {
                    //amplitudes为空，采用默认极限波纹尺寸
                    val topEdge = getTopEdge(height)
                    val bottomEdge = getBottomEdge(height)
                    canvas.drawRoundRect(height, topEdge, width - height, bottomEdge, height, height, inactivePaint)
                    return
                }
                val defaultValue = 0
                val prePos = amplitudes.getOrNull(viewIndex - 1) ?: defaultValue
                val curPos = amplitudes.getOrNull(viewIndex) ?: defaultValue
                val leftEdge: Float
                val rightEdge: Float
                if (AppCardUtils.isRTL()) {
                    leftEdge = right.toFloat()
                    rightEdge = centerX
                } else {
                    leftEdge = centerX
                    rightEdge = left.toFloat()
                }

                // Distance between the column's near edge and centerX, in units of ten item
                // widths: left 250, centerX 300 and item width 10 give 0.5. Values below 0 clamp
                // to 0. Values above 1 clamp to 1 and stop this column requesting frames.
                var percent = (leftEdge - rightEdge) / (DensityUtils.getItemWidth(context) * 10)
                var shouldkeepAnimate = true
                if (percent < 0) {
                    percent = 0.0f
                } else if (percent > 1) {
                    shouldkeepAnimate = false
                    percent = 1.0f
                }
                // Integer division halves the sum before scaling: samples 8000 and 8001 give 8000,
                // about 0.244 after dividing by 32768f. The result is then clamped to 0..1.
                var amplitudeValue = (prePos + curPos) / 2 / 32768f
                amplitudeValue = when {
                    amplitudeValue > 1 -> {
                        1f
                    }

                    amplitudeValue < 0 -> {
                        0f
                    }

                    else -> {
                        amplitudeValue
                    }
                }

                val keepHeight = maxWaveHeight * amplitudeValue
                var waveHeight = keepHeight

                //较低的振幅按比例放大
                if (keepHeight < maxWaveHeight * 0.35f) {
                    if (keepHeight < maxWaveHeight * 0.1f) {
                        waveHeight *= 2.0f
                    } else if (keepHeight < maxWaveHeight * 0.25f) {
                        waveHeight *= 3.0f
                    }
                }

                //过低的波纹采用最小高度
                if (waveHeight <= (maxWaveHeight * 25.0f / 160.0f)) {
                    waveHeight = minWaveHeight
                }

                // No amplitude bar is shorter than one item width before the sine shaping.
                if (waveHeight < itemWidth) {
                    waveHeight = itemWidth
                }

                // The sine swing fades with distance. At percent 0 the factor is 1 + 1 ×
                // sin(-1.43), about 0.01, so a bar at centerX starts near the floor. At 0.5 it is
                // about 1 + 0.031 × 0.93, about 1.03. By 1 the bar has settled at waveHeight.
                val decayCoefficient: Float =
                    2.0.pow((-10 * percent).toDouble()).toFloat() // 衰减系数归一化
                val heightPercent: Double = 1.5f * Math.PI * (percent - 0.212121212f) / 0.7f
                //正弦衰减波纹尺寸
                var finalHeight: Float =
                    waveHeight * (1 + decayCoefficient * (sin(heightPercent))).toFloat()

                // Never shorter than a third of an item width, the same height as the flat bars.
                if (finalHeight < height) {
                    finalHeight = height
                }
                val topEdge = getTopEdge(finalHeight)
                val bottomEdge = getBottomEdge(finalHeight)

                canvas.drawRoundRect(height, topEdge, width - height, bottomEdge, height, height, activePaint)
                // The column redraws only while enabled and still within ten item widths of
                // centerX.
                if (animateEnabled && shouldkeepAnimate) {
                    invalidate()
                }
            }
        }
    }

    /**
     * The centre line in the parent's coordinates, less half an item width so that a slot sits
     * centred: a 600px parent with 10px items gives 295. The parent must be a View, or the cast
     * throws.
     */
    fun getCenterX(): Float {
        val recyclerViewWidth = (parent as View).width.toFloat()
        return 0.5f * (recyclerViewWidth - DensityUtils.getItemWidth(context))
    }

    /**
     * 根据View的X地址获取对应的时间
     */
    fun getTimeAtX(xLocation: Float): Long {
        // Adds 6 ms per whole item width between x and centerX to the time since startTime: x 255,
        // centerX 300 and item width 10 give k 4, so 24 ms are added.
        val centerX = getCenterX()
        //与中间位置相隔的元素个数
        val k: Int = if (xLocation < centerX) {
            ((centerX - xLocation) / DensityUtils.getItemWidth(context)).toInt()
        } else {
            ((xLocation - centerX) / DensityUtils.getItemWidth(context)).toInt()
        }
        //地址向量转化成6的倍
        val delayMs = k * 6
        return SystemClock.elapsedRealtime() - startTime + delayMs
    }

    /**
     * These two centre a bar of the given height in the area above paddingBottom: view height 100,
     * padding 10 and bar height 20 give top 35 and bottom 55.
     */
    fun getBottomEdge(height: Float) = (height + this.height - paddingBottom) / 2

    fun getTopEdge(height: Float) = (this.height - height - paddingBottom) / 2
}
