/*
 * Turns loosely typed view attribute values (resource reference strings such as "@color/x" or
 * "?attr/y", unit-suffixed size strings, raw numbers, content URIs and JSON objects) into Android
 * colors, sizes, fractions, strings, drawables, text appearances and state-list animators. Each
 * public parse method picks a case from the value's runtime type and string prefix, strips the
 * prefix with getResName, and resolves the name to an id through parserId. parserId tries the
 * SmartApiInfo idMaps first and falls back to Resources.getIdentifier against the given context's
 * package. Most lookups are done against appContext, while the density for unit conversions comes
 * from context.
 */
package com.oplus.smartengine

import android.animation.AnimatorInflater
import android.animation.StateListAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import com.oplus.smartengine.entity.GradientDrawableEntity
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.manager.UriImageLruCache
import com.oplus.smartengine.utils.LogD
import com.oplus.smartengine.utils.SmartContextWrapper
import com.oplus.smartengine.utils.Utils
import com.oplus.smartengine.utils.getStringValue
import com.oplus.smartengine.utils.isContentProviderUri
import com.oplus.smartsdk.SmartApiInfo
import org.json.JSONObject

/**
 * Stateless singleton: every method works only on its arguments, except for the shared
 * UriImageLruCache used for content-URI drawables.
 */
object ResourceParser {

    /**
     * Returns a style resource id for a text appearance, or 0 when it cannot be resolved. An Int
     * is taken as an id that is already resolved. A String is resolved only when appContext is
     * present, and only for the four prefixes checked below; any other string gives 0.
     */
    fun parseTextAppearance(context: Context, appContext: Context?, apiInfo: SmartApiInfo?, value: Any?): Int {
        val item = value ?: return 0
        if (item is Int) {
            return item
        }
        if (item is String) {
            var textAppearance = 0
            if (appContext != null) {
                val curStr = item.toString()
                // Attribute forms name a theme attribute rather than a style, so the attribute id
                // is resolved first and then turned into the style it points to in the current
                // theme.
                if (isAttrRes(curStr)) {
                    val resId: Int = getResourceId(appContext, getResName(curStr, "?attr/"), "attr")
                    textAppearance = getStyleIdByAttr(appContext, resId)
                } else if (isStyleRes(curStr)) {
                    textAppearance = getResourceId(appContext, getResName(curStr, "@style/"), "style")
                } else if (isAndroidStyleRes(curStr)) {
                    textAppearance = getResourceId(appContext, getResName(curStr, "@android:style/"), "style", "android")
                } else if (isAndroidAttrRes(curStr)) {
                    val resId: Int = getResourceId(appContext, getResName(curStr, "?android:attr/"), "attr", "android")
                    textAppearance = getStyleIdByAttr(appContext, resId)
                }
                return textAppearance
            }
        }
        return 0
    }

    fun getStyleIdByAttr(appContext: Context, resId: Int): Int {
        var styleId = 0
        try {
            // The one-element array means index 0 of the TypedArray is that attribute.
            val typedArray: TypedArray = appContext.obtainStyledAttributes(intArrayOf(resId)) ?: return styleId
            try {
                styleId = typedArray.getResourceId(0, 0)
            } finally {
                typedArray.recycle()
            }
        } catch (ex: Exception) {
            styleId = 0
        }
        return styleId
    }

    /**
     * Returns null for null input, for unsupported types and for unparseable strings. A resource
     * or attribute name that is not found still gives opaque black, through getColorValue and
     * getAttibuteColor.
     */
    fun parseColor(
        context: Context,
        appContext: Context?,
        apiInfo: SmartApiInfo?,
        value: Any?
    ): ColorStateList? {
        val item: Any = value ?: return null
        if (item is String) {
            if (isColorRes(item)) {
                return getColorValue(appContext, getResName(item, "@color/"), apiInfo?.idMaps)
            } else if (isAttrRes(item)) {
                // Both branches make the same call, so the theme-id flag does not change the
                // result here.
                return if (SmartContextWrapper.mHasThemeId)
                    getAttibuteColor(appContext, getResName(item, "?attr/"))
                else
                    getAttibuteColor(appContext, getResName(item, "?attr/"))
            } else {
                // Plain color strings go through Color.parseColor, such as "#FF0000" or
                // "#80FF0000" with alpha first. A string it rejects falls through to null.
                try {
                    return ColorStateList.valueOf(Color.parseColor(item))
                } catch (e: Exception) {
                    // No operation
                }
            }
            return null
        } else if (item is Int) {
            // An Int is taken as a packed ARGB color, not as a resource id.
            return ColorStateList.valueOf(item)
        }
        return null
    }

