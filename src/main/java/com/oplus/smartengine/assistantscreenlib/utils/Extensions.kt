package com.oplus.smartengine.assistantscreenlib.utils

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.IdRes

/**
 * The view is looked up on first access. NONE adds no locking, so read it from one thread only.
 */
fun <V : View> View.bindView(@IdRes idRes: Int) : Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(idRes) }

/**
 * The same lookup for callers that pass the parent view as an argument.
 */
@JvmName("bindViewIn")
fun <V : View> bindView(view: View, @IdRes idRes: Int) : Lazy<V> = view.bindView(idRes)

internal fun View.getColor(@ColorRes colorRes: Int) = context.getColor(colorRes)
