/*
 * Runs a view callback later without keeping the view alive, and logs any exception the callback
 * throws.
 */
package com.oplus.soundrecorder.breenocardlibrary.runnable

import android.view.View
import com.oplus.soundrecorder.breenocardlibrary.utils.AppCardUtils.log
import java.lang.ref.WeakReference

class SmallCardRunnable(itemView: View, private val function: (v: View) -> Unit) : Runnable {

    private val viewWK = WeakReference(itemView)

    override fun run() {
        try {
            // Does nothing once the view has been collected.
            viewWK.get()?.let {
                function(it)
            }
        } catch (e: Exception) {
            e.log()
        }
    }
}
