/*
 * A callback that moves a captured Lottie view to a fixed float progress; the setProgress call is
 * launched on the main dispatcher.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.LottieEntity
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LottieProgressUpdater(
    private val lottieView: View,
    private val progress: Float
) : (ViewEntity) -> Unit {

    override fun invoke(it: ViewEntity) {
        // Only LottieEntity is handled, and every other entity type is ignored without error.
        if (it is LottieEntity) {
            CoroutineScope(Dispatchers.Main).launch {
                it.setProgress(lottieView, progress)
            }
        }
    }
}
