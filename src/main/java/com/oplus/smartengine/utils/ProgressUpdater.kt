/*
 * A callback that sets an integer progress on a captured progress bar view, passing the flag that
 * controls animation through to setProgress on the main dispatcher.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.ProgressEntity
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ProgressUpdater(
    private val progressBar: View,
    private val progress: Int,
    private val animateEnable: Boolean
) : (ViewEntity) -> Unit {

    override fun invoke(it: ViewEntity) {
        // The smart cast to ProgressEntity is what exposes the three-argument setProgress, and
        // other entities are skipped.
        if (it is ProgressEntity) {
            CoroutineScope(Dispatchers.Main).launch {
                it.setProgress(progressBar, progress, animateEnable)
            }
        }
    }
}
