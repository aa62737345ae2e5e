/*
 * Draws a vertical column of page dots and animates the highlight when the page moves up or down
 * by one. The dots are inflated views stacked in an inner vertical LinearLayout. When there are
 * more dots than mVisibleDotNum, only a window of them shows: edge dots get scale 0.5, dots
 * outside get alpha 0 and INVISIBLE, and the whole column shifts by translationY in whole steps of
 * mDotStepDistance. setDotsCount or addDot build the dots and give them a static state through
 * initDotsState, and setCurrentPosition jumps there without animation. onSwitchIndicator builds an
 * AnimatorSet for a one-step move and commits mCurrentPosition only when that set ends.
 */
package com.oplus.weather.quickcard.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.animationpath.EaseInterpolator
import com.oplus.weather.quickcard.utils.DebugLog

import kotlin.math.abs

/**
 * Public methods do one of three things: rebuild the dots (setDotsCount, addDot, removeDot),
 * reposition at once (setCurrentPosition), or animate a one-step move (onSwitchIndicator). The
 * dimension setters only change dots built after they are called.
 */
@SuppressLint("LintError")
class VerticaIndicator : FrameLayout {

    companion object {
        private const val TAG = "VerticalPageIndicator"
        private const val DEBUG = true
        /**
         * Alpha has three levels: 0.85 for the current dot, 0.3 for any other visible dot, and 0
         * together with INVISIBLE for a dot outside the window.
         */
        private const val VIEW_ALPHA_MAX = 0.85f
        private const val VIEW_ALPHA_MEDIUM = 0.3f
        /**
         * Lower bound that setVisibleDotValue enforces for mVisibleDotNum.
         */
        private const val DOT_MIN_VISIBLE = 3
        /**
         * Scale has three levels: MAX marks the current dot, MEDIUM an ordinary visible dot, and
         * MIN a dot on the edge of the visible window or a hidden one.
         */
        private const val VIEW_SCALE_MIN = 0.5f
        private const val VIEW_SCALE_MEDIUM = 0.8f
        private const val VIEW_SCALE_MAX = 1.0f
        private const val DEFAULT_VISIBLE_DOT = 5
        private const val FLOAT_ZERO = 0.0f
        private const val FLOAT_ONE = 1.0f
        /**
         * Duration in milliseconds shared by the column shift animator, the dot scale and alpha
         * animator, and the AnimatorSet that plays them together.
         */
        private const val DURATION_TOGGLE_ANIMATION = 167L
        private const val FLOAT_HALF = 0.5f
    }

    /**
     * Set built by the latest setIndicatorAnimators call. It is cleared there first and stays null
     * when the requested move produced no animators, so onSwitchIndicator then starts nothing.
     */
    private var mAnimatorSet: AnimatorSet? = null

    private var mContext: Context? = null
    /**
     * Fill or stroke color of every dot, read from dotColor; 0 when the attribute is absent.
     */
    private var mDotColor: Int = 0

    // 单个圆点直径
    private var mDotSize = 0
    //相邻两个圆点的间距
    private var mDotSpacing = 0
    // Dot corner radius
    private var mDotCornerRadius = 0
    /**
     * Vertical space one dot takes: its size plus a margin of mDotSpacing above and below, so size
     * 8 and spacing 4 give 16. It is computed once in the constructor and is the unit for the
     * column height and for every translationY shift.
     */
    private var mDotStepDistance = 0
    // 空心圆点页圆环的宽度
    private var mDotStrokeWidth = 0

    /**
     * Inner vertical column holding every dot. It is the only child added to this FrameLayout and
     * the view that is translated to scroll the window.
     */
    private var mIndicatorDotsParent: LinearLayout? = null
    /**
     * Dot views in the same order as the column's children, so index i here and getChildAt(i) name
     * the same dot. Adding and removing both work at the end of each, which keeps them in step.
     */
    private var mIndicatorViews: MutableList<View>? = null
    /**
     * Picks the stroke drawable for new dots. It is set false here and in the constructor, and no
     * method of this class sets it true, so dots are built solid.
     */
    private var mIsStrokeStyle = false

    /**
     * Holds defStyle, or the style given on the view in XML when there is one.
     */
    private var mStyle: Int = 0
    // 可见圆点数量
    private var mVisibleDotNum = DEFAULT_VISIBLE_DOT
    // 圆点总数
    private var mDotsCount = 0

    /**
     * Index of the highlighted dot that the static states are laid out around. setCurrentPosition
     * changes it directly; otherwise it changes only when an animator set from
     * setIndicatorAnimators ends, and a cancel counts as an end.
     */
    private var mCurrentPosition = 0
    /**
     * Target index of the latest jump or switch.
     */
    private var mLastPosition = 0

    /**
     * Column height last set by verifyLayoutHeight: mDotStepDistance times mDotsCount.
     */
    private var mHeight = 0


