/*
 * Draws one column of a small card's recording waveform: each item is a narrow slot whose bar
 * height comes from stored amplitude samples. Owners push state through refreshData,
 * setCurViewIndex, setCurHasMark, refreshMaxWaveHeight and refreshColor, and none of these calls
 * redraws, so new state shows on the next onDraw. onDraw picks a mode from the clock. While the
 * enter window is open, dashed bars grow with a delay that adds six milliseconds per whole wave
 * width of distance from the centre. Afterwards item zero shows a row of flat dashed bars and the
 * other items show amplitude bars. Positions are measured against halfParentWidth, so the view
 * must sit inside a parent View.
 */
package com.oplus.soundrecorder.breenocardlibrary.views.wave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.oplus.soundrecorder.breenocardlibrary.R
import com.oplus.soundrecorder.breenocardlibrary.utils.AppCardUtils

class SmallCardWaveItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Paint for bars drawn from recorded amplitudes in drawItem.
     */
    private val wavePaint: Paint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Paint for placeholder bars and for bars during the enter animation.
     */
    private val dashPaint: Paint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Paint for the mark bar, which spans the parent's full height.
     */
    private val markLinePaint: Paint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Set by refreshData. Together with the end-animation check, it decides whether drawItem keeps
     * calling invalidate.
     */
    private var hasRecording = false
    private var mHasMark = false

    //当前数据长度
    private var ampsSize = 0

    //当前位置
    private var viewIndex = 0

    //最小长度
    private val minWaveHeight: Float by lazy {
        WaveViewUtil.getOneWaveMinHeight(context)
    }

    //最大波形高度
    private var maxWaveHeight = 0f
    /**
     * Read from its end: drawItem maps item positions to entries through ampsSize.
     */
    private var lastAmps: List<Int> = listOf()
    /**
     * Start times on the elapsedRealtime clock. The value -1 means unset, which makes the elapsed
     * difference equal to uptime plus one millisecond.
     */
    private var doEnterAnimationTime = -1L
    private var doEndAnimationTime = -1L
    /**
     * Growth range passed with minWaveHeight to WaveViewUtil.getEnterHeightByTime; three times the
     * minimum height.
     */
    private var animateChangeHeight = 0f

    init {
        wavePaint.color = ContextCompat.getColor(context, R.color.breeno_card_wave_line_color)
        dashPaint.color = ContextCompat.getColor(context, R.color.breeno_card_wave_dash_line_color)
        markLinePaint.color = ContextCompat.getColor(context, R.color.breeno_card_wave_center_line_default_color)
        animateChangeHeight = minWaveHeight * 3
        //最大波形高度
        maxWaveHeight = context.resources.getDimension(R.dimen.small_card_max_wave_line_height)
    }

    override fun onDraw(canvas: Canvas) {
        if (checkDoAnimator()) {
            if (viewIndex == 0) {
                drawFirstEnterItem(canvas)
            } else {
                drawEnterItem(canvas)
            }
        } else {
            // Index zero is the placeholder row. Data items pass index minus one, so item one
            // reaches drawItem as 0, which maps to the newest sample.
            val index = viewIndex
            if (index == 0) {
                drawFirstItem(canvas)
            } else {
                //0是前一个
                drawItem(index - 1, canvas)
            }
        }
    }


    /**
     * 获取当前view中心点距离最左侧的距离,即电平点的距离
     */
    fun halfParentWidth(): Float {
        // The cast needs an attached parent View, so this must only run while the view is in a
        // layout.
        val totalWidth = (parent as View).width.toFloat()
        // Left edge of the centred slot, for example (300 - 12) * 0.5 = 144 for a 300 px parent
        // and 12 px slots.
        return (totalWidth - WaveViewUtil.getOneWaveWidth(context)) * 0.5f
    }


    /**
     * 入场动画还没结束时
     */
    private fun drawEnterItem(canvas: Canvas) {
        val oneWaveWidth: Float = WaveViewUtil.getOneWaveWidth(context)
        val roundRectWidth: Float = oneWaveWidth / 3.0f
        var distance = 0f
        // Offset of this item's centre from the centre slot, mirrored for RTL so that either way
        // it feeds calculateAnimationTime the same kind of offset.
        distance = if (AppCardUtils.isRTL()) {
            halfParentWidth() - (right + left) * 0.5F
        } else {
            (right + left) * 0.5F - halfParentWidth()
        }
        //循环动画时长
        val animTime = calculateAnimationTime(distance)
        val enterHeightByTime = WaveViewUtil.getEnterHeightByTime(animTime, minWaveHeight, animateChangeHeight)
        val startYByHeight = getStartYByHeight(enterHeightByTime)
        val endYByHeight = getEndYByHeight(enterHeightByTime)
        // The bar covers the middle third of the slot, and its corner radius equals that third.
        canvas.drawRoundRect(
            roundRectWidth, startYByHeight, width - roundRectWidth, endYByHeight,
            roundRectWidth, roundRectWidth, dashPaint
        )
        // Redraws every frame until checkDoAnimator closes the enter window, which moves onDraw to
        // the static branches.
        invalidate()
    }

    /**
     * 根据距离中心点的距离绘制入场动画中的每条线
     */
    private fun drawFirstEnterItem(canvas: Canvas) {
        val oneWaveWidth: Float = WaveViewUtil.getOneWaveWidth(context)
        //线条间隔距离
        var startX = 0f
        var stopX = 0f
        //RTL
        if (AppCardUtils.isRTL()) {
            val widthRoundRect = oneWaveWidth / 3
            // Walks the slots from x 0 rightwards, one bar per oneWaveWidth step, until startX
            // passes the view width.
            while (startX <= width) {
                //起始位置
                val rectStart = startX + widthRoundRect
                //X轴位置向右移动oneWaveWidth
                startX += oneWaveWidth
                //线条结束位置
                stopX = startX - widthRoundRect
                val distance = (rectStart + stopX) * 0.5f
                //循环动画时长
                val animTime = calculateAnimationTime(distance)
                //高度
                val enterHeightByTime = WaveViewUtil.getEnterHeightByTime(animTime, minWaveHeight, animateChangeHeight)
                val startYByHeight = getStartYByHeight(enterHeightByTime)
                val endYByHeight = getEndYByHeight(enterHeightByTime)
                canvas.drawRoundRect(
                    rectStart,
                    startYByHeight,
                    stopX,
                    endYByHeight,
                    widthRoundRect,
                    widthRoundRect,
                    dashPaint
                )
            }
        } else {//非RTL
            // Walks from the right edge leftwards in oneWaveWidth steps until startX drops below
            // zero. Each bar is timed from its own distance to the centre.
            startX = width.toFloat()
            val widthRoundRect = oneWaveWidth / 3
            while (startX >= 0.0f) {
                //起始位置
                stopX = startX - widthRoundRect
                //X轴位置向左移动oneWaveWidth
                startX -= oneWaveWidth
                //线条结束位置
                val rectEnd = startX + widthRoundRect
                val distance = halfParentWidth() - (stopX + rectEnd) * 0.5f
                //循环动画时长
                val animTime = calculateAnimationTime(distance)
                //高度
                val enterHeightByTime =
                    WaveViewUtil.getEnterHeightByTime(animTime, minWaveHeight, animateChangeHeight)
                val startYByHeight = getStartYByHeight(enterHeightByTime)
                val endYByHeight = getEndYByHeight(enterHeightByTime)
                canvas.drawRoundRect(
                    stopX,
                    startYByHeight,
                    rectEnd,
                    endYByHeight,
                    widthRoundRect,
                    widthRoundRect,
                    dashPaint
                )
            }
        }
        invalidate()
    }

    /**
     * 当前动画的时长
     */
    private fun calculateAnimationTime(distance: Float): Long {
        val halfParentWidth = halfParentWidth()
        val animTime: Long
        // Both branches add 6 ms per whole wave width between distance and halfParentWidth. For
        // example, with halfParentWidth 100, slots of 10 and distance 40, six widths give 36 ms.
        animTime = if (distance < halfParentWidth) {
            //坐标轴左侧，距离中间电平位置
            val applyDistance = halfParentWidth - distance
            val rightDistance: Int = (applyDistance / WaveViewUtil.getOneWaveWidth(context)).toInt() * 6
            //当前动画的时长
            SystemClock.elapsedRealtime() - doEnterAnimationTime + rightDistance
        } else {
            //坐标轴右侧，距离中间电平位置
            val applyDistance = distance - halfParentWidth
            val rightDistance: Int = (applyDistance / WaveViewUtil.getOneWaveWidth(context)).toInt() * 6
            //当前动画的时长
            SystemClock.elapsedRealtime() - doEnterAnimationTime + rightDistance
        }
        return animTime
    }


    /**
     * 未进入动画
     */
    private fun drawFirstItem(canvas: Canvas) {
        val oneWaveWidth: Float = WaveViewUtil.getOneWaveWidth(context)
        //圆角
        val widthRoundRect = oneWaveWidth / 3
        // No data and no animation, so every bar uses the minimum height.
        val startY = getStartYByHeight(minWaveHeight)
        val endY = getEndYByHeight(minWaveHeight)
        if (AppCardUtils.isRTL()) {
            //线条间隔距离
            var startX = 0f
            var stopX = 0f
            while (startX <= width) {
                stopX = startX + widthRoundRect
                startX += oneWaveWidth
                canvas.drawRoundRect(stopX, startY, startX - widthRoundRect, endY, widthRoundRect, widthRoundRect, dashPaint)
            }
        } else {
            //非RTL
            var startX = width.toFloat()
            var stopX: Float
            while (startX >= 0.0f) {
                stopX = startX - oneWaveWidth
                canvas.drawRoundRect(startX - widthRoundRect, startY, stopX + widthRoundRect, endY, widthRoundRect, widthRoundRect, dashPaint)
                startX = stopX
            }
        }

    }


    /**
     * 绘制每个波形
     */
    private fun drawItem(index: Int, canvas: Canvas) {
        val oneWaveWidth: Float = WaveViewUtil.getOneWaveWidth(context)
        //圆角
        val widthRoundRect = oneWaveWidth / 3
        //总长度-当前索引-1
        val reverseIndex = ampsSize - 1 - index
        // Draws amplitude bars only when reverseIndex is inside lastAmps. If lastAmps is shorter
        // than ampsSize, the item falls through to the dashed placeholder.
        if (lastAmps.isNotEmpty() && reverseIndex >= 0 && reverseIndex < lastAmps.size) {
            // The bar averages this sample with the one before it. For the first sample, getOrNull
            // returns null, so 0 is used.
            val lastIndex = lastAmps.getOrNull(reverseIndex - 1) ?: 0
            val currentIndex = lastAmps.getOrNull(reverseIndex) ?: 0
            var distance = 0f
            distance = if (AppCardUtils.isRTL()) {
                //rtl
                right - halfParentWidth()
            } else {
                //非rtl
                halfParentWidth() - left
            }
            //最大可移动的总距离有10个单位波形的宽度
            var percent = distance / (10 * oneWaveWidth)
            val doEndAnim = checkDoEndAnimator()
            var hasDoAnim = true
            if (percent < 0) {
                percent = 0f
            } else if (percent > 1) {
                percent = 1f
                // Past ten slots, the scale is clamped to 1 and this item stops asking for redraws
                // while recording.
                hasDoAnim = false
            }
            val waveLineHeight = getWaveLineHeight(lastIndex, currentIndex)
            //最终波形高度
            var finalHeight = if (waveLineHeight < minWaveHeight) minWaveHeight else waveLineHeight
            //缩放，结束动画时按结束动画进度缩放
            finalHeight *= WaveViewUtil.getLineScale(if (doEndAnim) calEndAnimPercent() else percent)
            // Scaling can shrink the bar below the floor, so the minimum height is applied again.
            if (finalHeight < minWaveHeight) {
                finalHeight = minWaveHeight
            }
            //上下部分
            val startY = getStartYByHeight(finalHeight)
            val endY = getEndYByHeight(finalHeight)
            canvas.drawRoundRect(
                widthRoundRect,
                startY,
                width - widthRoundRect,
                endY,
                widthRoundRect,
                widthRoundRect,
                wavePaint
            )
            // The mark bar runs from y 0 to the parent's height and is drawn over the wave bar.
            if (mHasMark) {
                canvas.drawRoundRect(
                    widthRoundRect,
                    0f,
                    width - widthRoundRect,
                    waveLineHeight(),
                    widthRoundRect,
                    widthRoundRect,
                    markLinePaint
                )
            }
            // Keeps redrawing while recording inside the ten-slot zone, or while the end animation
            // runs after recording stops.
            if ((hasRecording && hasDoAnim) || (!hasRecording && doEndAnim)) {
                invalidate()
            }
            return
        }
        //没有数据时绘制最小高度的虚线
        val startY = getStartYByHeight(minWaveHeight)
        val endY = getEndYByHeight(minWaveHeight)
        canvas.drawRoundRect(
            widthRoundRect,
            startY,
            width - widthRoundRect,
            endY,
            widthRoundRect,
            widthRoundRect,
            dashPaint
        )
    }

    fun waveLineHeight() = (parent as View).height.toFloat()

    /***
     *  hideAnimator的过程
     *
     */
    private fun calEndAnimPercent(): Float {
        val halfParentWidth = halfParentWidth()
        // The offsets cancel, leaving (300 - elapsed) / (300 + rightDistance). With rightDistance
        // 60 and 100 ms elapsed, the result is 200 / 360 ≈ 0.56, and at 0 ms it starts at about
        // 0.83.
        val rightDistance: Int = (halfParentWidth / WaveViewUtil.getOneWaveWidth(context)).toInt() * 6
        val animTime = 300L + rightDistance
        //当前动画的时长
        val currTime = SystemClock.elapsedRealtime() - doEndAnimationTime + rightDistance
        val spanTime = animTime - currTime
        var percent = spanTime / animTime.toFloat()
        if (percent > 1) {
            percent = 1f
        }
        if (percent < 0) {
            percent = 0f
        }
        return percent
    }


    private fun getStartYByHeight(finalHeight: Float): Float {
        // The bar is centred in the height above paddingBottom. With height 100, padding 10 and a
        // bar of 20, startY is 35 and endY is 55.
        return (height - finalHeight - paddingBottom) / 2
    }

    private fun getEndYByHeight(finalHeight: Float): Float {
        return (height + finalHeight - paddingBottom) / 2
    }

    /**
     * radio:某短时间内输入数据中的峰值大小
     * 0x8000 = 32768
     * 使用相邻两个数据的平均值 (a+b)/2
     */
    private fun getWaveLineHeight(radio: Int, currentRadio: Int): Float {
        var radio = radio
        // Integer average of the two samples, truncating; for example, 3 and 4 give 3.
        radio = (radio + currentRadio) / 2
        // Scaled by 32768 and clamped to between 0 and 1, so values of 32768 or more fill
        // maxWaveHeight.
        var soundAmount: Float = radio / 32768.0f// [0 , 1]之间
        soundAmount = if (soundAmount > 1) {
            1f
        } else {
            if (soundAmount < 0) {
                0f
            } else soundAmount
        }
        var waveHeight: Float = (maxWaveHeight * soundAmount)
        //平滑器
        if (waveHeight.compareTo(maxWaveHeight * 0.35f) < 0) {
            if (waveHeight.compareTo(maxWaveHeight * 0.1f) >= 0) {
                if (waveHeight.compareTo(maxWaveHeight * 0.25f) < 0) {
                    waveHeight *= 3f
                }
            } else {
                waveHeight *= 2f
            }
        }
        // Determine whether to switch from rectangle to lines
        if (waveHeight <= maxWaveHeight * 25f / 160) {
            return minWaveHeight
        }
        return waveHeight
    }


    /**
     * Only stores the values; the caller must trigger a redraw for them to take effect.
     */
    fun refreshData(
        hasRecording: Boolean,
        ampsSize: Int,
        lastAmps: List<Int>,
        doEnterAnimationTime: Long,
        doEndAnimationTime: Long
    ) {
        this.hasRecording = hasRecording
        this.ampsSize = ampsSize
        this.lastAmps = lastAmps
        this.doEnterAnimationTime = doEnterAnimationTime
        this.doEndAnimationTime = doEndAnimationTime
    }


    fun setCurViewIndex(viewIndex: Int) {
        this.viewIndex = viewIndex
    }


    /**
     * 是否还需要进入动画
     */
    private fun checkDoAnimator(): Boolean {
        val halfParentWidth = halfParentWidth()
        val rightDistance: Int = (halfParentWidth / WaveViewUtil.getOneWaveWidth(context)).toInt() * 6
        //当前动画的时长
        val diff = SystemClock.elapsedRealtime() - doEnterAnimationTime
        // The enter window is 550 ms plus the largest stagger. With halfParentWidth 100 and slots
        // of 10, that is 60 + 550 = 610 ms.
        return diff <= rightDistance + 267 + 283
    }

    private fun checkDoEndAnimator(): Boolean {
        val halfParentWidth = halfParentWidth()
        val rightDistance: Int = (halfParentWidth / WaveViewUtil.getOneWaveWidth(context)).toInt() * 6
        //当前动画的时长
        val diff = SystemClock.elapsedRealtime() - doEndAnimationTime
        // The end window is 300 ms plus the same stagger, matching the denominator used in
        // calEndAnimPercent.
        return diff <= rightDistance + 300L
    }

    fun setCurHasMark(mHasMark: Boolean) {
        this.mHasMark = mHasMark
    }

    fun refreshMaxWaveHeight(maxWaveHeight: Float) {
        // Ignores zero and negative heights, so a layout that is not yet measured keeps the
        // dimension loaded in init.
        if (maxWaveHeight > 0 && this.maxWaveHeight != maxWaveHeight) {
            this.maxWaveHeight = maxWaveHeight
        }
    }

    fun refreshColor(line: Int, dashLine: Int, markLine: Int) {
        // Each paint changes only when its colour differs. No redraw is requested, so the new
        // colours appear on the next draw.
        if(wavePaint.color != line){
            wavePaint.color = line
        }
        if(dashPaint.color != dashLine){
            dashPaint.color = dashLine
        }
        if(markLinePaint.color != markLine){
            markLinePaint.color = markLine
        }
    }

    companion object
}
