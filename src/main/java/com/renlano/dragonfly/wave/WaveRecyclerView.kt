/*
 * Shows a horizontal, non-touchable strip of WaveItemView items whose scroll position is set from
 * code to mark a selected time. The view acts as its own WaveItemAdapter: WaveItemAdapter2 calls
 * back into createItemView, bindItemView and getItemCount. bindItemView copies the shared colours,
 * the enabled flag, pendingSelectTime, amplitudes and updateTime onto each item. Before the first
 * draw, initLayout jumps to pendingSelectTime and sizes the recycled-view pool. It waits until
 * then because both steps need a measured width. After that, smoothScrollToTime either animates or
 * jumps to a new time, and setSelectTime jumps directly.
 */
package com.renlano.dragonfly.wave

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.wave.DensityUtils
import app.wave.WaveItemAdapter
import app.wave.WaveItemAdapter2
import com.renlano.dragonfly.R
import com.renlano.dragonfly.utils.AppCardUtils

class WaveRecyclerView @JvmOverloads constructor(ctx: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(ctx, set, defStyleAttr), WaveItemAdapter {

    var waveEnabled: Boolean = false

    var pendingSelectTime: Int = 0

    @JvmField
    val layoutManager = LinearLayoutManager(ctx).apply {
        orientation = HORIZONTAL
        // Reversed layout in RTL means scroll distances must be negated, as smoothScrollToTime
        // does.
        reverseLayout = AppCardUtils.isRTL()
    }

    @JvmField
    val waveAdapter = WaveItemAdapter2(this)
    val scrollInterpolator = LinearInterpolator()
    /**
     * A value of -1 means nothing is selected yet; smoothScrollToTime only scrolls when this is
     * above zero.
     */
    var selectedTime: Int = -1
    var amplitudes: List<Int> = emptyList()
    var colorEnabled: Int = Color.parseColor("#D9000000")
    var colorDisabled: Int = Color.parseColor("#D9666666")
    var updateTime: Long = -1L

    init {
        overScrollMode = OVER_SCROLL_NEVER
        attachAdapter()
        // Width is zero until layout, so getItemCount and the pool size are only meaningful at
        // pre-draw time.
        OneShotPreDrawListener.add(this) { initLayout(this) }
    }

    override fun bindItemView(itemView: WaveItemView) {
        val enabled = colorEnabled
        val disabled = colorDisabled
        // Paint colours are reassigned only when they differ from the current ones.
        if (itemView.activePaint.color != enabled) {
            itemView.activePaint.color = enabled
        }
        if (itemView.inactivePaint.color != disabled) {
            itemView.inactivePaint.color = disabled
        }
        itemView.also {
            it.animateEnabled = waveEnabled
            it.waveIndex = pendingSelectTime
            it.amplitudes = amplitudes
            it.startTime = updateTime
        }
    }

    /**
     * The target offset is time multiplied by the item width. For example, with item width 10,
     * time 5 and a current offset of 30, distance is 20; with velocity 4 the threshold is 40, and
     * since 20 is under 40 it calls smoothScrollBy(80) over 560 ms, or -80 when the layout is
     * reversed. Larger gaps, or an unknown offset, fall back to an immediate setSelectTime.
     * selectedTime is updated in every case.
     */
    fun smoothScrollToTime(time: Int, fast: Boolean) {
        if (this.selectedTime > 0) {
            val totalScrolledLength = this.getTotalScrolledLength()
            if (totalScrolledLength >= 0) {
                val distance = (time.toFloat() * DensityUtils.getItemWidth(context)).toInt() - totalScrolledLength
                var velocity = 4
                if (fast) {
                    velocity = 8
                }
                if (Math.abs(distance) < velocity * DensityUtils.getItemWidth(context)) {
                    smoothScrollBy(
                        if (this.layoutManager.reverseLayout) -(distance * velocity) else distance * velocity,
                        0,
                        scrollInterpolator,
                        560
                    )
                } else {
                    this.setSelectTime(time)
                }
            } else {
                this.setSelectTime(time)
            }
        }
        this.selectedTime = time
    }

    /**
     * Estimates the pixel scroll offset from the first visible item and returns -1 when that view
     * is missing or an exception occurs. For example, with firstPosition 3, offset 12,
     * getItemCount 530 and item width 20, the result is 530 + 12 + 2*20 = 582.
     */
    private fun getTotalScrolledLength(): Int {
        return try {
            var firstPosition = this.layoutManager.findFirstVisibleItemPosition()
            val firstView: View = this.layoutManager.findViewByPosition(firstPosition) ?: return -1
            // In RTL the offset is measured from the right edge, matching the reversed layout.
            val offset = if (AppCardUtils.isRTL()) {
                Math.abs(firstView.right - this.width)
            } else {
                firstView.left
            }
            if (firstPosition == 0) {
                Math.abs(offset)
            } else {
                val countAndOffset = getItemCount() + Math.abs(offset)
                val itemsBefore = firstPosition - 1
                ((countAndOffset.toFloat() + (itemsBefore.toFloat() * DensityUtils.getItemWidth(context))).toInt())
            }
        } catch (e: Exception) {
            AppCardUtils.log(e)
            -1
        }
    }

    /**
     * This returns a pixel value, not an item count: half of the width minus one item width. With
     * width 1080 and item width 20 it returns 530, which is the start offset that centres an item.
     */
    override fun getItemCount(): Int {
        return ((this.width.toFloat() - DensityUtils.getItemWidth(context)) * 0.5f).toInt()
    }

    override fun createItemView(parent: ViewGroup): WaveItemView {
        return LayoutInflater.from(parent.context).inflate(R.layout.app_card_item_ruler, parent, false) as WaveItemView
    }

    fun attachAdapter() {
        setLayoutManager(this.layoutManager)
        setAdapter(this.waveAdapter)
    }

    // All touch input is consumed, so the user can't scroll the wave
    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        // Because super is never called, neither child views nor onTouchEvent receive events
        // through this path.
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        return true
    }

    /**
     * Any running smooth scroll is stopped first, so it cannot move the list away from the
     * jumped-to position.
     */
    fun setSelectTime(time: Int) {
        AppCardUtils.log("setSelectTime")
        this.selectedTime = time
        this.stopScroll()
        // Before layout, getItemCount is 0 and the jump is skipped; selectedTime is still
        // recorded.
        if (getItemCount() > 0) {
            this.layoutManager.scrollToPositionWithOffset(time, getItemCount())
        }
    }

    companion object {
        @JvmStatic
        fun initLayout(view: WaveRecyclerView) {
            view.setSelectTime(view.pendingSelectTime)
            // Keep enough recycled item views to fill the visible width
            val width = (view.width.toFloat() / DensityUtils.getItemWidth(view.context)).toInt() + 2
            // With width 1080 and item width 20, the pool for view type 1 holds 56 views; a
            // non-positive result falls back to 100.
            view.recycledViewPool.setMaxRecycledViews(1, if (width <= 0) 100 else width)
        }
    }
}
