/*
 * An ImageView that spins its content with a rotation animation loaded from resources and forced
 * to a constant speed by a linear interpolator. Each start call loads a fresh animation, and stop
 * clears whatever animation the view is running.
 */
package com.oplus.iotui

import android.annotation.SuppressLint
import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

@SuppressLint("AppCompatCustomView")
class RotatableImageView(context: Context) : ImageView(context) {

    /**
     * 旋转动画
     */
    var mRotationAnim: Animation? = null

    /**
     * 开启旋转动画
     */
    fun startRotateAnim() {
        mRotationAnim =
                AnimationUtils.loadAnimation(context, R.anim.anim_circle_rotate)
        val interpolator = LinearInterpolator()
        mRotationAnim?.interpolator = interpolator
        startAnimation(mRotationAnim)
    }

    fun stopRotateAnim() {
        clearAnimation()
    }
}