    /**
     * With null attrs no dimension is read, so size, spacing, radius and stroke width stay 0 until
     * their setters run.
     */
    constructor(context: Context) : this(context, null)
    /**
     * Uses the VerticalIndicator theme attribute as the default style, so themed values reach
     * indicators inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.VerticalIndicator)


    @SuppressLint("ResourceAsColor", "CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs, defStyle
    ) {
        // A style given directly on the view in XML replaces defStyle in mStyle.
        mStyle = defStyle
        if (attrs != null && attrs.styleAttribute != 0) {
            mStyle = attrs.styleAttribute
        }
        mContext = context
        // Force dark is turned off on Android 10 and later so the system does not recolor the
        // dots.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }
        // Starts empty; only setDotsCount and addDot build dots.
        mIndicatorViews = ArrayList()
        mIsStrokeStyle = false
        if (attrs != null) {
            // Values are resolved from the XML attributes first, then from the defStyle theme
            // attribute; defStyleRes 0 adds no fallback style.
            val typedArrayIND: TypedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.VerticalIndicator, defStyle, 0
            )
            mDotColor = typedArrayIND.getColor(R.styleable.VerticalIndicator_dotColor, 0)
            mDotSize = typedArrayIND.getDimension(R.styleable.VerticalIndicator_dotSize, 0f).toInt()
            mDotSpacing = typedArrayIND.getDimension(R.styleable.VerticalIndicator_dotSpacing, 0f)
                .toInt()
            // Defaults to half of mDotSize, which is why mDotSize is read first. A size of 8 gives
            // a radius of 4, which makes a circle.
            mDotCornerRadius =
                typedArrayIND.getDimension(
                    R.styleable.VerticalIndicator_dotCornerRadius,
                    mDotSize * FLOAT_HALF
                ).toInt()
            mDotStrokeWidth = typedArrayIND.getDimension(
                R.styleable.VerticalIndicator_dotStrokeWidth,
                0f
            ).toInt()
            // The TypedArray is returned to its pool once every value has been copied into the
            // fields.
            typedArrayIND.recycle()
        }
        // Each dot has mDotSpacing above and below it, so one step is twice the spacing plus the
        // size.
        mDotStepDistance = mDotSpacing * 2 + mDotSize
        // WRAP_CONTENT holds only until verifyLayoutHeight sets an exact height from the dot
        // count.
        mIndicatorDotsParent = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
        }

        addView(mIndicatorDotsParent)
    }

    /**
     * Appends count new dots to the end of both the list and the column, then reapplies the static
     * state to every dot, not just the new ones, because the window depends on the total count. A
     * count of 0 only reapplies the states.
     */
    private fun addIndicatorDots(count: Int) {
        DebugLog.d(TAG, "addIndicatorDots , " + count)
        for (i in 0 until count) {
            val indicatorDot = buildDot(mIsStrokeStyle, mDotColor)
            mIndicatorViews?.add(indicatorDot)
            mIndicatorDotsParent?.addView(indicatorDot)
        }

        mIndicatorViews?.let { initDotsState(it) }
    }


    /**
     * Inflates one dot, using this view as the parent for layout params without attaching it, then
     * sizes and colors its inner dot view. It returns the inflated root, which is the view the
     * column holds and later scales and fades.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun buildDot(isStroke: Boolean, color: Int): View {
        DebugLog.d(TAG, "buildDot , $isStroke , $color")
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.weather_quick_card_indicator_dot_layout, this, false)
        val indicatorDot = rootView.findViewById<View>(R.id.weather_quick_card_indicator_dot)

        // Loaded with a null theme. The resource has to be a shape drawable, because setupDotView
        // casts the background to GradientDrawable.
        indicatorDot.background =
            context.resources.getDrawable(
                if (isStroke) R.drawable.weather_quick_card_indicator_dot_stroke
                else R.drawable.weather_quick_card_indicator_dot, null
            )

        (indicatorDot.layoutParams as FrameLayout.LayoutParams).let {
            // The dot is a square of mDotSize with mDotSpacing above and below, which is exactly
            // what mDotStepDistance counts.
            it.width = mDotSize
            it.height = mDotSize
            indicatorDot.layoutParams = it
            it.setMargins(0, mDotSpacing, 0, mDotSpacing)
        }
        setupDotView(isStroke, indicatorDot, color)
        return rootView
    }

    /**
     * 设置圆点 background drawable 的颜色色调，以及修正 drawable 的形状以确保符合当前 style
     */
    private fun setupDotView(isStroke: Boolean, indicatorDot: View, color: Int) {

        // The cast throws ClassCastException if the background is not a GradientDrawable.
        val gradientDrawable =
            indicatorDot.background as GradientDrawable

        gradientDrawable.run {
            // Stroke dots get only an outline of mDotStrokeWidth in the color; solid dots are
            // filled with it.
            if (isStroke) {
                setStroke(mDotStrokeWidth, color)
            } else {
                setColor(color)
            }
            // Applied in both styles, so the shape follows mDotCornerRadius rather than the
            // drawable's own radius.
            cornerRadius = mDotCornerRadius.toFloat()
        }
    }

    /**
     * Removes up to count dots from the end of both the column and the list. A removal is skipped
     * once that container is empty, so a count larger than the number of dots does no harm. The
     * remaining dots keep their states.
     */
    private fun removeIndicatorDots(count: Int) {
        for (i in 0 until count) {
            mIndicatorDotsParent?.apply {
                if (childCount - 1 > -1) {
                    removeViewAt(childCount - 1)
                }
            }
            mIndicatorViews?.apply {
                if (size - 1 > -1) {
                    removeAt(size - 1)
                }
            }
        }
    }

