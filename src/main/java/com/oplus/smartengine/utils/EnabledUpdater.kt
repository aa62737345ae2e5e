/*
 * Wraps a captured view and enabled flag as a (ViewEntity) -> Unit callback that applies
 * setEnabled to whichever entity it receives.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class EnabledUpdater(
    private val bgView: View,
    private val enabled: Boolean
) : (ViewEntity) -> Unit {

    override fun invoke(it: ViewEntity) {
        // Each call creates a new main-thread scope, so invoke returns without waiting, and
        // nothing keeps the job to cancel it.
        CoroutineScope(Dispatchers.Main).launch {
            it.setEnabled(bgView, enabled)
        }
    }
}
