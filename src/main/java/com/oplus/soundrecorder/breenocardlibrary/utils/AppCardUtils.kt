/*
 * Shared helpers for the card views: click throttling, layout direction, calls into the provider
 * named by CardDataUtils.providerAuth, a weakly cached package context, and a padding-based way to
 * keep changing text visually centred. State lives in the object and is shared by all callers:
 * lastTime, the weak context cache and one background executor. fixTextFlash delays its correction
 * until the view has a width.
 */
package com.oplus.soundrecorder.breenocardlibrary.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.oplus.soundrecorder.breenocardlibrary.R
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.abs

object AppCardUtils {
    private var wkAppContext: WeakReference<Context>? = null
    private var lastTime = 0L
    /**
     * Single thread, so tasks passed to runBackground run one at a time in submission order.
     */
    private val newSingleThreadExecutor =
        Executors.newSingleThreadExecutor()

    val gson: Gson by lazy { Gson()  }

    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        val interval = currentTime - lastTime
        if (interval > 500) {
            lastTime = currentTime
            return false
        }
        return true
    }

    @JvmStatic
    fun isRTL(): Boolean {
        val direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        return direction == View.LAYOUT_DIRECTION_RTL
    }

    @JvmStatic
    fun Context.doAction(action: String, widgetCode: String): Bundle? {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Q 以下不允许调用
                return null
            }
            val bundle = Bundle()
            bundle.putString("key_widget_code", widgetCode)
            // The inner return leaves doAction with the provider's Bundle, use closes the client
            // first, and a null client yields null.
            return contentResolver.acquireUnstableContentProviderClient(CardDataUtils.providerAuth)?.use {
                return it.call(action, null, bundle)
            }
        } catch (e: Exception) {
            e.log()
        }
        return null
    }

    @JvmStatic
    @JvmName("doActionFor")
    fun doAction(context: Context, action: String, widgetCode: String): Bundle? =
        context.doAction(action, widgetCode)

    var appPackageName: String? = null

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun Context.getAppContext(): Context {
        // The context is cached weakly, so a collected one is rebuilt on the next call;
        // createPackageContext throws NameNotFoundException if the package is absent.
        val ctx = wkAppContext?.get()
        if (null != ctx) {
            return ctx
        }
        val packageContext =
            createPackageContext(appPackageName ?: "com.coloros.soundrecorder", Context.CONTEXT_IGNORE_SECURITY)
        wkAppContext = WeakReference(packageContext)
        return packageContext
    }

    @JvmStatic
    @JvmName("appContextOf")
    fun getAppContext(context: Context): Context = context.getAppContext()

    /**
     * Calls onLayout with the new bounds whenever they change, until the view is detached.
     */
    @JvmStatic
    fun View.doOnLayoutChange(onLayout: (View, Rect) -> Unit) {
        val listener = DoOnLayoutChangeListener().apply {
            newRect = Rect()
            oldRect = Rect()
            this.onLayout = { view, newRect, _ -> onLayout(view, newRect) }
        }
        addOnLayoutChangeListener(listener)
        addOnAttachStateChangeListener(AppCardDoOnLayoutChange(this, listener))
    }

    @JvmStatic
    @SuppressLint("RtlHardcoded")
    fun TextView.fixTextFlash(text: String, force: Boolean = false) {
        // 该办法采用手动设置padding来矫正
        setTag(R.id.tag_textview_old_length, length())
        // The old length was saved just above, before the text is assigned, so
        // fixTextFlashInternal can compare it with the new text's length.
        this.text = text
        // A width of zero or less means there has been no layout yet, so the correction waits for
        // the next layout change.
        if (width <= 0) {
            val tagId = R.id.tag_textview_by_layout_change
            // The tag marks a pending listener, so repeated calls before layout add only one.
            if (getTag(tagId) != null) return

            setTag(tagId, this)
            // 绑定相关事件，在完成layout时再次矫正一次
            val newRect = Rect()
            val oldRect = Rect()
            val onLayoutChange = DoOnLayoutChangeListener().apply {
                this.newRect = newRect
                this.oldRect = oldRect
                // Runs on every later bounds change while the view is attached, and always forces
                // the padding.
                onLayout = { _, _, _ -> this@fixTextFlash.fixTextFlashInternal(true) }
            }
            addOnLayoutChangeListener(onLayoutChange)
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View) {
                    // Detaching removes both listeners and clears the tag, so a later call can
                    // attach them again.
                    removeOnAttachStateChangeListener(this)
                    removeOnLayoutChangeListener(onLayoutChange)
                    setTag(tagId, null)
                }

                override fun onViewAttachedToWindow(v: View) {}
            })
        } else {
            fixTextFlashInternal(force)
        }
    }

    private fun TextView.fixTextFlashInternal(isForced: Boolean = false) {
        val newText = text.toString()
        val newWidth = newText.length
        val oldWidth = getTag(R.id.tag_textview_old_length) as? Int
        // Left gravity plus a computed left padding centres the text by hand: with a width of 200
        // and text measuring 120 px, the padding is 40, and it is clamped at 0 when the text is
        // wider.
        this.gravity = Gravity.LEFT or Gravity.CENTER
        val newPadding = Math.max(0, ((width - paint.measureText(newText)) / 2).toInt())
        // newWidth and oldWidth are character counts, not pixels.
        if (oldWidth == null || newWidth != oldWidth || isForced) {
            setPadding(newPadding, paddingTop, paddingRight, paddingBottom)
        } else {
            // When the length is unchanged, shifts up to the dp5 dimension are ignored.
            if (newPadding != paddingLeft
                && abs((newPadding - paddingLeft).toFloat()) > resources.getDimension(R.dimen.dp5)
            ) {
                setPadding(newPadding, paddingTop, paddingRight, paddingBottom)
            }
        }
    }

    @JvmStatic
    fun getTextSizeScaleRadio(context: Context, width: Int): Float {
        // Scales against a reference of 154: if ScreenUtil.dp2px returns 308 for it, a width of
        // 231 gives 0.75, and an unmeasured width gives 1.
        return if (width <= 0) {
            1.0f
        } else {
            width.toFloat() / ScreenUtil.dp2px(context, 154)
        }
    }

    @JvmStatic
    fun Any.log() {
    }

    @JvmStatic
    @JvmName("logAny")
    fun log(msg: Any) = msg.log()

    @JvmStatic
    fun runBackground(runnable: Runnable) {
        newSingleThreadExecutor.execute(runnable)
    }
}
