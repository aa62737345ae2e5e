/*
 * Gathers static helpers for an app card widget: resolving and caching a context for a target
 * package, calling a content provider by widget code, click debouncing, a layout-direction check,
 * JSON parsing, debug-only logging and a single background worker. The package name defaults to
 * PACKAGE_NAME until setAppPackageName supplies a non-empty one. appCtx builds its context from
 * that name, so the name should be set before the first appCtx call. Logging stays silent until
 * openDebug is called. fixTextFlash and doOnLayoutChange attach layout listeners to views and pair
 * them with DetachListenerRemover, so the listeners are dropped when the view leaves its window.
 */
package com.renlano.dragonfly.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.google.gson.Gson
import com.renlano.dragonfly.R
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.abs

@Keep
object AppCardUtils {
    private const val TAG = "RecorderAppCard"
    private const val PACKAGE_NAME = "com.coloros.soundrecorder"
    /**
     * Set only by openDebug and never cleared; log checks it on every call.
     */
    private var isDebug = false
    /**
     * A single worker thread, so tasks from runBackground run one at a time in submission order.
     */
    private val newSingleThreadExecutor = Executors.newSingleThreadExecutor()
    private const val CLICK_THRESHOLD = 500
    /**
     * Elapsed realtime of the last click that isFastDoubleClick accepted; it stays 0 until the
     * first one.
     */
    private var lastTime = 0L
    /**
     * Null or empty makes appPackageName fall back to PACKAGE_NAME.
     */
    private var appPackageName: String? = null

    private val gson = Gson()

    const val FLOAT_1_5 = 1.5f
    const val DURATION_250 = 250L
    const val DURATION_5000 = 5000L
    /**
     * Held weakly, so the context can be collected; the next appCtx call then rebuilds it.
     */
    private var wkAppCtx: WeakReference<Context>? = null

