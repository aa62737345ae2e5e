/*
 * Runnable that invokes the callback with the view only if the view is still reachable. It holds
 * the view weakly, so a pending task does not keep the view alive, and it logs any Exception
 * instead of rethrowing it.
 */
package view.click

import android.view.View
import com.renlano.dragonfly.utils.AppCardUtils
import java.lang.ref.WeakReference

class ViewClickTask(itemView: View, @JvmField val callback: ((View) -> Unit)) : Runnable {
    @JvmField
    val viewRef = WeakReference(itemView)

    override fun run() {
        try {
            viewRef.get()?.let {
                callback(it)
            }
        } catch (e: Exception) {
            AppCardUtils.log(e)
        }
    }
}
