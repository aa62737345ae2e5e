/*
 * Shows a horizontally scrolling recording waveform in which each adapter item is a
 * SmallCardWaveItemView, and the view itself draws a center line on top of the items. Callers push
 * the sample count and latest amplitudes through recorderIntervalUpdate while recording, or
 * through stopRecorderMove once stopped. Both store that state, rebind the items, and scroll so
 * the item at index ampsSize sits under the center line. The adapter calls back through
 * IWaveItemViewDelegate to create and bind items, which read the shared fields for state, colors,
 * height and animation timestamps. setSelectTime jumps straight to a position, while
 * startSmoothScroll animates short moves.
 */
package com.oplus.soundrecorder.breenocardlibrary.views.wave

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.soundrecorder.breenocardlibrary.R
import com.oplus.soundrecorder.breenocardlibrary.bean.MarkDataBean
import com.oplus.soundrecorder.breenocardlibrary.utils.AppCardUtils
import com.oplus.soundrecorder.breenocardlibrary.views.wave.WaveViewUtil.getOneWaveLineWidth
import com.oplus.soundrecorder.breenocardlibrary.views.wave.WaveViewUtil.getOneWaveWidth
import kotlin.math.abs

/**
 * @Description 超级小布顶部卡片录音波形图
 */
@SuppressLint("ViewConstructor")
@SuppressWarnings("EmptyFunctionBlock", "LongMethod")
class SmallCardWaveRecyclerView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(ctx, attrs, defStyle), IWaveItemViewDelegate {

    /**
     * reverseLayout follows RTL, so in RTL layouts item 0 starts at the right edge;
     * getTotalScrolledLength and startSmoothScroll flip their measurement and direction to match.
     */
    private val linearLayoutManager = LinearLayoutManager(ctx).apply {
        orientation = LinearLayoutManager.HORIZONTAL
        reverseLayout = AppCardUtils.isRTL()
    }

    private val waveAdapter: SmallCardWaveAdapter = SmallCardWaveAdapter(this)

    private val linearInterpolator = LinearInterpolator()

    /**
     * Number of amplitude samples; it is both the scroll target position and a value passed to
     * every item when it is bound.
     */
    private var ampsSize: Int = 0
    private var hasRecording: Boolean = false
    /**
     * Last scroll target; it stays at -1 until the first setSelectTime, and startSmoothScroll
     * animates only while it is above 0.
     */
    private var preTime = -1
    private var lastAmps = emptyList<Int>()
    /**
     * Timestamps from elapsedRealtime that are handed to each item on bind; -1 means the animation
     * was not started.
     */
    private var doEnterAnimationTime = -1L
    private var doEndAnimationTime = -1L

    /**
     * Starts at -1 so that the first real layout always recomputes maxWaveHeight.
     */
    private var viewHeight = -1

    private var cardWaveColor = 0
    private var cardDashWaveColor = 0
    private var markLineColor = 0
    private var centerLineColor = 0

    private var centerLinePaint: Paint? = null

    /**
     * The resource value applies only until onLayout replaces it with 70% of the measured height.
     */
    private var maxWaveHeight = 0F

    init {
        overScrollMode = View.OVER_SCROLL_NEVER
        setWaveAdapter()
        // Runs once just before the first draw, when width is known and halfWidth can be positive.
        // With a width of 300 and a wave width of 6, 50 + 2 = 52 views of type 1 are pooled.
        OneShotPreDrawListener.add(this) {
            setSelectTime(ampsSize)
            // 一屏可见的波形条数再多留两个
            val recyclerPerScreen = (width.toFloat() / context.getOneWaveWidth()).toInt() + 2
            this.recycledViewPool.setMaxRecycledViews(
                1,
                if (recyclerPerScreen > 0) recyclerPerScreen else 100
            )
        }

        cardWaveColor = ContextCompat.getColor(context, R.color.breeno_card_wave_line_color)
        cardDashWaveColor = ContextCompat.getColor(context, R.color.breeno_card_wave_dash_line_color)
        markLineColor = ContextCompat.getColor(context, R.color.breeno_card_wave_center_line_default_color)

        // The center line shares its color with the mark lines.
        centerLineColor = markLineColor
        centerLinePaint = Paint().apply {
            color = centerLineColor
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            strokeCap = Paint.Cap.ROUND
        }

        maxWaveHeight = resources.getDimension(R.dimen.small_card_max_wave_line_height)
    }