    /**
     * Returns the cached context if it is still reachable. Otherwise it creates one for
     * appPackageName() with CONTEXT_IGNORE_SECURITY and caches it. The cache is not keyed by name,
     * so a later name change has no effect while the old context is still held. Throws
     * NameNotFoundException when that package is not installed.
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun Context.appCtx(): Context =
        (wkAppCtx?.get() ?: createPackageContext(appPackageName(), Context.CONTEXT_IGNORE_SECURITY).apply {
            wkAppCtx = WeakReference(this)
        })

    @JvmStatic
    @JvmName("appCtxOf")
    fun appCtx(context: Context): Context = context.appCtx()

    @JvmStatic
    fun appPackageName(): String {
        // An empty name is treated like null.
        val name = if (appPackageName.isNullOrEmpty()) PACKAGE_NAME else appPackageName
        name?.log()
        return name ?: PACKAGE_NAME
    }

    /**
     * Calls the provider method named by action on the AppCardWidgetProvider authority, passing
     * the widget code in the extras under widgetCode. The authority-based ContentResolver.call
     * overload exists only from API 29, so older releases get null. Any exception is logged and
     * also yields null, so callers cannot tell a failure from an empty reply.
     */
    @JvmStatic
    fun Context.doAction(action: String, widgetCode: String): Bundle? =
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentResolver.call(
                    "com.renlano.dragonfly.AppCardWidgetProvider", action, null, Bundle().apply {
                        putString("widgetCode", widgetCode)
                    }
                )
            } else {
                null
            }
        } catch (e: Exception) {
            e.log()
            null
        }

    @JvmStatic
    @JvmName("doActionFor")
    fun doAction(context: Context, action: String, widgetCode: String): Bundle? =
        context.doAction(action, widgetCode)

    /**
     * Runs onLayout only when the bounds reported by a layout pass differ from the previous ones.
     * The listener is removed on the first detach and is not re-added when the view is attached
     * again.
     */
    @JvmStatic
    inline fun View.doOnLayoutChange(crossinline onLayout: (view: View, oldRect: Rect, newRect: Rect) -> Unit) {
        val oldRect = Rect()
        val newRect = Rect()
        val listener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                oldRect.set(left, top, right, bottom)
                newRect.set(oldLeft, oldTop, oldRight, oldBottom)
                if (oldRect != newRect) {
                    onLayout(view, oldRect, newRect)
                }
            }
        }
        addOnLayoutChangeListener(listener)
        // Detaching removes the layout listener, so a view that is attached again needs a new
        // call.
        addOnAttachStateChangeListener(DetachListenerRemover(this, listener))
    }

    /**
     * Sets the text and keeps LEFT gravity, centring the text by hand through the left padding.
     * The padding changes only when it must, so small width changes between updates do not shift
     * where the text starts.
     */
    @JvmStatic
    @SuppressLint("RtlHardcoded")
    fun TextView.fixTextFlash(text: String) {
        // Stores the length before setText, so calPadding compares the previous text length with
        // the new one.
        setTag(R.id.tag_textview_old_length, length())
        setText(text)
        val maxDeltaPadding = resources.getDimension(R.dimen.dp24)//获取文字起始位置移动阈值。

        // Left padding is half the free width: a 300px view with 100px of text gets 100. It is
        // applied only when no length was stored, the length changed, force is set, or the padding
        // drifts by more than the dp24 threshold. A same-length text measuring 110px gives 95, a
        // 5px drift, so the old padding stays unless the threshold is under 5px.
        val calPadding = { force: Boolean ->
            val text = this.text.toString()
            val textLength: Int = text.length
            val oldTextLength = getTag(R.id.tag_textview_old_length) as? Int
            gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            val textWidth = paint.measureText(text)//获取文字尺寸
            val padding = ((width - textWidth) / 2).toInt()
            if (oldTextLength == null//老的文字为空，在切换数据时
                || textLength != oldTextLength//文字长度发生了变化
                || force//强制刷新
                || abs(padding - paddingLeft) > maxDeltaPadding//文字起始位置的偏移量超过阀值
            ) {
                setPadding(padding, paddingTop, paddingRight, paddingBottom)
            }
        }
        // Before measurement the width cannot be used, so the padding is recomputed with force on
        // each real layout change instead.
        if (width <= 0) {//View内部宽度为0时，这个时候可能内部文字长度都为0，所以长度间隔是参考不了的，需要做自动防抖刷新
            val tag = R.id.tag_textview_by_layout_change
            // The tag marks a listener that is already installed; later calls only set the text
            // and rely on that listener, which reads the latest stored length.
            if (getTag(tag) != null) return
            setTag(tag, this)
            val oldRect = Rect()
            val newRect = Rect()
            val listener = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    oldRect.set(left, top, right, bottom)
                    newRect.set(oldLeft, oldTop, oldRight, oldBottom)
                    if (oldRect != newRect) {
                        calPadding(true)
                    }
                }
            }
            addOnLayoutChangeListener(listener)
            addOnAttachStateChangeListener(DetachListenerRemover(this, listener))
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    removeOnAttachStateChangeListener(this)
                    // Clearing the tag on detach lets a later call with width 0 install fresh
                    // listeners, since DetachListenerRemover has already removed the old one.
                    setTag(tag, null)
                }
            })
        } else {
            calPadding(false)
        }
    }

    @JvmStatic
    @JvmName("fixTextFlashOf")
    fun fixTextFlash(textView: TextView, text: String) = textView.fixTextFlash(text)

    @JvmStatic
    fun <T> fromJson(json: String, cls: Class<T>): T = gson.fromJson(json, cls)

    /**
     * A click counts as fast when it comes within 500 ms of the last accepted one, and fast clicks
     * do not move lastTime. Clicks at 1000, 1400 and 1600 give false, true and false, because 1600
     * is 600 ms after 1000.
     */
    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastTime <= CLICK_THRESHOLD) {
            return true
        }
        lastTime = currentTime
        return false
    }

    @JvmStatic
    fun isRTL(): Boolean =
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    /**
     * Exceptions are logged with their stack trace and an empty message; anything else is logged
     * through toString. Nothing is logged until openDebug is called.
     */
    @JvmStatic
    fun Any.log() {
        if (isDebug) {
            if (this is Exception) {
                Log.i(TAG, "", this)
            } else {
                Log.i(TAG, this.toString())
            }
        }
    }

    @JvmStatic
    @JvmName("logAny")
    fun log(msg: Any) = msg.log()

    @JvmStatic
    fun openDebug() {
        isDebug = true
    }

    /**
     * A rejected task is caught and logged, so it is dropped without notice while debug is off.
     */
    @JvmStatic
    fun runBackground(runnable: Runnable) {
        try {
            newSingleThreadExecutor.execute(runnable)
        } catch (e: Exception) {
            e.log()
        }
    }

    @JvmStatic
    fun setAppPackageName(name: String?) {
        appPackageName = name
    }
}
