package com.oplus.iotui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.oplus.smartengine.ResourceParser

/**
 * Resource and provider helpers of the device cards. Names are looked up in the card package's
 * context, which the engine hands each entity as mAppContext.
 */
object ResourceHelp {
    private const val TAG = "ResourceHelp"
    private const val DRAWABLE_TYPE = "@drawable/"

    fun isContentProviderUri(uri: String?): Boolean {
        return uri != null && uri.startsWith("content://")
    }

    /**
     * Hands a click or change to the device app's provider. A missing provider or a bad uri is logged,
     * never thrown into the view's click handling.
     */
    fun parseAndCall(context: Context, uri: String, method: String, extras: Bundle): Bundle? {
        return try {
            context.contentResolver.call(Uri.parse(uri), method, null, extras)
        } catch (e: Exception) {
            Log.w(TAG, "call $method on $uri failed: $e")
            null
        }
    }

    /** A content:// image from its provider, an "@drawable/" or "?attr/" name in [appContext], else null. */
    fun parseDrawable(context: Context, appContext: Context?, value: String?): Drawable? =
        if (value.isNullOrEmpty()) null else ResourceParser.parseDrawable(null, context, appContext, null, value)

    /** [resName] is the full "@drawable/name"; [idMaps] names win over the package lookup. */
    fun getDrawable(context: Context?, resName: String?, idMaps: HashMap<String, Int>?): Drawable? {
        if (resName.isNullOrEmpty() || context == null) {
            return null
        }
        val name = resName.removePrefix(DRAWABLE_TYPE)
        val id = idMaps?.get(name)?.takeIf { it != 0 } ?: ResourceParser.getResourceId(context, name, "drawable")
        return getDrawable(context, id)
    }

    fun getDrawable(context: Context?, resId: Int): Drawable? {
        if (context == null || resId == 0) {
            return null
        }
        return try {
            context.resources.getDrawable(resId, context.theme)
        } catch (e: Exception) {
            Log.w(TAG, "no drawable $resId in ${context.packageName}")
            null
        }
    }

    /** The colour of theme attribute [attr] (a name) in [context]'s theme, or null. */
    fun getAttibuteColor(context: Context?, attr: String): ColorStateList? {
        val id = ResourceParser.getResourceId(context, attr, "attr")
        if (context == null || id == 0) {
            return null
        }
        val array = context.obtainStyledAttributes(intArrayOf(id))
        return try {
            array.getColorStateList(0)
        } finally {
            array.recycle()
        }
    }
}