    /**
     * 设置录音中的波形样式
     */
    fun recorderIntervalUpdate(ampsSize: Int, lastAmps: List<Int>, enableScrollAnim: Boolean) {
        // Any exception from the refresh or the scroll is logged and swallowed, and the fields
        // assigned before it keep their new values.
        runCatching {
            hasRecording = true
            this.ampsSize = ampsSize
            this.lastAmps = lastAmps
            // Rebinding every item is how each SmallCardWaveItemView picks up the new ampsSize and
            // lastAmps.
            waveAdapter.notifyDataSetChanged()
            //设置滑动的动画
            startSmoothScroll(this.ampsSize, enableScrollAnim)
        }.onFailure {
            AppCardUtils.log("recorderIntervalUpdate error $it")
        }
    }

    /**
     * 停止录音，滚动到对应的位置
     */
    fun stopRecorderMove(ampsSize: Int, lastAmps: List<Int>) {
        runCatching {
            this.hasRecording = false
            this.ampsSize = ampsSize
            this.lastAmps = lastAmps
            waveAdapter.notifyDataSetChanged()
            // After stopping, the view jumps straight to the final position without animating.
            setSelectTime(this.ampsSize)
        }.onFailure {
            AppCardUtils.log("stopRecorderMove error $it")
        }
    }

    /**
     * 滑动到指定时间的位置
     */
    fun setSelectTime(preTime: Int) {
        AppCardUtils.log("setSelectTime")
        this.preTime = preTime
        stopScroll()
        // The offset puts the item's left edge at halfWidth so that the item is centered. For
        // example, a width of 300 and a wave width of 6 give 147, so the item spans 147 to 153
        // around 150.
        if (halfWidth() > 0) {
            linearLayoutManager.scrollToPositionWithOffset(preTime, halfWidth())
        }
    }

    /**
     * Stamps the current time and rebinds all items so they can time their enter animation from
     * this moment.
     */
    fun doEnterAnimator() {
        doEnterAnimationTime = SystemClock.elapsedRealtime()
        waveAdapter.notifyDataSetChanged()
    }

    /**
     * Description 配置Adapter
     */
    private fun setWaveAdapter() {
        layoutManager = this.linearLayoutManager
        adapter = this.waveAdapter
    }

    /**
     * @param time 滑动到指定时间
     *
     * @Description 做平移动画
     */
    private fun startSmoothScroll(time: Int, enableScrollAnim: Boolean) {
        // While preTime is -1 or 0, no animation is attempted and the call only records the
        // target.
        if (preTime > 0) {
            val totalScrolledLength = getTotalScrolledLength()
            // A value of -1 means the first visible view could not be measured, so the view jumps
            // instead.
            if (totalScrolledLength < 0) setSelectTime(time)
            else {
                val deltaScrollLength = getDeltaScrollLength(time, totalScrolledLength)
                val multiple = if (enableScrollAnim) 8 else 4
                val duration = 280 * 2
                //第一种情况
                if (abs(deltaScrollLength) < multiple * context.getOneWaveWidth()) {
                    smoothScrollBy(
                        deltaScrollLength * multiple * if (linearLayoutManager.reverseLayout) -1 else 1,
                        0,
                        linearInterpolator,
                        duration
                    )
                }//第二种情况
                else {
                    setSelectTime(time)
                }
            }
        }
        // The target is recorded whichever branch ran, and the next call measures against it.
        preTime = time
    }

