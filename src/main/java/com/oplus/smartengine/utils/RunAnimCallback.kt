/*
 * Callback that runs a constraint entity's animation on the held view; view must be non-null
 * whenever an animation actually runs, or the !! throws.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.ConstraintEntity
import com.oplus.smartengine.entity.ViewEntity

/**
 * 在限制点执行动画的回调
 */
private class RunAnimCallback(private val fromVisible: Boolean, private val view: View?) :
    (ViewEntity) -> Unit {
    override fun invoke(viewEntity: ViewEntity) {
        if (viewEntity !is ConstraintEntity) {
            return
        }
        // On a visibility trigger only auto-animated entities run, once each, because the flag is
        // set before running; any other trigger always runs.
        if (fromVisible) {
            if (viewEntity.mAutoAnim) {
                if (!viewEntity.mAlreadyRunAutoAnim) {
                    viewEntity.mAlreadyRunAutoAnim = true
                    ApiUtils.runAnim(view!!, viewEntity)
                }
            }
        } else {
            ApiUtils.runAnim(view!!, viewEntity)
        }
    }
}
