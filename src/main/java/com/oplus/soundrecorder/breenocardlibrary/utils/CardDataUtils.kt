/*
 * Fetches card data from the content provider and pushes it to every registered SmallCardLayout.
 * register stores the application context, holds layouts as weak references and installs one
 * content observer. Each change notification, or a direct obtainData call, queries the provider on
 * the AppCardUtils background thread, parses the JSON into SmallCardData and calls refreshData on
 * each live layout from that same thread.
 */
package com.oplus.soundrecorder.breenocardlibrary.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.oplus.soundrecorder.breenocardlibrary.bean.SmallCardData
import com.oplus.soundrecorder.breenocardlibrary.utils.AppCardUtils.log
import com.oplus.soundrecorder.breenocardlibrary.views.SmallCardLayout
import java.lang.ref.WeakReference

object CardDataUtils {
    private val CONTENT_URI = Uri.parse("content://com.renlano.common.provider.recorder.smallcard")
    const val providerAuth = "com.renlano.common.provider.recorder.smallcard"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Change callbacks arrive on the main thread but only schedule background work.
     */
    private val contentObserver = object : ContentObserver(mainHandler) {
        override fun onChange(selfChange: Boolean) {
            obtainData()
        }
    }
    private val listeners = mutableListOf<WeakReference<SmallCardLayout>>()

    private var applicationContext: Context? = null
    private var isRegister = false

    @JvmStatic
    fun obtainData() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Q 以下不允许调用
            return
        }
        AppCardUtils.runBackground {
            try {
                // Before any register call the context is null, so the result and the JSON are
                // null and Gson returns null, which skips the refresh.
                val result = applicationContext?.contentResolver
                    ?.call(providerAuth, "refresh_data", null, null)
                     val json = result?.getString("data", "")
                    // The list is copied under the lock so that refreshData runs without holding
                    // it.
                    AppCardUtils.gson.fromJson(json, SmallCardData::class.java)?.let { smallCardData ->
                        synchronized(listeners) { ArrayList(listeners) }.forEach { it.get()?.refreshData(smallCardData) }
                    }
            }catch (e: Exception) {
                e.log()
            }
        }
    }

    @JvmStatic
    fun register(context: Context, smallCardLayout: SmallCardLayout) {
        applicationContext = context.applicationContext
        synchronized(listeners) {
            // Cleared references are pruned, and a layout that is already present is not added
            // twice.
            listeners.removeIf { it.get() == null }
            if (listeners.firstOrNull { it.get() == smallCardLayout } == null) {
                listeners.add(WeakReference(smallCardLayout))
            }
        }
        if (!isRegister) {
            try {
                context.applicationContext.contentResolver.registerContentObserver(
                    CONTENT_URI,
                    true,
                    contentObserver
                )
                // Set only after success, so a failed registration is retried by the next register
                // call.
                isRegister = true
            } catch (e: Exception) {
                e.log()
            }
        }
    }

    @JvmStatic
    fun unregister(context: Context, smallCardLayout: SmallCardLayout) {
        synchronized(listeners) { listeners.removeIf { it.get() == null || it.get() == smallCardLayout } }
        // The observer stays registered until no layouts remain.
        if (listeners.isEmpty()) {
            if (isRegister) {
                try {
                    context.applicationContext.contentResolver
                        .unregisterContentObserver(contentObserver)
                    isRegister = false
                } catch (e: Exception) {
                    e.log()
                }
            }
        }
    }
}