    /**
     * Calls initDotState for each dot by index. An empty list only logs, which leaves the column
     * translation as it was.
     */
    private fun initDotsState(dots: List<View>) {
        val dotsTotal = dots.size
        if (dotsTotal == 0) {
            DebugLog.d(TAG, "dotsTotal is 0")
            return
        }
        for (i in dots.indices) {
            val childAt: View = dots[i]
            initDotState(childAt, i, dotsTotal)
        }
    }

    /**
     * Sets one dot's scale, alpha and visibility for a static layout around mCurrentPosition, and
     * sets the column translationY, which comes out the same for every dot in a pass. It picks one
     * of four cases: all dots fit, the current dot is near the top, near the bottom, or in the
     * middle. The current dot's scale and alpha are raised to the maximum last.
     */
    private fun initDotState(dot: View, position: Int, dotsTotal: Int) {
        dot.visibility = View.VISIBLE

        // When all dots fit in the window they all stay medium and the column is not
        // scrolled.
        if (dotsTotal <= mVisibleDotNum) {
            mIndicatorDotsParent?.translationY = FLOAT_ZERO
            scaleView(dot, VIEW_SCALE_MEDIUM)
            dot.alpha = VIEW_ALPHA_MEDIUM
            if (position == mCurrentPosition) {
                scaleView(dot, VIEW_SCALE_MAX)
                dot.alpha = VIEW_ALPHA_MAX
            }
            return
        }

        // mCurrentPosition range is from 0 to mVisibleDotNum - 3
        if (mCurrentPosition < mVisibleDotNum - 2) {

            // Top window with mVisibleDotNum 5 and current index 0 to 2: dots 0 to 3 are medium,
            // dot 4 is the small lower edge, and dots 5 onward are hidden.
            if (position > mVisibleDotNum - 2) {
                // 不显示的圆点
                scaleView(dot, VIEW_SCALE_MIN)
            } else {
                // 顶部显示的圆点
                scaleView(dot, VIEW_SCALE_MEDIUM)
            }

            // Only the first mVisibleDotNum dots stay visible; every later dot gets alpha 0 and
            // INVISIBLE.
            if (position > mVisibleDotNum - 1) {
                dot.alpha = FLOAT_ZERO
                dot.visibility = View.INVISIBLE
            } else {
                dot.alpha = VIEW_ALPHA_MEDIUM
            }
            // No shift, so dot 0 sits at the top of the window.
            mIndicatorDotsParent?.translationY = FLOAT_ZERO
        } else if (mCurrentPosition > (dotsTotal - (mVisibleDotNum - 1))) {
            // mCurrentPosition range is from (dotsTotal - mVisibleDotNum + 2) to (dotsTotal - 1)
            if (position < dotsTotal - (mVisibleDotNum - 1)) {
                // 顶部不显示的圆点
                scaleView(dot, VIEW_SCALE_MIN)
            } else {
                // 底部显示的圆点
                scaleView(dot, VIEW_SCALE_MEDIUM)
            }

            // Dots before dotsTotal - mVisibleDotNum are hidden, so exactly the last
            // mVisibleDotNum dots remain visible.
            if (position < dotsTotal - mVisibleDotNum) {
                dot.alpha = FLOAT_ZERO
                dot.visibility = View.INVISIBLE
            } else {
                dot.alpha = VIEW_ALPHA_MEDIUM
            }
            // Bottom window: with 10 dots and mVisibleDotNum 5 the current index is 7 to 9, dot 5
            // is the small upper edge, dots 5 to 9 are shown, and the column shifts up by 10 - 5 =
            // 5 steps.
            mIndicatorDotsParent?.translationY = -((dotsTotal - mVisibleDotNum) * mDotStepDistance).toFloat()
        } else {
            // 显示的圆点
            if (position == mCurrentPosition - 1) {
                // Middle window, reached when mCurrentPosition is from mVisibleDotNum - 2 to
                // dotsTotal - mVisibleDotNum + 1, where the dot above the current one is the small
                // upper edge. With mVisibleDotNum 5 and current 4: dot 3 is small, dots 5 and 6
                // are medium, dot 7 is the small lower edge, and every dot outside 3 to 7 is
                // hidden.
                scaleView(dot, VIEW_SCALE_MIN)
                dot.alpha = VIEW_ALPHA_MEDIUM
            } else if (position > mCurrentPosition
                && position < mCurrentPosition + mVisibleDotNum - 2
            ) {
                scaleView(dot, VIEW_SCALE_MEDIUM)
                dot.alpha = VIEW_ALPHA_MEDIUM
            } else if (position == mCurrentPosition + mVisibleDotNum - 2) {
                scaleView(dot, VIEW_SCALE_MIN)
                dot.alpha = VIEW_ALPHA_MEDIUM
            } else {
                // 顶部或者底部不显示的圆点
                scaleView(dot, VIEW_SCALE_MIN)
                dot.alpha = FLOAT_ZERO
                dot.visibility = View.INVISIBLE
            }
            // Shifting by mCurrentPosition - 1 steps puts the dot above the current one at the
            // top. At the highest middle index this equals the bottom window's shift: current 6 of
            // 10 dots with 5 visible shifts 5 steps either way.
            mIndicatorDotsParent?.translationY = -((mCurrentPosition - 1) * mDotStepDistance).toFloat()
        }

        // Runs after every windowed case, so the current dot ends at full scale and alpha 0.85
        // whatever its branch set. Only scale and alpha are overridden here.
        if (position == mCurrentPosition) {
            scaleView(dot, VIEW_SCALE_MAX)
            dot.alpha = VIEW_ALPHA_MAX
        }
    }

