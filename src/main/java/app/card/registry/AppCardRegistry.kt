/*
 * Keeps weak references to AppCardLayout instances and pushes fresh AppCardData to them whenever
 * the card provider's content changes. The first successful register call attaches one
 * ContentObserver to the provider Uri, and unregister detaches it once the list is empty. The
 * observer's handler runs on the main looper, so onDataChanged starts there. On Android Q and
 * later it moves refreshAllLayouts to a background thread. That method fetches JSON through the
 * provider's "refresh_data" call and hands the parsed result to every live layout. The fetch
 * depends on appContext, which is only set by register.
 */
package app.card.registry

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.renlano.dragonfly.bean.AppCardData
import com.renlano.dragonfly.utils.AppCardUtils
import com.renlano.dragonfly.view.AppCardLayout
import java.lang.ref.WeakReference

object AppCardRegistry {
    /**
     * Weak references let a layout be collected without unregister being called; every access to
     * this list is wrapped in synchronized(layouts).
     */
    val layouts = ArrayList<WeakReference<AppCardLayout>>()
    val dataObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        public override fun onChange(selfChange: Boolean) {
            onDataChanged()
        }
    }

    val providerUri = Uri.parse("content://com.renlano.dragonfly.AppCardWidgetProvider")

    /**
     * Guards against attaching the same observer twice and against detaching it when it was never
     * attached.
     */
    var observerRegistered = false

    var appContext: Context? = null

    /**
     * 注册一个AppCardLayout，并在首次注册时注册observer监听数据变更
     */
    fun register(context: Context, layout: AppCardLayout) {
        appContext = context.applicationContext
        synchronized(layouts) {
            // Cleared references are pruned first, so they are not counted when the duplicate
            // check runs.
            layouts.removeIf { it.get() == null }
            // Registering the same layout twice keeps only one entry.
            if (layouts.none { it.get() == layout }) {
                layouts.add(WeakReference(layout))
            }
        }
        if (!observerRegistered) {
            try {
                context.applicationContext.contentResolver.registerContentObserver(providerUri, true, dataObserver)
                // The flag is set only after a successful call, so a failed attempt is retried on
                // the next register.
                observerRegistered = true
            } catch (e: Exception) {
                AppCardUtils.log(e)
            }
        }
    }

    /**
     * 注销AppCardLayout，当所有卡片都注销时移除observer
     */
    fun unregister(context: Context, layout: AppCardLayout) {
        synchronized(layouts) { layouts.removeIf { it.get() == null || it.get() == layout } }
        if (layouts.isEmpty() && observerRegistered) {
            try {
                context.applicationContext.contentResolver.unregisterContentObserver(dataObserver)
                observerRegistered = false
            } catch (e: Exception) {
                AppCardUtils.log(e)
            }
        }
    }

    fun onDataChanged() {
        // Below Android Q, a change notification triggers no refresh.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        AppCardUtils.runBackground { refreshAllLayouts() }
    }

    /**
     * 通过ContentProvider的refresh_data获取数据并通过refreshData配置到所有Layout
     */
    fun refreshAllLayouts() {
        try {
            // Before any register call, appContext is null and ext is null.
            val ext = appContext?.contentResolver?.call(
                "com.renlano.dragonfly.AppCardWidgetProvider",
                "refresh_data", null, null
            )
            // A missing bundle or missing key becomes an empty string; if fromJson yields null,
            // the refresh stops without touching any layout.
            val jsonStr = ext?.getString("data", "") ?: ""
            val data = AppCardUtils.fromJson(jsonStr, AppCardData::class.java) ?: return
            val snapshot = synchronized(layouts) { ArrayList(layouts) }
            for (i in 0 until snapshot.size) {
                // A copy taken under the lock is iterated, so register and unregister do not
                // disturb the loop.
                snapshot.getOrNull(i)?.get()?.refreshData(data)
            }
        } catch (e: Exception) {
            AppCardUtils.log(e)
        }
    }
}