    /**
     * @param time 时间
     */
    private fun getDeltaScrollLength(time: Int, scrolledLength: Int): Int {
        // Target pixel offset minus the current offset; for time 10 and a wave width of 6, this is
        // 60 minus scrolledLength.
        return (time * context.getOneWaveWidth()).toInt() - scrolledLength
    }

    /**
     * 获取总共滑动了多远
     */
    private fun getTotalScrolledLength(): Int {
        // Estimates the scrolled distance from the first visible item and its edge. For example,
        // position 3, left edge -2, halfWidth 147 and width 6 give 2 + 147 + 2 × 6 = 161. Returns
        // -1 when the view is missing or an error occurs.
        return try {
            val firstItemPos: Int = linearLayoutManager.findFirstVisibleItemPosition()
            val firstItemView: View = linearLayoutManager.findViewByPosition(firstItemPos)
                ?: return -1
            // In RTL the distance is measured from the view's right edge, because the layout is
            // reversed.
            val firstItemLeft = if (AppCardUtils.isRTL()) {
                abs(firstItemView.right - this.width)
            } else {
                firstItemView.left
            }

            if (firstItemPos == 0) {
                abs(firstItemLeft)
            } else {
                ((abs(firstItemLeft) + halfWidth()).toFloat() + (firstItemPos - 1) * context.getOneWaveWidth()).toInt()
            }
        } catch (e: Exception) {
            AppCardUtils.log("getTotalScrolledLength error $e")
            -1
        }
    }

    /**
     * Draws a rounded bar one line width wide, centered horizontally and spanning the full height.
     */
    private fun drawCenterLine(canvas: Canvas) {
        centerLinePaint?.run {
            val lineWidth = context.getOneWaveLineWidth()
            canvas.drawRoundRect(
                width / 2f - lineWidth / 2f,
                0f,
                width / 2f + lineWidth / 2f,
                height.toFloat(),
                lineWidth,
                lineWidth,
                this
            )
        }
    }

    /**
     * Only forwards the marks to the adapter, which receives the marks and the duration as given.
     */
    @WorkerThread
    fun setMarkTimeList(markTimeList: List<MarkDataBean>?, duration: Long) {
        waveAdapter.setMarkTimeList(markTimeList, duration)
    }

    override fun draw(c: Canvas) {
        // The center line is drawn after super.draw so that it stays above the items.
        super.draw(c)
        drawCenterLine(c)
    }

    override fun createNewItemView(parent: ViewGroup): SmallCardWaveItemView {
        val rulerView = LayoutInflater.from(parent.context)
            .inflate(R.layout.small_card_item_ruler, parent, false)
        // The layout root must be a SmallCardWaveItemView, or this cast throws ClassCastException.
        return rulerView as SmallCardWaveItemView
    }

    /**
     * Each bind copies the current shared state into the item, so changes to these fields show
     * only after a rebind.
     */
    override fun onBindItemView(rulerView: SmallCardWaveItemView, position: Int) {
        rulerView.run {
            refreshMaxWaveHeight(maxWaveHeight)
            refreshColor(cardWaveColor, cardDashWaveColor, markLineColor)

            refreshData(
                hasRecording, ampsSize, lastAmps, doEnterAnimationTime, doEndAnimationTime
            )
        }
    }

    override fun halfWidth(): Int {
        // The space to the left of one centered item: the width minus one item width, halved and
        // truncated.
        return ((width.toFloat() - context.getOneWaveWidth()) * 0.5f).toInt()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val currentHeight = b - t
        // view高度变化的时候才会更新
        if (changed && viewHeight != currentHeight) {
            viewHeight = currentHeight
            maxWaveHeight = viewHeight * 0.7F
            AppCardUtils.log("onLayout,viewHeight=$viewHeight, maxWaveHeight=$maxWaveHeight")
        }
    }

}