    /**
     * Returns the default (unselected-state) color of the parsed list. When nothing could be
     * parsed it returns 0, which is fully transparent.
     */
    fun parseColorInt(
        context: Context,
        appContext: Context?,
        apiInfo: SmartApiInfo?,
        value: Any?
    ): Int {
        val color = parseColor(context, appContext, apiInfo, value)
        return color?.defaultColor ?: 0
    }

    fun parseSize(
        context: Context,
        appContext: Context?,
        apiInfo: SmartApiInfo?,
        value: Any?,
        defaultUnit: Int = TypedValue.COMPLEX_UNIT_DIP
    ): Float {
        val item = value ?: return 0f
        if (item is Int) {
            // 默认是dp
            return TypedValue.applyDimension(
                defaultUnit,
                item.toFloat(),
                context.resources.displayMetrics
            )
        }
        if (item is Double) {
            // 默认是dp
            return TypedValue.applyDimension(
                defaultUnit,
                item.toFloat(),
                context.resources.displayMetrics
            )
        }
        if (item is Float) {
            // 默认是dp
            return TypedValue.applyDimension(
                defaultUnit,
                item,
                context.resources.displayMetrics
            )
        }
        if (item is String) {
            if (isDimenRes(item)) {
                return getDimensionValueF(appContext, getResName(item, "@dimen/"), apiInfo?.idMaps) ?: 0f
            } else {
                // "px" values are returned as written with no scaling, e.g. "10px" gives 10f. This
                // check comes before the others.
                if (item.endsWith("px")) {
                    return item.substring(0, item.length - 2).toFloat()
                }
                // Two characters are cut for both suffixes, so "16dp" parses "16" and converts it
                // as dip.
                if (item.endsWith("dp") || item.endsWith("dip")) {
                    return TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        item.substring(0, item.length - 2).toFloat(),
                        context.resources.displayMetrics
                    )
                }
                if (item.endsWith("sp")) {
                    return TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        item.substring(0, item.length - 2).toFloat(),
                        context.resources.displayMetrics
                    )
                }
                if (item.endsWith("pt")) {
                    return TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PT,
                        item.substring(0, item.length - 2).toFloat(),
                        context.resources.displayMetrics
                    )
                }
                // "in" means inches: "1in" gives the screen's xdpi in pixels.
                if (item.endsWith("in")) {
                    return TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_IN,
                        item.substring(0, item.length - 2).toFloat(),
                        context.resources.displayMetrics
                    )
                }
                if (item.endsWith("mm")) {
                    return TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_MM,
                        item.substring(0, item.length - 2).toFloat(),
                        context.resources.displayMetrics
                    )
                }
                // A string with no recognised suffix is read as a number in defaultUnit. Only this
                // unitless parse is wrapped in a try, so a non-number here yields 0f.
                try {
                    // 默认是dp
                    return TypedValue.applyDimension(
                        defaultUnit,
                        item.toFloat(),
                        context.resources.displayMetrics
                    )
                } catch (ex: Exception) {
                    // not a number, fall back to 0
                }
            }
        }
        return 0f
    }

    fun isFraction(res: String): Boolean {
        return isFractionRes(res) || res.endsWith("%")
    }

    fun parseFraction(appContext: Context?, apiInfo: SmartApiInfo?, resName: String): Float {
        return if (isFractionRes(resName)) {
            getFraction(appContext, getResName(resName, "@fraction/"), apiInfo?.idMaps)
        } else if (resName.endsWith("%")) {
            (resName.substring(0, resName.length - 1).toFloat() / 100)
        } else {
            0f
        }
    }

    fun parseString(appContext: Context?, apiInfo: SmartApiInfo?, resName: String): String? {
        return if (isStringRes(resName)) {
            getString(appContext, getResName(resName, "@string/"), apiInfo?.idMaps)
        } else {
            if (resName == "@null") null else resName
        }
    }

    fun parseDrawable(viewEntity: ViewEntity?, context: Context, appContext: Context?, apiInfo: SmartApiInfo?, value: Any?): Drawable? {
        if (value == null) {
            return null
        }
        if (value is String) {
            val item = value as String
            if (item.isContentProviderUri()) {
                if (LogD.showLog()) {
                    LogD.log("ResourceParser parseDrawable $value")
                }
                // The cache key is the card identity plus the URI string. The same URI used by
                // different cards is therefore cached separately, and entries without a view
                // entity share the "" key.
                var componentName = viewEntity?.mCardIdentify ?: ""
                val cache = UriImageLruCache
                var cachedDrawable = cache.get(componentName, item, true)
                if (cachedDrawable != null) {
                    if (LogD.showLog()) {
                        LogD.log("ResourceParser get from cache")
                    }

                    return cachedDrawable
                }
                var uri = Uri.parse(item)
                // The bitmap is loaded with viewEntity and context, and only a successful load is
                // wrapped and cached. A failed load returns null and leaves nothing in the cache,
                // so the next call retries.
                val bitmap: Bitmap? = Utils.getBitmapByFP(viewEntity, context, uri)
                return if (bitmap != null) {
                    cachedDrawable = BitmapDrawable(context.resources, bitmap)
                    cache.put(componentName, item, cachedDrawable)
                    cachedDrawable
                } else {
                    null
                }
            } else if (isDrawableRes(item)) {
                return getDrawable(appContext, getResName(value, "@drawable/"), apiInfo?.idMaps)
            } else if (isAttrRes(item)) {
                return getAttibuteDrawable(appContext, getResName(value, "?attr/"))
            }
            return null
        } else if (value is Int) {
            // An Int is taken as a drawable resource id in appContext, not as a color.
            return getDrawable(appContext, value)
        } else if (value is JSONObject) {
            val type: String? = getStringValue(value, "type", null)
            if (type == "gradientDrawable") {
                val gradient: GradientDrawableEntity = GradientDrawableEntity(value, context, appContext, apiInfo)
                return gradient.getDrawable()
            }
            return null
        }
        return null
    }


    fun parseStateListAnimator(
        context: Context,
        appContext: Context?,
        apiInfo: SmartApiInfo?,
        value: Any?
    ): StateListAnimator? {
        if (value is String) {
            val curStr = value as String
            return if (isAnimatorRes(curStr)) {
                getStateListAnimator(appContext, getResName(curStr, "@animator/"), apiInfo?.idMaps)
            } else null
        } else if (value is Int) {
            return getStateListAnimator(appContext, value)
        }
        return null
    }

    /**
     * Returns null when the id cannot be resolved or there is no context.
     */
    private fun getString(context: Context?, resName: String, idMaps: HashMap<String, Int>?): String? {
        val resIds: Int = parserId(context, resName, "string", idMaps)
        if (resIds != 0 && context?.resources != null) {
            return context.resources.getString(resIds)
        }
        return null
    }

    /**
     * A base and pbase of 1 give the raw fraction value for both plain and percent-of-parent
     * forms.
     */
    private fun getFraction(context: Context?, resName: String, idMaps: HashMap<String, Int>?): Float {
        val resIds: Int = parserId(context, resName, "fraction", idMaps)
        if (resIds != 0 && context?.resources != null) {
            return context.resources.getFraction(resIds, 1, 1)
        }
        return 0f
    }

    /**
     * Name-based lookup that hands the resolved id to the id overload, so both paths share its
     * theme and error handling.
     */
    private fun getDrawable(context: Context?, resName: String, idMaps: HashMap<String, Int>?): Drawable? {
        val resIds: Int = parserId(context, resName, "drawable", idMaps)
        return if (resIds == 0 || context?.resources == null) null else getDrawable(context, resIds)
    }

    /**
     * Loads with the context's theme so that theme attributes referenced inside the drawable
     * resolve. Any exception is logged and turns into null.
     */
    private fun getDrawable(context: Context?, resId: Int): Drawable? {
        if (resId == 0 || context?.resources == null) {
            return null
        }
        var drawable: Drawable? = null
        try {
            drawable = context.resources.getDrawable(resId, context.theme)
        } catch (ex: Exception) {
            if (LogD.showLog()) {
                LogD.log(
                    "getDrawable don't find:" + resId + " in package:" + context.packageName + ", ex:" + ex.stackTraceToString()
                )
            }
            drawable = null
        }
        //debug
        val bd: BitmapDrawable? = drawable as? BitmapDrawable
        if (bd != null) {
            if (LogD.showLog()) {
                if (bd.alpha == 0) {
                    LogD.log(
                        "BitmapDrawable's alpha is 0, id:" + resId + " in package:" + context.packageName + ", bitmap.hasAlpha=" + bd.bitmap?.hasAlpha() + ", bitmap.width=" + bd.bitmap?.width + ", bitmap.height=" + bd.bitmap?.height
                    )
                }
            }
        }

        return drawable
    }

    /**
     * Returns the dimension in pixels as converted by Resources, or null when the id is unknown or
     * the lookup throws. parseSize maps that null to 0f.
     */
    private fun getDimensionValueF(
        context: Context?,
        resName: String,
        idMaps: HashMap<String, Int>?
    ): Float? {
        val resIds: Int = parserId(context, resName, "dimen", idMaps)
        if (resIds != 0 && context?.resources != null) {
            try {
                return context.resources.getDimension(resIds)
            } catch (ex: Exception) {
                if (LogD.showLog()) {
                    LogD.log(
                        "getDimensionValueF don't find:" + resName + " in package:" + context.packageName + ", ex:" + ex.stackTraceToString()
                    )
                }
                return null
            }
        }
        return null
    }

    /**
     * Resolves a resource name to an id. An id in idMaps wins; otherwise the name is looked up in
     * the context's own package. For example, with idMaps {"icon_bg" to 0x7f080012} the mapped id
     * is returned without calling getIdentifier. A mapped value of 0 counts as missing and also
     * falls back. The result is 0 when neither path finds the name.
     */
    private fun parserId(
        context: Context?,
        resName: String,
        resType: String,
        idMaps: HashMap<String, Int>?
    ): Int {
        val resIds = if (idMaps?.containsKey(resName) == true) {
            idMaps[resName]!!.toInt()
        } else {
            0
        }
        val resFinalId = if (resIds == 0) {
            getResourceId(context, resName, resType)
        } else {
            resIds
        }
        if (resFinalId == 0) {
            if (LogD.showLog()) {
                LogD.log("don't find resName:" + resName)
            }
        }
        return resFinalId
    }

    /**
     * Wraps Resources.getIdentifier, which returns 0 for unknown names. packName defaults to the
     * context's package; the "android" package is passed for framework styles and attributes. A
     * null context or an empty name short-circuits to 0.
     */
    fun getResourceId(context: Context?, resName: String, type: String, packName: String? = null): Int {
        if (context == null || resName.isEmpty()) {
            return 0
        } else {
            return context!!.resources.getIdentifier(resName, type, packName ?: context!!.packageName)
        }
    }

    /**
     * Unlike most getters here, this one gives opaque black when the name cannot be resolved. It
     * gives null only when the color lookup itself throws.
     */
    private fun getColorValue(m_packageContext: Context?, resName: String, idMaps: HashMap<String, Int>?): ColorStateList? {
        val color: Int = parserId(m_packageContext, resName, "color", idMaps)
        if (color != 0 && m_packageContext?.resources != null) {
            try {
                return m_packageContext.resources.getColorStateList(color, m_packageContext.theme)
            } catch (ex: Exception) {
                if (LogD.showLog()) {
                    LogD.log(
                        "getColorValue don't find:" + resName + " in package:" + m_packageContext.packageName + ", ex:" + ex.stackTraceToString()
                    )
                }
                return null
            }
        }
        return ColorStateList.valueOf(Color.BLACK)
    }

    /**
     * Drops the first prefix.length characters without checking them. Callers must first confirm
     * the prefix with the matching is*Res check, or the wrong characters are cut.
     */
    private fun getResName(value: String, prefix: String): String {
        return value.substring(prefix.length)
    }

    private fun isDrawableRes(value: String): Boolean {
        return value.startsWith("@drawable/")
    }

    private fun isColorRes(value: String): Boolean {
        return value.startsWith("@color/")
    }

    private fun isAttrRes(value: String): Boolean {
        return value.startsWith("?attr/")
    }

    private fun isAndroidStyleRes(value: String): Boolean {
        return value.startsWith("@android:style/")
    }

    private fun isAndroidAttrRes(value: String): Boolean {
        return value.startsWith("?android:attr/")
    }

    private fun isStyleRes(value: String): Boolean {
        return value.startsWith("@style/")
    }

    private fun isDimenRes(value: String): Boolean {
        return value.startsWith("@dimen/")
    }

    private fun isStringRes(value: String): Boolean {
        return value.startsWith("@string/")
    }

    private fun isFractionRes(value: String): Boolean {
        return value.startsWith("@fraction/")
    }

    private fun isAnimatorRes(value: String): Boolean {
        return value.startsWith("@animator/")
    }

    /**
     * Resolves a "?attr/" name in appContext's own package, then reads that attribute's drawable
     * from appContext's theme. It returns null for a missing context, an unknown attribute, an
     * unset value or an exception.
     */
    private fun getAttibuteDrawable(appContext: Context?, value: String): Drawable? {
        if (appContext == null) {
            return null
        }
        val resId: Int = getResourceId(appContext, value, "attr")
        if (resId != 0) {
            var typedArray: TypedArray? = null
            try {
                typedArray = appContext.obtainStyledAttributes(intArrayOf(resId))
                if (typedArray != null) {
                    val drawable: Drawable? = typedArray.getDrawable(0)
                    if (drawable != null) {
                        return drawable
                    }
                }
            } catch (ex: Exception) {
                if (LogD.showLog()) {
                    LogD.log(
                        "getAttibuteColor don't find:" + value + " in package:" + appContext.packageName + ", ex:" + ex.stackTraceToString()
                    )
                }
            } finally {
                // Recycling in finally also covers the early return of the drawable inside the
                // try.
                typedArray?.recycle()
            }
        }
        return null
    }

    /**
     * Theme-attribute counterpart of getColorValue. An unknown attribute, an unset value or an
     * exception all give opaque black, and only a null appContext gives null.
     */
    private fun getAttibuteColor(appContext: Context?, value: String): ColorStateList? {
        if (appContext == null) {
            return null
        }
        val resId: Int = getResourceId(appContext, value, "attr")
        if (resId == 0) {
            return ColorStateList.valueOf(Color.BLACK)
        }
        var typedArray: TypedArray? = null
        try {
            typedArray = appContext!!.obtainStyledAttributes(intArrayOf(resId))
            if (typedArray != null) {
                val csl: ColorStateList? = typedArray!!.getColorStateList(0)
                if (csl != null) {
                    return csl
                }
            }
        } catch (ex: Exception) {
            if (LogD.showLog()) {
                LogD.log(
                    "getAttibuteColor don't find:" + value + " in package:" + appContext!!.packageName + ", ex:" + ex.stackTraceToString()
                )
            }
        } finally {
            // Runs on every exit path, including the early return of csl.
            typedArray?.recycle()
        }
        return ColorStateList.valueOf(Color.BLACK)
    }

    /**
     * Name-based animator lookup, using idMaps first as parserId does, then the shared id
     * overload.
     */
    private fun getStateListAnimator(appContext: Context?, resName: String, idMaps: HashMap<String, Int>?): StateListAnimator? {
        val resId: Int = parserId(appContext, resName, "animator", idMaps)
        return if (resId != 0 && appContext?.resources != null) getStateListAnimator(appContext, resId) else null
    }

    /**
     * AnimatorInflater parses the resource as a state-list animator, so an id of another resource
     * type makes it throw. Such errors are logged and give null instead of propagating.
     */
    private fun getStateListAnimator(appContext: Context?, resId: Int): StateListAnimator? {
        if (resId == 0 || appContext?.resources == null) {
            return null
        }

        return try {
            AnimatorInflater.loadStateListAnimator(appContext, resId)
        } catch (ex: Exception) {
            if (LogD.showLog()) {
                LogD.log("getStateListAnimator don't find:" + resId + " in package:" + appContext.packageName + ", ex:" + ex.stackTraceToString())
            }
            null
        }
    }
}