    /**
     * Binds one view to one linear tween: of alpha when mAlphaChange is true, otherwise of uniform
     * scale. The shared fraction from getDotScaleAlphaAnimator drives it, so scale from 0.5 to 1.0
     * at fraction 0.4 gives 0.7.
     */
    class DotAnimatorValueWrapper(
        val mView: View, val mStartValue: Float, val mEndValue: Float,
        val mAlphaChange: Boolean = false
    ) {

        private fun viewAlphaChange(fraction: Float) {
            mView.alpha = mStartValue + (mEndValue - mStartValue) * fraction
        }

        private fun viewScaleChange(fraction: Float) {
            mView.scaleX = mStartValue + (mEndValue - mStartValue) * fraction
            mView.scaleY = mStartValue + (mEndValue - mStartValue) * fraction
        }

        fun onAnimationChange(fraction: Float) {
            if (mAlphaChange) {
                viewAlphaChange(fraction)
            } else {
                viewScaleChange(fraction)
            }
        }

        /**
         * Snaps to the exact end value, which setIndicatorAnimators later compares with ==. An
         * alpha tween that ends at 0 hides the view and any other alpha end shows it; a scale
         * tween leaves visibility alone.
         */
        fun onAnimationEnd() {

            if (mAlphaChange) {
                mView.alpha = mEndValue
                if (mEndValue == FLOAT_ZERO) {
                    mView.visibility = View.INVISIBLE
                } else {
                    mView.visibility = View.VISIBLE
                }
            } else {
                mView.scaleX = mEndValue
                mView.scaleY = mEndValue
            }
        }

    }

