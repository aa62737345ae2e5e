/*
 * A callback that sets the secondary progress of a captured progress bar view, running
 * setSecondaryProgress on the main dispatcher only for ProgressEntity instances.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.ProgressEntity
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SecondaryProgressUpdater(
    private val progressBar: View,
    private val secondaryProgress: Int
) : (ViewEntity) -> Unit {

    override fun invoke(it: ViewEntity) {
        if (it is ProgressEntity) {
            // The launch is not awaited, so the value is applied after invoke returns.
            CoroutineScope(Dispatchers.Main).launch {
                it.setSecondaryProgress(progressBar, secondaryProgress)
            }
        }
    }
}
