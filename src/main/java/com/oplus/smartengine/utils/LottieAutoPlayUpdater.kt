/*
 * A callback that turns Lottie auto-play on or off for a captured view, running setAutoPlay on the
 * main dispatcher each time it is invoked.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.LottieEntity
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LottieAutoPlayUpdater(
    private val lottieView: View,
    private val autoPlay: Boolean
) : (ViewEntity) -> Unit {

    override fun invoke(it: ViewEntity) {
        // A non-Lottie entity makes this a no-op rather than a cast failure.
        if (it is LottieEntity) {
            CoroutineScope(Dispatchers.Main).launch {
                it.setAutoPlay(lottieView, autoPlay)
            }
        }
    }
}
