/*
 * Builds ValueAnimators for the quick card's transitions. Every float animator goes through
 * getAnimatorFloatValue, which runs from 0 to 1 with a given interpolator and passes each frame to
 * a listener that writes alpha, translationY or text onto the views. Callers receive unstarted
 * animators with their start delay and end listeners already set, and must start or combine them
 * themselves. End listeners pin the views to their final state, so the result does not depend on
 * where the last interpolated frame stopped.
 */
package com.oplus.weather.quickcard.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.util.Log
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.TextView
import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.animationpath.EaseInterpolator
import com.oplus.weather.quickcard.animationpath.InEaseInterpolator
import com.oplus.weather.quickcard.animationpath.MoveEaseInterpolator
import com.oplus.weather.quickcard.animationpath.OutEaseInterpolator

/**
 * 公共管理类:动画
 */
internal object DragonflyAnimationsUtils {
    private const val TAG: String = "WeatherCardAnimationsUtils"

    //粗糙的animator utils 层。 对animator的入参进行了抽象
    @JvmStatic
    fun getAnimatorFloatValue(duration: Long, interpolator: PathInterpolator, animatorUpdateListener: ValueAnimator.AnimatorUpdateListener): ValueAnimator {
        val animator = ValueAnimator.ofFloat(F_0, F_1)
        animator.interpolator = interpolator
        try {
            // Duration is set inside try because ValueAnimator rejects a negative duration with
            // IllegalArgumentException. In that case the animator is returned with its default
            // duration instead of failing.
            animator.duration = duration
        } catch (exception: IllegalArgumentException) {
            DebugLog.d(TAG, "getAnimatorFloatValue duration exception , duration = $duration")
        }
        animator.addUpdateListener(animatorUpdateListener)
        return animator
    }

