/*
 * Fills its own width with an odd number of small rounded bar views and animates their sizes to
 * draw a recording amplitude wave. When the layout bounds change and the width is positive, a
 * posted runnable rebuilds the bars. startDrawAmp, stopDrawAmp, setAmpHeight and the size setters
 * drive one ValueAnimator from lastStopHeight to a target height. On each frame,
 * prepareUpdateAmpViewLayout sizes the bars near the center by fixed per-distance factors, and
 * sizes the outer bars by interpolating between two per-bar random height lists filled when the
 * animation starts. lastStopHeight and those lists carry state from one animation to the next, and
 * most mutators are @Synchronized on the view.
 */
package com.oplus.soundrecorder.breenocardlibrary.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.oplus.soundrecorder.breenocardlibrary.R
import com.oplus.soundrecorder.breenocardlibrary.runnable.SmallCardRunnable
import com.oplus.soundrecorder.breenocardlibrary.utils.AppCardDoOnLayoutChange
import com.oplus.soundrecorder.breenocardlibrary.utils.ScreenUtil
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max

/**
 * Only the (Context, AttributeSet) constructor exists, and attrs is read through
 * obtainStyledAttributes, so the view is meant to be built from layout XML.
 */
class WaveView(context: Context, attrs: AttributeSet) :
    LinearLayoutCompat(context, attrs) {

    /**
     * Animated value at which the last animator ended or was cancelled; it is the start value of
     * the next animation and feeds setMaxRandomHeightPX.
     */
    private var lastStopHeight: Float = 0f
    private var ampAnimator: ValueAnimator? = null
    /**
     * Starts at 0, which matches neither WAVE_STATE_START nor WAVE_STATE_STOP, so doStartAnimation
     * and doStopAnimation do nothing until startDrawAmp or stopDrawAmp is called.
     */
    private var drawingState: Int = 0
    private var ampMinWidth = 6
    private var ampWidth = 6
    private var ampMaxWidth = 6

    private var ampMinHeight = 12
    private var ampHeight = 12
    private var ampMaxHeight = 60
    private var ampMaxRandomHeight = 60
    private var ampMargin = 6
    private var ampAnimatorDuration = 140L
    /**
     * -1 means no override: addWaveItemView and updateAmpBackground skip setColor when it holds
     * -1.
     */
    private var ampColor: Int = -1
    private var defaultAmpColor: Int = -1
    private var ampRadius: Float = 0f

    /**
     * Per-child target heights for the outer bars, indexed by child position;
     * lastRandomWaveHeightList holds the matching start heights.
     */
    private val currentRandomWaveHeightList: MutableList<Float> = mutableListOf()
    private val lastRandomWaveHeightList: MutableList<Float> = mutableListOf()

    init {
        this.defaultAmpColor = ContextCompat.getColor(context, R.color.default_amp_color)
        this.ampRadius = 20f

        val ta = context.obtainStyledAttributes(attrs, R.styleable.WaveView)
        this.ampWidth = ta.getDimension(
            R.styleable.WaveView_wave_view_width,
            resources.getDimension(R.dimen.record_wave_amp_width)
        ).toInt()

        this.ampMinWidth = ta.getDimension(
            R.styleable.WaveView_wave_view_min_width,
            resources.getDimension(R.dimen.record_wave_min_width)
        ).toInt()

        this.ampMaxWidth = ta.getDimension(
            R.styleable.WaveView_wave_view_max_width,
            resources.getDimension(R.dimen.record_wave_max_width)
        ).toInt()


        this.ampMaxHeight = ta.getDimension(
            R.styleable.WaveView_wave_view_max_height,
            resources.getDimension(R.dimen.record_wave_max_height)
        ).toInt()

        this.ampMinHeight = ta.getDimension(
            R.styleable.WaveView_wave_view_min_height,
            resources.getDimension(R.dimen.record_wave_min_height)
        ).toInt()

        this.ampMargin = ta.getDimension(
            R.styleable.WaveView_wave_view_margin,
            resources.getDimension(R.dimen.record_wave_amp_margin)
        ).toInt()

        this.ampAnimatorDuration = ta.getInt(
            R.styleable.WaveView_wave_view_animator_duration,
            AMP_CHANGE_ANIMATOR_DURATION.toInt()
        ).toLong()

        this.ampColor = ta.getColor(R.styleable.WaveView_wave_view_amp_color, defaultAmpColor)
        this.ampRadius = ta.getDimension(R.styleable.WaveView_wave_view_amp_radio, 20f)
        // No attribute sets ampHeight, so this uses its initial 12 and gives 8.
        this.ampMaxRandomHeight = (ampHeight * 0.72f).toInt()
        gravity = Gravity.CENTER
        this.orientation = HORIZONTAL
        ta.recycle()

        val newRect = Rect()
        val oldRect = Rect()
        // The bar count is derived from width, so a rebuild is posted only when the bounds really
        // changed and the width is positive.
        val onLayoutChanged = OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            newRect.set(left, top, right, bottom)
            oldRect.set(oldLeft, oldTop, oldRight, oldBottom)
            if (newRect != oldRect && newRect.width() > 0) {
                post(addWaveItemRunnable)
            }
        }
        addOnLayoutChangeListener(onLayoutChanged)
        addOnAttachStateChangeListener(AppCardDoOnLayoutChange(this@WaveView,
            onLayoutChanged
        ))
    }

    @Synchronized
    private fun doStopAnimation() {
        // Only in the stop state. setAmpViewLayout shrinks ampWidth and ampHeight to the minimum
        // and does not restart, because the state is STOP. The animator then runs from
        // lastStopHeight down to ampMinHeight.
        if (drawingState == WAVE_STATE_STOP) {
            setAmpViewLayout(ampMinWidth, ampMinHeight)
            startAmpAnimator(lastStopHeight, ampMinHeight.toFloat(),
                ::prepareUpdateAmpViewLayout)
        }
    }

    fun prepareUpdateAmpViewLayout(scalePercent: Float, ratio: Float,
                                   needScale: Boolean = true, ignoreLimit: Boolean = false) {
        // With a single bar, that bar is treated as the center bar with factor 1.
        if (childCount == 1) {
            doUpdateAmpViewLayout(0,
                calculateRealAmpWidth(scalePercent, needScale, 1f, ignoreLimit),
                calculateRealAmpHeight(scalePercent, needScale, 1f, ignoreLimit))
        } else {
            // Integer division already floors; for 15 bars, the middle index is 7.
            val middleIndex = floor((childCount / 2).toDouble()).toInt()
            for (aindex in 0 until childCount) {
                // With 15 bars and middle 7, indices 2 to 12 are within distance 5 and get real
                // sizes. Indices 0, 1, 13 and 14 get -1 and take the random path.
                val scaleFactor = getScalePercentByIndex(aindex, middleIndex)
                val w: Int
                val h: Int
                if (scaleFactor == -1f) {
                    w = calculateFakeAmpWidth()
                    h = calculateFakeAmpHeight(aindex, ratio, needScale, ignoreLimit)
                } else {
                    w = calculateRealAmpWidth(scalePercent, needScale, scaleFactor, ignoreLimit)
                    h = calculateRealAmpHeight(scalePercent, needScale, scaleFactor, ignoreLimit)
                }

                doUpdateAmpViewLayout(aindex, w, h)
            }
        }
    }

    @Synchronized
    private fun doStartAnimation() {
        // Only in the start state; it animates from wherever the last animation stopped up to
        // ampHeight.
        if (drawingState == WAVE_STATE_START) {
            startAmpAnimator(lastStopHeight, ampHeight.toFloat(),
                ::prepareUpdateAmpViewLayout)
        }
    }

    private fun addWaveItemView() {
        this.removeAllViews()
        val containWidth = width
        // The count is forced odd so there is a center bar. Example: width 200, ampWidth 6 and
        // margin 6 give 16, which becomes 15. A count of 0 becomes -1, and the loop then adds
        // nothing.
        var count = floor((containWidth.toDouble() / (ampWidth + ampMargin))).toInt()
        count = if (count % 2 == 1) count else count - 1
        for (i in 0 until count) {
            val layoutParams = LayoutParams(ampMinWidth, ampMinHeight)
            layoutParams.gravity = Gravity.CENTER
            // Odd-indexed bars carry margins on both sides and even-indexed bars carry none, so
            // every pair of neighbours is separated by ampMargin.
            if (i % 2 == 0) {
                layoutParams.marginStart = 0
                layoutParams.marginEnd = 0
            } else {
                layoutParams.marginStart = ampMargin
                layoutParams.marginEnd = ampMargin
            }

            val waveItem = View(context)
            val background = ResourcesCompat.getDrawable(resources, R.drawable.wave_amp_bg, context.theme)
            if (background is GradientDrawable) {
                if (this@WaveView.ampColor != -1)  {
                    background.setColor(this@WaveView.ampColor)
                }

                background.cornerRadius = ampRadius
            }

            waveItem.background = background
            waveItem.layoutParams = layoutParams
            // The tag records the bar's position in the row.
            waveItem.tag = i
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Keeps system force-dark from recolouring the bars on Q and later.
                waveItem.isForceDarkAllowed = false
            }
            this@WaveView.addView(waveItem)
        }
        gravity = Gravity.CENTER
    }

    /**
     * Posted from the layout listener and removed in onDetachedFromWindow, so no rebuild runs
     * after detach.
     */
    private val addWaveItemRunnable = SmallCardRunnable(this) {
        addWaveItemView()
    }

    /**
     * Cancels any running animator first. Each frame passes currentHeight/endHeight as the scale
     * percent and the progress 0..1 as the ratio. Example: from 12 to 40 at value 26 gives a
     * percent of 0.65 and a ratio of 0.5.
     */
    private fun startAmpAnimator(
        fromHeight: Float,
        endHeight: Float,
        scaleListener: (scalePercent: Float, ratio: Float) -> Unit
    ) {
        cancelAnimator()
        val animator = ValueAnimator.ofFloat(fromHeight, endHeight)
        animator.addUpdateListener { animation ->
            val currentHeight = animation.animatedValue as Float? ?: 0f
            // When start equals end, the ratio is fixed at 1 so the division below never computes
            // 0/0.
            val ratio = if (endHeight == fromHeight) {
                1f
            } else {
                (currentHeight - fromHeight) / (endHeight - fromHeight)
            }
            scaleListener(currentHeight / endHeight, ratio)
        }

        animator.duration = ampAnimatorDuration
        animator.interpolator = AccelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // Fresh random targets are picked each time an animation starts, based on its
                // height range.
                initRandomWaveHeight(fromHeight, endHeight)
            }

            override fun onAnimationEnd(animator: Animator) {
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

        })

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // Records the final value as the next start. Both lists are then reset to the
                // actual child heights, so the next random targets grow from what is drawn on
                // screen.
                lastStopHeight = (ampAnimator?.animatedValue ?: 0f) as Float
                lastRandomWaveHeightList.clear()
                currentRandomWaveHeightList.clear()
                children.forEach { view ->
                    lastRandomWaveHeightList.add(view.height.toFloat())
                    currentRandomWaveHeightList.add(view.height.toFloat())
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

        })

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
            }

            override fun onAnimationCancel(animator: Animator) {
                // Animator.cancel notifies onAnimationCancel and then onAnimationEnd, so a cancel
                // also runs the snapshot in the end listener above.
                lastStopHeight = (ampAnimator?.animatedValue ?: 0f) as Float
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

        })

        animator.start()
        // Stored so that cancelAnimator and the listeners can reach the current animator.
        ampAnimator = animator
    }

    @Synchronized
    private fun initRandomWaveHeight(fromHeight: Float, endHeight: Float) {
        lastRandomWaveHeightList.clear()

        // Empty on the first run and after stopDrawAmp, so each bar is then seeded at
        // ampMinHeight.
        if (currentRandomWaveHeightList.isEmpty()) {
            (0 until childCount).forEach { _ ->
                currentRandomWaveHeightList.add(ampMinHeight.toFloat())
            }
        }

        lastRandomWaveHeightList.addAll(currentRandomWaveHeightList)
        currentRandomWaveHeightList.clear()

        (0 until childCount).forEach { i ->
            val lastHeight = lastRandomWaveHeightList.getOrElse(i) { ampMinHeight.toFloat() }
            val random = Math.random()

            // Example: last 20, from 12, end 40 and random 0.5 give 34. Heights above ampMaxHeight
            // fall back to ampMinHeight. When end is below from, the result can go negative and is
            // raised to 0.
            var ranHeight = (random * (endHeight - fromHeight) + lastHeight).toFloat()
            if (ranHeight > ampMaxHeight) {
                ranHeight = ampMinHeight.toFloat()
            }

            if (ranHeight < 0) {
                ranHeight = 0f
            }
            currentRandomWaveHeightList.add(ranHeight)
        }
    }

    /**
     * Applies the current ampColor and/or ampRadius to existing bars; backgrounds that are not a
     * GradientDrawable are left unchanged.
     */
    private fun updateAmpBackground(updateRadius: Boolean, updateColor: Boolean) {
        children.forEach { view ->
            if (view.background is GradientDrawable) {
                val gd = view.background as GradientDrawable
                if (updateColor && this@WaveView.ampColor != -1) {
                    gd.setColor(this@WaveView.ampColor)
                }

                if (updateRadius) {
                    gd.cornerRadius = this@WaveView.ampRadius
                }
            }
        }
    }

    /**
     * Averages this amplitude with the previous call's amplitude and maps it to a rate clamped to
     * [0,1]. That rate scales ampMaxHeight, and small results are boosted by band. Example:
     * ampMaxHeight 60 and rate 0.5 give 30, which lies between 10 and 40 and stays 30. A height of
     * 8 becomes 24, and a height of 2 becomes 4, which is at most 5, so ampMinHeight is returned.
     */
    fun getWaveHeight(amplitude: Int): Int {
        val average = (this.preAmpHeight + amplitude) / 2
        var rate = average * 6f / 32768
        if (rate > 1) {
            rate = 1f
        }

        if (rate < 0) {
            rate = 0f
        }

        var height = ampMaxHeight * rate

        if (height < mMaxScaleLineLen) {
            if (height < mMinScaleLineLen) {
                height *= 2f
            } else if (height < mMidScaleLineLen) {
                height *= 3f
            } else {
                height *= 1f
            }
        }

        if (height <= mMinScaleLineLen) {
            height = ampMinHeight.toFloat()
        }

        // Stores the raw amplitude, not the height, for the next average.
        preAmpHeight = amplitude

        return height.toInt()
    }

    /**
     * Interpolates each outer bar from its last height to its random target by ratio. An index
     * missing from either list, such as after stopDrawAmp cleared them or after a rebuild changed
     * the count, throws inside the try, and ampMinHeight is returned instead.
     */
    @Synchronized
    fun calculateFakeAmpHeight(
        index: Int,
        ratio: Float,
        needLimit: Boolean,
        ignoreLimit: Boolean
    ): Int {
        try {
            val lastStopHeightTemp = lastRandomWaveHeightList[index]
            val currStopHeightTemp = currentRandomWaveHeightList[index]

            return if (needLimit) {
                var height = (lastStopHeightTemp + (currStopHeightTemp - lastStopHeightTemp) * ratio).toInt()

                if (!ignoreLimit) {
                    height = height.coerceAtMost(ampMaxHeight)
                    height = height.coerceAtLeast(ampMinHeight)
                }

                height
            } else {
                // Without the limit, the random target is used directly and no clamp is applied.
                currStopHeightTemp.toInt()
            }

        } catch (_: Exception) {
        }

        return ampMinHeight
    }

    @Synchronized
    fun calculateFakeAmpWidth(): Int {
        return ampMinWidth
    }

    /**
     * Maps a bar's distance from the center to a size factor. The factors do not fall steadily
     * with distance, and any distance of 6 or more returns -1, which selects the random path.
     */
    fun getScalePercentByIndex(index: Int, middle: Int): Float {
        return when(abs(middle - index)) {
            0 -> 1f
            1 -> 0.57f
            2 -> 0.72f
            3 -> 0.375f
            4 -> 0.47f
            5 -> 0.28f
            6 -> -1f
            else -> -1f
        }
    }

    /**
     * Example: ampHeight 40, percent 0.5 and factor 0.72 give 14, which is then clamped to
     * [ampMinHeight, ampMaxHeight] unless ignoreLimit is set.
     */
    @Synchronized
    private fun calculateRealAmpHeight(
        percent: Float,
        needScale: Boolean,
        scalePercent: Float,
        ignoreLimit: Boolean
    ): Int {
        var height = if (needScale) {
            (ampHeight * percent * scalePercent).toInt()
        } else {
            (ampHeight * percent).toInt()
        }

        if (!ignoreLimit) {
            height = height.coerceAtMost(ampMaxHeight)
            height = height.coerceAtLeast(ampMinHeight)
        }

        return height
    }

    @Synchronized
    private fun calculateRealAmpWidth(
        percent: Float,
        needScale: Boolean,
        scalePercent: Float,
        ignoreLimit: Boolean
    ): Int {
        var width = if (needScale) {
            (ampWidth * percent * scalePercent).toInt()
        } else {
            (ampWidth * percent).toInt()
        }

        if (!ignoreLimit) {
            width = width.coerceAtMost(ampMaxWidth)
            width = width.coerceAtLeast(ampMinWidth)
        }

        return width
    }

    /**
     * Reassigning layoutParams makes the child re-lay out. A missing index is ignored. The cast
     * relies on the bars having been added with this class's LayoutParams.
     */
    fun doUpdateAmpViewLayout(index: Int, width: Int, height: Int) {
        val child = getChildAt(index)
        if (child != null) {
            val layoutParams = child.layoutParams as LayoutParams
            layoutParams.width = width
            layoutParams.height = height
            child.layoutParams = layoutParams
        }

    }

    @Synchronized
    fun setAmpAnimatorDuration(time: Long) {
        // Later animators use the new duration; the running one keeps the duration it started
        // with.
        if (time <= 0 || time == ampAnimatorDuration) {
            return
        }

        ampAnimatorDuration = time
    }

    @Synchronized
    fun setAmpMinWidth(w: Int) {
        // The minimum is never moved above the current maximum. Width changes affect the bar count
        // only at the next rebuild.
        if (w < 0 || w == ampMinWidth || w > ampMaxWidth) {
            return
        }

        ampMinWidth = w
    }

    @Synchronized
    fun setAmpMaxWidth(w: Int) {
        if (w < 0 || w == ampMaxWidth || w < ampMinWidth) {
            return
        }

        ampMaxWidth = w
    }

    @Synchronized
    fun setAmpMinHeight(h: Int) {
        if (h < 0) {
            return
        }

        // The value is taken in dp, and the equality check is made after converting to pixels.
        val result = ScreenUtil.dp2px(context, h.toFloat()).toInt()

        if (result == ampMinHeight) {
            return
        }

        ampMinHeight = result
    }

    @Synchronized
    fun setAmpMaxHeight(h: Int) {
        if (h <= 0) {
            return
        }

        val result = ScreenUtil.dp2px(context, h.toFloat()).toInt()

        if (result == ampMaxHeight) {
            return
        }

        ampMaxHeight = result
    }

    @Synchronized
    fun setAmpMargin(margin: Int) {
        if (margin < 0 || margin == ampMargin) {
            return
        }

        ampMargin = margin
    }

    @Synchronized
    fun setMaxRandomHeightPX(h: Int) {
        if (h < 0) {
            return
        }

        // Example: h 30 and lastStopHeight 20 with random 0.5 give 35; the result is never below
        // ampMinHeight.
        val temp = (h - lastStopHeight).toDouble()

        ampMaxRandomHeight = max((h + Math.random() * temp).toInt(), ampMinHeight)
    }

    @Synchronized
    fun setMaxRandomHeightDP(h: Int) {
        if (h < 0) {
            return
        }

        val result = ScreenUtil.dp2px(context, h.toFloat()).toInt()

        if (result == ampMaxRandomHeight) {
            return
        }

        ampMaxRandomHeight = max(result, ampMinHeight)
    }

    /**
     * Not synchronized; the new radius is pushed to existing bars at once.
     */
    fun setAmpRadius(radius: Float) {
        if (radius < 0f || radius == this@WaveView.ampRadius) {
            return
        }

        this.ampRadius = radius

        updateAmpBackground(updateRadius = true, updateColor = false)
    }

    @Synchronized
    fun startDrawAmp() {
        try {
            // Calling it again while already started does nothing, so a running animation is not
            // restarted; exceptions are swallowed.
            if (drawingState == WAVE_STATE_START) {
                return
            }

            cancelAnimator()
            drawingState = WAVE_STATE_START
            doStartAnimation()
        } catch (_: Exception) {
        }
    }

    @Synchronized
    fun stopDrawAmp() {
        try {
            cancelAnimator()
            drawingState = WAVE_STATE_STOP
            doStopAnimation()
            // Clearing the lists means the next animation start reseeds the outer bars from
            // ampMinHeight.
            lastRandomWaveHeightList.clear()
            currentRandomWaveHeightList.clear()
        } catch (_: Exception) {
        }
    }

    @Synchronized
    fun cancelAnimator() {

        // Cancelling triggers the cancel and end listeners, which save lastStopHeight for the next
        // animation.
        if (ampAnimator != null && ampAnimator?.isRunning == true) {
            ampAnimator?.cancel()
        }

    }

    fun setAmpColor(colorString: String) {
        // Blank strings are ignored; a string Color.parseColor rejects falls back to the default
        // colour resource.
        if (colorString.isBlank()) {
            return
        }
        try {
            val color = Color.parseColor(colorString)
            setAmpColor(color)
        } catch (error: Exception) {
            setAmpColor(ContextCompat.getColor(context, R.color.default_amp_color))
        }
    }

    fun setAmpColor(color: Int) {
        try {
            this.ampColor = color
            updateAmpBackground(updateRadius = false, updateColor = true)
        } catch (_: Exception) {
            ampColor = defaultAmpColor
            updateAmpBackground(updateRadius = false, updateColor = true)
        }
    }

    @Synchronized
    fun setAmpViewLayout(width: Int, height: Int) {
        // clamp the requested size into the allowed range before comparing
        var tempWidth = width
        if (tempWidth < ampMinWidth) {
            tempWidth = ampMinWidth
        } else if (tempWidth > ampMaxWidth) {
            tempWidth = ampMaxWidth
        }

        var tempHeight = height

        if (tempHeight < ampMinHeight) {
            tempHeight = ampMinHeight
        } else if (tempHeight > ampMaxHeight) {
            tempHeight = ampMaxHeight
        }

        // Nothing changes and no restart happens when the clamped size equals the current one.
        if (tempWidth == ampWidth && tempHeight == ampHeight) {
            return
        }

        ampWidth = tempWidth
        ampHeight = tempHeight

        if (drawingState == WAVE_STATE_START) {
            restartDrawAmp()
        }
    }

    @Synchronized
    fun setAmpHeight(height: Int) {
        if (height < 0) {
            return
        }

        // The argument is a raw amplitude converted through getWaveHeight, not a pixel height; the
        // result is clamped later in calculateRealAmpHeight unless ignoreLimit is set.
        ampHeight = getWaveHeight(height)
        setMaxRandomHeightPX(ampHeight)

        if (drawingState == WAVE_STATE_START) {
            restartDrawAmp()
        }
    }

    @Synchronized
    fun restartDrawAmp() {
        // Forces the start state even after stopDrawAmp, then animates from lastStopHeight to the
        // current ampHeight.
        drawingState = WAVE_STATE_START
        cancelAnimator()
        doStartAnimation()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(addWaveItemRunnable)
    }

    /**
     * Previous raw amplitude given to getWaveHeight; it starts at 0, so the first call averages
     * against 0.
     */
    private var preAmpHeight = 0

    companion object {
        private const val AMP_CHANGE_ANIMATOR_DURATION = 140L
        private const val WAVE_STATE_START = 1
        private const val WAVE_STATE_STOP = 3

        /**
         * Band limits for getWaveHeight, held in the companion and so shared by every instance.
         */
        private var mMaxScaleLineLen = 40f
        private var mMidScaleLineLen = 10f
        private var mMinScaleLineLen = 5f
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        // Stops the running animation before the configuration change is handled.
        cancelAnimator()
        super.onConfigurationChanged(newConfig)
    }

}