    /**
     * Builds, but does not start, the AnimatorSet for a move from mCurrentPosition to position,
     * and chooses what to animate from the target dot's current scaleX. A medium target only swaps
     * the highlight between the two dots. A minimum-scale target sits on the window's edge, so the
     * column also shifts one step and the dots at both ends of the window fade or resize. Any
     * distance other than one, or a target at another scale, leaves mAnimatorSet null.
     */
    private fun setIndicatorAnimators(position: Int) {
        val diffRange = position - mCurrentPosition
        DebugLog.d(TAG, "setIndicatorAnimators , $diffRange")
        var targetView: View? = null
        var targetScaleX: Float
        var currentView: View? = null

        // Cleared first, so a stale set is never started when this call builds nothing.
        mAnimatorSet = null

        // Only neighbour moves are animated; onSwitchIndicator asks only for one-step moves.
        if (abs(diffRange) != 1) {
            return
        }

        val animators = ArrayList<Animator>()
        val dotsValuesProvider = ArrayList<DotAnimatorValueWrapper>()

        // moving down
        if (diffRange == 1) {
            targetView = mIndicatorDotsParent?.getChildAt(position)
            currentView = mIndicatorDotsParent?.getChildAt(mCurrentPosition)

            // A missing child reads as 0, which matches no case and builds nothing. The == tests
            // hold because scaleView and the wrappers' end snap store exactly these constants.
            targetScaleX = targetView?.scaleX ?: FLOAT_ZERO
            when {
                // The target is the lower edge: the column shifts up one step (translation
                // decreases), and the target grows to full scale while the current dot drops back
                // to medium.
                targetScaleX == VIEW_SCALE_MIN -> {
                    animators.add(getIndicatorsMoveAnimator(false))
                    targetView?.let {
                        //放大动画、淡入动画
                        val maxScaleAlphaProvider = DotAnimatorValueWrapper(
                            it,
                            VIEW_SCALE_MIN, VIEW_SCALE_MAX
                        )
                        val fadeInAlphaProvider = DotAnimatorValueWrapper(
                            it,
                            VIEW_ALPHA_MEDIUM, VIEW_ALPHA_MAX, true
                        )
                        dotsValuesProvider.add(maxScaleAlphaProvider)
                        dotsValuesProvider.add(fadeInAlphaProvider)
                    }

                    currentView?.let {
                        //缩小动画、淡出动画
                        val minScalProvider = DotAnimatorValueWrapper(
                            it,
                            VIEW_SCALE_MAX,
                            VIEW_SCALE_MEDIUM
                        )
                        val fadeOutAlphaProvider =
                            DotAnimatorValueWrapper(
                                it, VIEW_ALPHA_MAX,
                                VIEW_ALPHA_MEDIUM,
                                true
                            )
                        dotsValuesProvider.add(minScalProvider)
                        dotsValuesProvider.add(fadeOutAlphaProvider)
                    }

                    //可见范围的上一个圆点
                    val testScaleDot =
                        mIndicatorDotsParent?.getChildAt(position - (mVisibleDotNum - 1))

                    //需要从中等动为最小动画的圆点
                    val outScaleDot =
                        mIndicatorDotsParent?.getChildAt(position - (mVisibleDotNum - 2))
                    // outScaleDotPos is the index of testScaleDot, the old upper edge. With
                    // mVisibleDotNum 5 and position 6, dot 2 fades to 0 and dot 3 shrinks from
                    // medium to minimum to become the new upper edge.
                    val outScaleDotPos = position - (mVisibleDotNum - 1)
                    if (outScaleDotPos > 0) {
                        testScaleDot?.let {
                            //淡出动画
                            val fadeOutAlphaProvider =
                                DotAnimatorValueWrapper(
                                    it, VIEW_ALPHA_MEDIUM, FLOAT_ZERO,
                                    true
                                )
                            dotsValuesProvider.add(fadeOutAlphaProvider)
                        }
                        outScaleDot?.let {
                            //缩小动画
                            val minScalProvider =
                                DotAnimatorValueWrapper(it, VIEW_SCALE_MEDIUM, VIEW_SCALE_MIN)
                            dotsValuesProvider.add(minScalProvider)
                        }
                    } else if (outScaleDotPos == 0) {
                        // When the old edge is dot 0 it also shrinks to minimum while fading: with
                        // mVisibleDotNum 5 and position 4, dot 0 fades and shrinks and dot 1
                        // shrinks. A negative index adds nothing for the top.
                        testScaleDot?.let {
                            //淡出动画、缩小动画
                            val fadeOutAlphaProvider =
                                DotAnimatorValueWrapper(
                                    it, VIEW_ALPHA_MEDIUM, FLOAT_ZERO,
                                    true
                                )
                            val minScalProvider =
                                DotAnimatorValueWrapper(it, VIEW_SCALE_MEDIUM, VIEW_SCALE_MIN)
                            dotsValuesProvider.add(fadeOutAlphaProvider)
                            dotsValuesProvider.add(minScalProvider)
                        }
                        outScaleDot?.let {
                            //缩小动画
                            val minScalProvider =
                                DotAnimatorValueWrapper(it, VIEW_SCALE_MEDIUM, VIEW_SCALE_MIN)
                            dotsValuesProvider.add(minScalProvider)
                        }
                    }

                    //定义底部需要显示最小等动画和消失的圆点
                    val minScaleDot = mIndicatorDotsParent?.getChildAt(position + 1)
                    // Dot position + 1 becomes the new lower edge. If it is the last dot it fades
                    // in and grows to medium; otherwise it only fades in from 0 to medium alpha
                    // and keeps its scale. When position is the last dot nothing is added; with 10
                    // dots and position 8, dot 9 grows to medium.
                    if (position + 2 == mDotsCount) {
                        minScaleDot?.let {
                            //淡入动画、放大动画
                            val fadeInAlphaProvider =
                                DotAnimatorValueWrapper(it, FLOAT_ZERO, VIEW_ALPHA_MEDIUM, true)
                            val maxScaleProvider =
                                DotAnimatorValueWrapper(it, VIEW_SCALE_MIN, VIEW_SCALE_MEDIUM)
                            dotsValuesProvider.add(fadeInAlphaProvider)
                            dotsValuesProvider.add(maxScaleProvider)
                        }
                    } else if (position + 2 < mDotsCount) {
                        minScaleDot?.let {
                            //淡入动画
                            val fadeInAlphaProvider =
                                DotAnimatorValueWrapper(it, FLOAT_ZERO, VIEW_ALPHA_MEDIUM, true)
                            dotsValuesProvider.add(fadeInAlphaProvider)
                        }

                    }
                }

                //中等动画到最大动画
                targetScaleX == VIEW_SCALE_MEDIUM -> {
                    // The target is inside the window: no shift; the target grows to full scale
                    // and alpha while the current dot drops to medium.
                    targetView?.let {
                        val maxScaleProvider = DotAnimatorValueWrapper(
                            it,
                            VIEW_SCALE_MEDIUM, VIEW_SCALE_MAX
                        )
                        val fadeInAlphaProvider = DotAnimatorValueWrapper(
                            it,
                            VIEW_ALPHA_MEDIUM, VIEW_ALPHA_MAX, true
                        )
                        dotsValuesProvider.add(maxScaleProvider)
                        dotsValuesProvider.add(fadeInAlphaProvider)
                    }

                    currentView?.let {
                        val minofScalProvider = DotAnimatorValueWrapper(
                            it,
                            VIEW_SCALE_MAX, VIEW_SCALE_MEDIUM
                        )
                        val fadeOutAlphaProvider =
                            DotAnimatorValueWrapper(
                                it, VIEW_ALPHA_MAX,
                                VIEW_ALPHA_MEDIUM,
                                true
                            )
                        dotsValuesProvider.add(minofScalProvider)
                        dotsValuesProvider.add(fadeOutAlphaProvider)
                    }
                }
            }
        } //moving up
        else if (diffRange == -1) {  //moving up
            // Moving up mirrors moving down, with the window's top and bottom edges swapped.
            targetView = mIndicatorDotsParent?.getChildAt(position)
            currentView = mIndicatorDotsParent?.getChildAt(mCurrentPosition)
            targetScaleX = targetView?.scaleX ?: FLOAT_ZERO
            when {
                targetScaleX == VIEW_SCALE_MIN -> {
                    // The target is the upper edge, so the column shifts down one step
                    // (translation increases).
                    animators.add(getIndicatorsMoveAnimator(true))

                    targetView?.let {
                        val maxScaleProvider = DotAnimatorValueWrapper(
                            it,
                            VIEW_SCALE_MIN, VIEW_SCALE_MAX
                        )
                        val fadeInAlphaProvider = DotAnimatorValueWrapper(
                            it,
                            VIEW_ALPHA_MEDIUM, VIEW_ALPHA_MAX, true
                        )
                        dotsValuesProvider.add(maxScaleProvider)
                        dotsValuesProvider.add(fadeInAlphaProvider)
                    }

                    currentView?.let {
                        val minScaleProvider = DotAnimatorValueWrapper(
                            it,
                            VIEW_SCALE_MAX,
                            VIEW_SCALE_MEDIUM
                        )
                        val fadeOutAlphaProvider =
                            DotAnimatorValueWrapper(
                                it, VIEW_ALPHA_MAX,
                                VIEW_ALPHA_MEDIUM,
                                true
                            )
                        dotsValuesProvider.add(minScaleProvider)
                        dotsValuesProvider.add(fadeOutAlphaProvider)
                    }

                    // Dot position - 1 becomes the new upper edge and fades in from 0 to medium
                    // alpha, keeping its scale; if it is dot 0 it also grows from minimum to
                    // medium. Position 3 fades in dot 2, and position 1 fades in and grows dot 0.
                    val testScaleDot = mIndicatorDotsParent?.getChildAt(position - 1)
                    if (position - 1 > 0) {
                        testScaleDot?.let {
                            val fadeOutAlphaProvider =
                                DotAnimatorValueWrapper(
                                    it, FLOAT_ZERO, VIEW_ALPHA_MEDIUM,
                                    true
                                )
                            dotsValuesProvider.add(fadeOutAlphaProvider)
                        }
                    } else if (position - 1 == 0) {
                        testScaleDot?.let {
                            //淡入动画、放大动画
                            val fadeInAlphaProvider =
                                DotAnimatorValueWrapper(
                                    it,
                                    FLOAT_ZERO,
                                    VIEW_ALPHA_MEDIUM,
                                    true
                                )
                            val minScalProvider =
                                DotAnimatorValueWrapper(it, VIEW_SCALE_MIN, VIEW_SCALE_MEDIUM)
                            dotsValuesProvider.add(fadeInAlphaProvider)
                            dotsValuesProvider.add(minScalProvider)
                        }

                    }

                    //定义底部需要显示最小等动画和消失的圆点
                    val outScaleDot =
                        mIndicatorDotsParent?.getChildAt(position + (mVisibleDotNum - 2))

                    // With mVisibleDotNum 5 and position 3, dot 6 (outScaleDot) shrinks from
                    // medium to minimum as the new lower edge and dot 7 (miniScaleDot) fades out.
                    val miniScaleDot = mIndicatorDotsParent?.getChildAt(
                        position + (mVisibleDotNum - 1)
                    )

                    // When miniScaleDot is the last dot it is also tweened from medium to minimum
                    // scale while fading. When it lies beyond the last dot nothing is added for
                    // the bottom.
                    if (position + mVisibleDotNum - 1 == mDotsCount - 1) {
                        miniScaleDot?.let {
                            val fadeOutAlphaProvider =
                                DotAnimatorValueWrapper(
                                    it, VIEW_ALPHA_MEDIUM, FLOAT_ZERO,
                                    true
                                )
                            val minScalProvider =
                                DotAnimatorValueWrapper(it, VIEW_SCALE_MEDIUM, VIEW_SCALE_MIN)
                            dotsValuesProvider.add(fadeOutAlphaProvider)
                            dotsValuesProvider.add(minScalProvider)

                        }

                        outScaleDot?.let {
                            //缩小动画
                            val mediumScalProvider =
                                DotAnimatorValueWrapper(
                                    it, VIEW_SCALE_MEDIUM,
                                    VIEW_SCALE_MIN
                                )
                            dotsValuesProvider.add(mediumScalProvider)
                        }

                    } else if (position + mVisibleDotNum - 1 < mDotsCount - 1) {
                        outScaleDot?.let {
                            //缩小动画
                            val mediumScalProvider =
                                DotAnimatorValueWrapper(
                                    it, VIEW_SCALE_MEDIUM,
                                    VIEW_SCALE_MIN,
                                    false
                                )
                            dotsValuesProvider.add(mediumScalProvider)
                        }

                        miniScaleDot?.let {
                            //淡出动画
                            val fadeOutAlphaProvider =
                                DotAnimatorValueWrapper(
                                    it, VIEW_ALPHA_MEDIUM, FLOAT_ZERO,
                                    true
                                )
                            dotsValuesProvider.add(fadeOutAlphaProvider)
                        }
                    }

                }

                //中等动画到最大动画
                targetScaleX == VIEW_SCALE_MEDIUM -> {
                    // Same highlight swap as moving down with a medium target.
                    targetView?.let {
                        val maxScalProvider =
                            DotAnimatorValueWrapper(it, VIEW_SCALE_MEDIUM, VIEW_SCALE_MAX)
                        val fadeInAlphaProvider =
                            DotAnimatorValueWrapper(
                                it, VIEW_ALPHA_MEDIUM, VIEW_ALPHA_MAX,
                                true
                            )
                        dotsValuesProvider.add(maxScalProvider)
                        dotsValuesProvider.add(fadeInAlphaProvider)
                    }

                    currentView?.let {
                        val minScaleProvider =
                            DotAnimatorValueWrapper(it, VIEW_SCALE_MAX, VIEW_SCALE_MEDIUM)
                        val fadeOutAlphaProvider =
                            DotAnimatorValueWrapper(
                                it, VIEW_ALPHA_MAX, VIEW_ALPHA_MEDIUM,
                                true
                            )
                        dotsValuesProvider.add(minScaleProvider)
                        dotsValuesProvider.add(fadeOutAlphaProvider)
                    }
                }
            }
        }

        // Every dot tween shares one animator, so they stay in step.
        if (dotsValuesProvider.size > 0) {
            animators.add(getDotScaleAlphaAnimator(dotsValuesProvider))
        }


        if (!(animators.size > 0)) {
            return
        }

        // Setting the set's duration also sets each child's duration, and playTogether runs the
        // column shift and the dot tweens in parallel.
        mAnimatorSet = AnimatorSet().apply {
            duration = DURATION_TOGGLE_ANIMATION
            playTogether(animators)
            addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also fires after a cancel, so the position is committed even when
                // stopIndicatorAnimator interrupts the set, and the next switch starts from the
                // new index.
                override fun onAnimationEnd(animator: Animator) {
                    DebugLog.d(TAG, "mAnimatorSet onAnimationEnd position =$position")
                    mCurrentPosition = position
                }
            })
        }
    }

    /**
     * Returns a 0-to-1 animator that shifts the column by one mDotStepDistance, down when upMove
     * is true and up otherwise. The shift is relative to the translationY read when this method
     * runs, not when the animator starts.
     */
    private fun getIndicatorsMoveAnimator(upMove: Boolean): ValueAnimator {
        val indicatorMoveAnimator = ValueAnimator.ofFloat(FLOAT_ZERO, FLOAT_ONE)

        // The base is read now: with base -48 and step 16 the shift ends at -32 for upMove and at
        // -64 otherwise.
        val y = mIndicatorDotsParent?.translationY ?: FLOAT_ZERO
        DebugLog.d(
            TAG,
            "getIndicatorsMoveAnimator , mIndicatorDotsParent?.translationY = ${mIndicatorDotsParent?.translationY}"
        )

        indicatorMoveAnimator.apply {
            duration = DURATION_TOGGLE_ANIMATION
            interpolator = EaseInterpolator()
            // animatedFraction already includes the EaseInterpolator easing, so the shift is
            // eased.
            addUpdateListener { animation ->
                val value = animation.animatedFraction
                mIndicatorDotsParent?.let {
                    if (upMove) {
                        it.translationY = y + value * mDotStepDistance
                    } else {
                        it.translationY = y - value * mDotStepDistance
                    }
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Snaps to exactly one step from the base, so even a cancel in mid-shift
                    // leaves the column on a whole step.
                    val nextY = if (upMove) {
                        y + mDotStepDistance

                    } else {
                        y - mDotStepDistance
                    }
                    mIndicatorDotsParent?.translationY = nextY
                    DebugLog.d(
                        TAG,
                        "getIndicatorsMoveAnimator onAnimationEnd  Y = $y" +
                                " mIndicatorDotsParent?.translationY  = ${mIndicatorDotsParent?.translationY}"
                    )
                }
            })
        }
        return indicatorMoveAnimator
    }

    /**
     * Drives every wrapper from one eased 0-to-1 animator, in list order. On end or cancel it
     * snaps each wrapper to its end value and visibility.
     */
    private fun getDotScaleAlphaAnimator(
        dotAnimationValues: ArrayList<DotAnimatorValueWrapper>
    ): ValueAnimator {
        val dotScaleAlphaAnimator: ValueAnimator =
            ValueAnimator.ofFloat(FLOAT_ZERO, FLOAT_ONE)
        dotScaleAlphaAnimator.apply {
            duration = DURATION_TOGGLE_ANIMATION
            interpolator = EaseInterpolator()
            addUpdateListener { animation ->
                val fraction = animation.animatedFraction
                for (dotWrapper in dotAnimationValues) {
                    dotWrapper.onAnimationChange(fraction)
                }
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    for (dotWrapper in dotAnimationValues) {
                        dotWrapper.onAnimationEnd()
                    }
                }
            })
        }
        return dotScaleAlphaAnimator
    }

    private fun scaleView(dotView: View, scale: Float) {
        dotView.scaleY = scale
        dotView.scaleX = scale
    }

    /**
     * Cancels a running set first, which fires its end listeners, then starts the current set;
     * with no set it does nothing.
     */
    private fun startIndicatorAnimator() {
        if (mAnimatorSet == null) {
            return
        }
        stopIndicatorAnimator()
        mAnimatorSet!!.start()
    }

    /**
     * Cancels only a running set. The cancel runs every end listener, so the dots snap to their
     * end states, the column to its full step and mCurrentPosition to the set's target.
     */
    private fun stopIndicatorAnimator() {
        if (mAnimatorSet != null && mAnimatorSet!!.isRunning) {
            DebugLog.d(TAG, "stopAnimatorSet mCurrentPosition =$mCurrentPosition")
            mAnimatorSet!!.cancel()
        }
    }

    /**
     * Sizes the column to hold every dot: 10 dots with a 16-pixel step give 160. With no dots it
     * returns and the previous height stays.
     */
    private fun verifyLayoutHeight() {
        if (mDotsCount < 1) {
            return
        }
        mIndicatorDotsParent?.let {
            mHeight = mDotStepDistance * mDotsCount

            val layoutParams = it.layoutParams
            layoutParams.height = mHeight
            it.layoutParams = layoutParams
            requestLayout()
        }
    }

    /**
     * Jumps without animation: cancels any running set, which may commit its own target first,
     * then overwrites both positions and reapplies the static state to every dot. The index is not
     * checked against the dot count.
     */
    fun setCurrentPosition(position: Int) {
        stopIndicatorAnimator()
        mLastPosition = position
        mCurrentPosition = position
        mIndicatorViews?.let { initDotsState(it) }
    }

    /**
     * Only stores the radius; it reaches dots built after this call.
     */
    fun setDotCornerRadius(cornerRadius: Int) {
        mDotCornerRadius = cornerRadius
    }

    /**
     * Read by buildDot for new dots; mDotStepDistance keeps the value computed in the constructor.
     */
    fun setDotSize(size: Int) {
        mDotSize = size
    }

    /**
     * Rebuilds the whole column: cancels any set, removes the mDotsCount dots it held, sets the
     * new count and height, then builds fresh dots laid out around the unchanged mCurrentPosition.
     * A count of 0 removes everything and leaves the old height.
     */
    fun setDotsCount(dotsCount: Int) {
        stopIndicatorAnimator()
        removeIndicatorDots(mDotsCount)

        mDotsCount = dotsCount
        verifyLayoutHeight()
        addIndicatorDots(dotsCount)


        DebugLog.d("VerticalPageIndicator" , "setDotsCount =：$dotsCount" + ",mHeight = :$mHeight")
    }

    /**
     * Read by buildDot for the margins of dots built afterwards.
     */
    fun setDotSpacing(dotSpacing: Int) {
        mDotSpacing = dotSpacing
    }

    /**
     * Values below DOT_MIN_VISIBLE throw IllegalArgumentException. A valid value takes effect at
     * the next static layout or animation build.
     */
    fun setVisibleDotValue(visibleDotNum: Int) {
        if (visibleDotNum < DOT_MIN_VISIBLE) {
            throw IllegalArgumentException("mVisibleDotNum can't less than three")
        }
        mVisibleDotNum = visibleDotNum
    }

    fun setDotStrokeWidth(strokeWidth: Int) {
        mDotStrokeWidth = strokeWidth
    }

    /**
     * Appends one dot at the end and reapplies every static state; a running set is not cancelled.
     */
    fun addDot() {
        mDotsCount++
        verifyLayoutHeight()
        addIndicatorDots(1)
    }

    /**
     * Removes the last dot and throws IndexOutOfBoundsException when there are none. The remaining
     * dots keep their states because none are reapplied.
     */
    @Throws(IndexOutOfBoundsException::class)
    fun removeDot() {
        if (mDotsCount < 1) {
            throw IndexOutOfBoundsException(
                "Can't remove dot "
                        + "because the count of dots is 0."
            )
        }
        mDotsCount--
        verifyLayoutHeight()
        removeIndicatorDots(1)
    }

    /**
     * Moves the highlight one dot, toward index 0 when upup is true and toward the last dot
     * otherwise. It cancels a running set first, so that set commits its target, and then computes
     * the neighbour from the committed mCurrentPosition, clamped to the ends. For example, current
     * 0 with upup true clamps to 0 and returns. The set is started only if one was built, and
     * mCurrentPosition changes when it ends.
     */
    fun onSwitchIndicator(upup: Boolean) {
        if (mDotsCount >= 1) {
            stopIndicatorAnimator()

            mLastPosition = if (upup) {
                if (mCurrentPosition > 0) {
                    mCurrentPosition - 1
                } else {
                    0
                }
            } else {
                if (mCurrentPosition < mDotsCount - 1) {
                    mCurrentPosition + 1
                } else {
                    mDotsCount - 1
                }

            }


            if (mLastPosition == mCurrentPosition) {
                // Is start/end, cannot switch
                DebugLog.d(TAG, "switch fail, mCurrentPosition start or end")
                return
            }
            setIndicatorAnimators(mLastPosition)
            mAnimatorSet?.start()
        } else {
            DebugLog.e(TAG, "mDotsCount is < 1, error!")
        }
    }

}
