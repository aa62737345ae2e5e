/*
 * TextView that scrolls its text sideways by posting itself as a Runnable. startScroll resets the
 * position and schedules the first step after one second. Each run then shifts the text 2 px and
 * reposts every 30 ms, wrapping back to the right edge once the text has fully scrolled past.
 * Scrolling only happens when the text is wider than the view and FluencyHelper allows it.
 * isScrolling and isStop coordinate the attach, detach, configuration and stop paths.
 */
package com.pribera.ocscardview

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeText constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : AppCompatTextView(context, attrs, defStyleAttr), Runnable {

    // 文本宽度
    private var textWidth = 0

    // 滚动状态 true: 有动画
    private var isScrolling: Boolean = false

    // 滚动状态, 主动配置
    private var isStop: Boolean = false
    private var isMeasure: Boolean = false

    // 循环滚动
    private var currentScrollX = 0

    /**
     * While the marquee runs, the text view's own measuring is skipped.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        if (!isScrolling) super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setTextInfo(str: String, textSize: Float) {
        setText(str)
        paint.textSize = textSize
        // The width is measured with the new paint size, and run and startScroll compare it
        // against the view width.
        textWidth = paint.measureText(str).toInt()
        isScrolling = false
        startScroll()
    }

    override fun run() {
        if (width >= textWidth) return
        removeCallbacks(this)
        isScrolling = true
        // For example, with width 200 and text 500, scrollX grows by 2 each step until it reaches
        // 500. It is then set to -200, so the text re-enters from the right.
        currentScrollX += 2
        scrollTo(currentScrollX, 0)
        // isStop is checked after the move, so a stopped marquee takes one last step and does not
        // repost itself.
        if (isStop) return
        if (scrollX >= textWidth) {
            currentScrollX = -width
        }
        postDelayed(this, 30)
    }

    fun startScroll() {
        if (!FluencyHelper.enableMarqueeText()) {
            return
        }
        if (width > textWidth) return
        if (isScrolling) return
        isStop = false
        scrollTo(0, 0)
        removeCallbacks(this)
        currentScrollX = 0
        // Before the first layout the width is 0, so any non-empty text gets scheduled; run checks
        // the real width after the delay.
        postDelayed(this, 1000)
    }

    fun reset() {
        isScrolling = false
        isMeasure = false
        isStop = true
        removeCallbacks(this)
    }

    fun stopScroll() {
        isStop = true
        isScrolling = false
        removeCallbacks(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the pending callback, so a detached view stops posting steps.
        if (isScrolling) stopScroll()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isScrolling) return
        startScroll()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Only a running marquee is restarted, from position 0, with a fresh layout pass.
        if (isScrolling) {
            reset()
            startScroll()
            requestLayout()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

    }
}
