package com.oplus.smartengine.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.oplus.smartengine.utils.LogD

/**
 * Watches package replacements and installs, and tells the callbacks which package changed.
 */
object CardPackageManager {

    private val mCallbacks = ArrayList<CardPackageCallback>()

    /** The application context the receiver is registered on. */
    @Volatile
    private var mRegisteredContext: Context? = null

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val packageName = intent.data?.schemeSpecificPart ?: return
            if (LogD.showLog()) LogD.log("CardPackageManager ${intent.action} $packageName")
            synchronized(mCallbacks) { ArrayList(mCallbacks) }.forEach { it.onReplace(packageName) }
        }
    }

    fun addCallback(callback: CardPackageCallback) {
        synchronized(mCallbacks) {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback)
            }
        }
    }

    /**
     * Registers the receiver once, on the application context.
     */
    fun registerPackageReceiver(context: Context) {
        val appContext = context.applicationContext ?: context
        if (mRegisteredContext === appContext) return
        synchronized(this) {
            if (mRegisteredContext === appContext) return
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_REPLACED)
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addDataScheme("package")
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                appContext.registerReceiver(mReceiver, filter)
            }
            mRegisteredContext = appContext
        }
    }
}