    //Y轴移动和透明度动画管理类
    @JvmStatic
    fun moveAlphaAnimatorValue(views: List<View>, duration: Long, delay: Long): ValueAnimator {
        // The delay is both the start delay and the direction flag read by alphaTranslationYView.
        // A positive delay fades views in and slides them to their resting place; zero or less
        // fades them out and slides them away.
        val animator: ValueAnimator = getAnimatorFloatValue(duration, MoveEaseInterpolator()) { animation ->

            val fraction: Float = animation.getAnimatedFraction()
            for (view in views) {
                alphaTranslationYView(view, fraction, delay)
            }
        }
        animator.startDelay = delay
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                for (view in views) {
                    Log.d(TAG, "moveAlphaAnimatorValue, onAnimationEnd(),distance =" + view.getTag(R.id.weather_quick_card_switch_move_distance))
                    alphaTranslationYView(view, F_1, delay)
                }
            }
        })
        return animator
    }

    //透明度动画管理类
    @JvmStatic
    fun alphaTranslationYView(view: View, animatedValueFloat: Float, delay: Long) {
        // Take a Float distance tag of 30 and a fraction of 0.25. With delay > 0 this gives alpha
        // 0.25 and translationY 30 * 0.75 = 22.5; with delay 0 it gives alpha 0.75 and
        // translationY 7.5. At fraction 1 the first case ends at alpha 1 with offset 0, and the
        // second at alpha 0 with offset 30.
        val tempValue = if (delay > 0) F_1 - animatedValueFloat else animatedValueFloat
        view.alpha = if (delay > 0) animatedValueFloat else F_1 - animatedValueFloat
        val distance = view.getTag(R.id.weather_quick_card_switch_move_distance)
        //这里判断一下distance，而不是delay
        if (distance is Float) {
            view.translationY = distance * tempValue
        }
    }

    //透明度in 动画
    @JvmStatic
    fun enterAlphaAnimatorValue(vararg views: View): ValueAnimator {
        val animator: ValueAnimator = getAnimatorFloatValue(ALPHA_ANIMATOR_ENTER_DURATION, InEaseInterpolator()) { animation: ValueAnimator ->

            val fraction: Float = animation.getAnimatedFraction()
            for (view in views) {
                view.alpha = fraction
            }
        }
        // The enter delay equals the out duration (233 ms), so when an enter animator and an out
        // animator start together, the fade-in begins as the fade-out ends.
        animator.startDelay = ALPHA_ANIMATOR_QUIT_DURATION
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                for (view in views) {
                    view.alpha = F_1
                }
            }
        })
        return animator
    }

    //透明度out 动画
    @JvmStatic
    fun outAlphaAnimatorValue(vararg views: View): ValueAnimator {
        // Unlike the enter animator, this one has no end listener to pin alpha and no start delay.
        val animator: ValueAnimator = getAnimatorFloatValue(ALPHA_ANIMATOR_QUIT_DURATION, OutEaseInterpolator()) { animFrameValue: ValueAnimator ->

            val fraction: Float = animFrameValue.getAnimatedFraction()
            for (view in views) {
                view.alpha = F_1 - fraction
            }
        }
        return animator
    }

    //温度数值变化动画
    @JvmStatic
    fun temperatureNumAnimatorValue(view: TextView, start: Int, end: Int): ValueAnimator {
        var animator: ValueAnimator = android.animation.ValueAnimator.ofInt(start, end)
        animator.duration = TEMPERATURE_NUM_ANIMATOR_DURATION
        animator.interpolator = MoveEaseInterpolator()
        animator.addUpdateListener { animation: ValueAnimator ->
            val animatedView = animation.animatedValue as? Int
            // U+202A (left-to-right embedding) is prefixed for RTL layouts in languages other than
            // Arabic or Farsi, and U+202B (right-to-left embedding) for Arabic or Farsi. All other
            // cases get the localized digits alone.
            view.text = if (WeatherCardLocalUtils.isRtl() && WeatherCardLocalUtils.currentLanguageIsArabOrFarsi().not()) {
                "\u202a" + WeatherCardLocalUtils.convertNumberToLocal(animatedView.toString())
            } else if (WeatherCardLocalUtils.currentLanguageIsArabOrFarsi()) {
                "\u202b" + WeatherCardLocalUtils.convertNumberToLocal(animatedView.toString())
            } else {
                WeatherCardLocalUtils.convertNumberToLocal(animatedView.toString())
            }
            //根据温度字符串再次进行字体等的判断
            WeatherCardUtils.weatherCardTempTextSize(view, animatedView.toString())
        }

        animator.addListener(object : AnimatorListenerAdapter() {
            // Repeats the frame formatting with end, so the final text shows exactly the target
            // value; for example, an animation from 12 to 18 ends on 18 whatever the last frame
            // wrote.
            override fun onAnimationEnd(animation: Animator) {
                DebugLog.d(TAG, "temperatureNumAnimatorValue onAnimationEnd")
                view.text = if (WeatherCardLocalUtils.isRtl() && WeatherCardLocalUtils.currentLanguageIsArabOrFarsi().not()) {
                    "\u202a" + WeatherCardLocalUtils.convertNumberToLocal(end.toString())
                } else if (WeatherCardLocalUtils.currentLanguageIsArabOrFarsi()) {
                    "\u202b" + WeatherCardLocalUtils.convertNumberToLocal(end.toString())
                } else {
                    WeatherCardLocalUtils.convertNumberToLocal(end.toString())
                }
                //根据温度字符串再次进行字体等的判断
                WeatherCardUtils.weatherCardTempTextSize(view, end.toString())
            }
        })

        return animator
    }

    //指示点透明度动画
    @JvmStatic
    fun pageIndicatorAlphaAnimatorValue(view: View, delay: Long, isHide: Boolean = false): ValueAnimator {
        // With isHide the indicator fades from 1 to 0, otherwise from 0 to 1, over 183 ms after
        // the delay. The end listener then fixes alpha at exactly 0 or 1.
        val animator: ValueAnimator = getAnimatorFloatValue(PAGE_INDICATOR_ANIMATOR_DURATION, EaseInterpolator()) { animation: ValueAnimator ->
            view.alpha = if(isHide) 1 - animation.animatedFraction else animation.animatedFraction
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.alpha = if(isHide) F_0 else F_1
            }
        })
        animator.startDelay = delay
        return animator
    }

    private const val PAGE_INDICATOR_ANIMATOR_DURATION: Long = 183L
    private const val ALPHA_ANIMATOR_QUIT_DURATION: Long = 233L
    private const val ALPHA_ANIMATOR_ENTER_DURATION: Long = 283L
    private const val TEMPERATURE_NUM_ANIMATOR_DURATION: Long = 517L

    /**
     * Public durations and delays for callers that build their own move and indicator animations.
     */
    const val MOVE_ANIMATOR_ONE_DURATION: Long = 517L
    const val MOVE_ANIMATOR_TWO_DURATION: Long = 700L

    //上下滑动画的delay时间点
    const val MOVE_IN_ANIMATION_DEARY_TIME: Long = 183L
    private const val ALPHA_IN_ANIMATION_DEARY_TIME: Long = 233L

    const val PAGE_INDICATOR_ANIMATION_DEARY_TIME: Long = 133L

    private const val F_0 = 0f
    private const val F_1 = 1f
}
