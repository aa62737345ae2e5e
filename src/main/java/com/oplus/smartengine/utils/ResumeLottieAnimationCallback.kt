/*
 * Callback that resumes a visited Lottie entity's animation on the view given at construction, and
 * skips entities of other types.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.LottieEntity
import com.oplus.smartengine.entity.ViewEntity

/**
 * 恢复Lottie动画
 */
private class ResumeLottieAnimationCallback(private val lottieAnimationView: View) :
    (ViewEntity) -> Unit {
    override fun invoke(viewEntity: ViewEntity) {
        if (viewEntity !is LottieEntity) {
            return
        }
        viewEntity.resumeAnimation(lottieAnimationView)
    }

}
