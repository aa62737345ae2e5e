package com.heytap.health.extenalcard.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * Walking figure: a Lottie animation (set by the layout) that fades in while it plays from the start.
 */
class WalkingLottieView(context: Context, attrs: AttributeSet?) : LottieAnimationView(context, attrs) {

    fun startAni(fadeDuration: Long) {
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(fadeDuration).start()
        cancelAnimation()
        progress = 0f
        playAnimation()
    }
}
