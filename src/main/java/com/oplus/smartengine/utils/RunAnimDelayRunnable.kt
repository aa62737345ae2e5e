/*
 * Runnable that runs ApiUtils animation on the held view when executed.
 */
package com.oplus.smartengine.utils

import android.view.View

/**
 * 延时执行动画的[Runnable]
 */
class RunAnimDelayRunnable(private val view: View) : Runnable {
    override fun run() {
        ApiUtils.runAnim(view)
    }
   
}
