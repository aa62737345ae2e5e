/*
 * Engine-driven view entity that shows a MarqueeText configured from JSON. customParseFromJson
 * copies keys into fields and keeps defaults for absent keys. setViewParams then turns those
 * strings into a typeface, text color and pixel size and starts the marquee through setTextInfo.
 * The visibility and release hooks and the list-data hooks do nothing.
 */
package com.pribera.ocscardview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class MarqueeEntity : IEngineView() {

    private var textInfo = ""

    private var textColor: String = "@color/white"

    /**
     * A number followed by a dp, px or sp suffix; see setViewParams for how it is converted.
     */
    private var textSize: String = "30dp"

    /**
     * Only the exact value "bold" gives bold text; anything else is normal weight.
     */
    private var textStyle: String = "bold"

    private var singleLine: Boolean = false

    override fun onVisible(view: View?) {
    }

    override fun onInVisible(view: View?) {
    }

    override fun onRelease(view: View?) {
    }

    override fun createView(context: Context): View {
        return MarqueeText(context)
    }

    override fun customApplyListData(context: Context, view: View, parent: ViewGroup?) {

    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {

    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        textInfo = jsonObject.optString("textInfo", textInfo)
        textColor = jsonObject.optString("textColor", textColor)
        textSize = jsonObject.optString("textSize", textSize)

        textStyle = jsonObject.optString("textStyle", textStyle)

        // An absent or non-boolean singleLine keeps the current value.
        singleLine = jsonObject.optBoolean("singleLine", singleLine)
    }

    override fun setViewParams(context: Context, view: View, parent: ViewGroup?) {
        (view as MarqueeText).apply {
            isSingleLine = singleLine
            if (textStyle == "bold") {
                setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            } else {
                setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            }
            // With no mAppContext, the configured color is ignored and the text is white.
            mAppContext?.let { appContext ->
                // strip the "@color/" prefix
                val colorId = textColor.removePrefix("@color/")
                val colorResID = appContext.resources.getIdentifier(
                        colorId,
                        "color",
                        appContext.packageName
                )
                // For example, "@color/white" becomes "white" and is looked up as a color resource
                // in the app package. A value like "#FF0000" is not found as a resource, so it is
                // parsed directly. A string that can't be parsed falls back to white.
                if (colorResID != 0) {
                    setTextColor(
                            appContext.resources.getColorStateList(
                                    colorResID,
                                    appContext.theme
                            )
                    )
                } else {
                    setTextColor(ColorStateList.valueOf(parseColorOrWhite(textColor)))
                }
            } ?: setTextColor(ColorStateList.valueOf(Color.WHITE))
            val textSize = this@MarqueeEntity.textSize
            // Units are checked in the order dp, px, sp, and the number is the text before the
            // last occurrence of the suffix. For example, "30dp" gives 30 converted at screen
            // density, and "16px" gives 16 as is. A value with none of these suffixes gives 12 px.
            // A prefix that isn't a number makes toFloat throw NumberFormatException.
            val curTextSize: Float = when {
                textSize.contains("dp") -> {
                    context.dp2px(
                            textSize.substring(0, textSize.lastIndexOf("dp")).toFloat()
                    ).toFloat()
                }
                textSize.contains("px") -> {
                    textSize.substring(0, textSize.lastIndexOf("px")).toFloat()
                }
                textSize.contains("sp") -> {
                    context.sp2px(
                            textSize.substring(0, textSize.lastIndexOf("sp")).toFloat()
                    ).toFloat()
                }
                else -> {
                    12f
                }
            }
            // The size is applied to the paint in pixels, so it is already converted here.
            setTextInfo(textInfo, curTextSize)
        }
    }

    private fun parseColorOrWhite(value: String): Int {
        return try {
            Color.parseColor(value)
        } catch (e: Exception) {
            Color.WHITE
        }
    }

    fun Context.density(): Float {
        return this.resources.displayMetrics.density;
    }

    fun Context.dp2px(dpValue: Float): Int {
        // Adds 0.5 before truncating, to round to the nearest pixel. For example, 30 dp at density
        // 3 is 90.5, which becomes 90.
        return (dpValue * this.density() + 0.5f).toInt();
    }

    /**
     * This applies the user's font scale on top of density.
     */
    fun Context.sp2px(dpValue: Float): Int {
        // Rounds the same way as dp2px.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dpValue, this.resources.displayMetrics) + 0.5f).toInt();
    }
}
