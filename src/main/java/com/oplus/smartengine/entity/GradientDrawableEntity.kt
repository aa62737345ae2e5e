/*
 * Builds a GradientDrawable from a JSON description entirely inside the constructor, reading
 * shape, gradientType, cornerRadius, orientation, colors, offsets and cornerRadii. For shape,
 * gradientType and orientation, a String value goes through a name table that falls back to a
 * default for unknown names. A value of the Android type is applied directly, and any other type
 * is ignored. Sizes and colors are resolved through ResourceParser with the supplied contexts and
 * SmartApiInfo. The finished drawable is read through getDrawable or mDrawable.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.GradientDrawable.LINE
import android.graphics.drawable.GradientDrawable.LINEAR_GRADIENT
import android.graphics.drawable.GradientDrawable.OVAL
import android.graphics.drawable.GradientDrawable.RADIAL_GRADIENT
import android.graphics.drawable.GradientDrawable.RECTANGLE
import android.graphics.drawable.GradientDrawable.RING
import android.graphics.drawable.GradientDrawable.SWEEP_GRADIENT
import android.graphics.drawable.GradientDrawable.Orientation.BL_TR
import android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP
import android.graphics.drawable.GradientDrawable.Orientation.BR_TL
import android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT
import android.graphics.drawable.GradientDrawable.Orientation.RIGHT_LEFT
import android.graphics.drawable.GradientDrawable.Orientation.TL_BR
import android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM
import android.graphics.drawable.GradientDrawable.Orientation.TR_BL
import android.os.Build
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.utils.Utils
import com.oplus.smartsdk.SmartApiInfo
import org.json.JSONArray
import org.json.JSONObject

internal class GradientDrawableEntity(
    jsonObject: JSONObject,
    context: Context,
    appContext: Context?,
    info: SmartApiInfo?
) :
    DrawableEntity(jsonObject) {

    private var mShape: Any?
    private var mGradientType: Any?
    private var mCornerRadius: Any?
    private var mOrientation: Any?

    private var mColors: JSONArray?
    private var mOffsets: JSONArray?
    private var mCornerRadii: JSONArray?

    init {
        // The drawable is created before any key is read, so a JSON object with no recognised keys
        // still yields a default GradientDrawable.
        mDrawable = GradientDrawable()
        val drawable = mDrawable as GradientDrawable
        mShape = jsonObject.opt("shape")
        mGradientType = jsonObject.opt("gradientType")
        mCornerRadius = jsonObject.opt("cornerRadius")
        mOrientation = jsonObject.opt("orientation")
        mColors = jsonObject.optJSONArray("colors")
        mOffsets = jsonObject.optJSONArray("offsets")
        mCornerRadii = jsonObject.optJSONArray("cornerRadii")
        // For example, "ring" maps to RING, while "triangle" falls back to RECTANGLE.
        mShape?.apply {
            when (this) {
                is String -> {
                    drawable.shape = when (this) {
                        "rectangle" -> RECTANGLE
                        "oval" -> OVAL
                        "line" -> LINE
                        "ring" -> RING
                        else -> RECTANGLE
                    }
                }

                is Int -> {
                    // Integers are taken as GradientDrawable shape constants without range
                    // checking.
                    drawable.shape = this
                }

                else -> {}
            }
        }
        // Unknown gradient names such as "conic" fall back to LINEAR_GRADIENT.
        mGradientType?.apply {
            when (this) {
                is String -> {
                    drawable.gradientType = when (this) {
                        "linear" -> LINEAR_GRADIENT
                        "radial" -> RADIAL_GRADIENT
                        "sweep" -> SWEEP_GRADIENT
                        else -> LINEAR_GRADIENT
                    }
                }

                is Int -> {
                    drawable.gradientType = this
                }

                else -> {}
            }
        }
        // Accepts any JSON value that ResourceParser.parseSize can resolve, and the result is used
        // as a float radius.
        mCornerRadius?.apply {
            drawable.cornerRadius =
                ResourceParser.parseSize(context, appContext, info, this)
        }
        // The orientation names describe the start and end corner, so "bottomLeft-topRight"
        // selects BL_TR.
        mOrientation?.apply {
            when (this) {
                is String -> {
                    drawable.orientation = when (this) {
                        "top-bottom" -> TOP_BOTTOM
                        "topRight-bottomLeft" -> TR_BL
                        "right-left" -> RIGHT_LEFT
                        "bottomRight-topLeft" -> BR_TL
                        "bottom-top" -> BOTTOM_TOP
                        "bottomLeft-topRight" -> BL_TR
                        "left-right" -> LEFT_RIGHT
                        "topLeft-bottomRight" -> TL_BR
                        else -> TOP_BOTTOM
                    }
                }

                is GradientDrawable.Orientation -> {
                    drawable.orientation = this
                }

                else -> {}
            }
        }
        // Entries that are neither String nor Int are skipped, so the color list can end up
        // shorter than the JSON array.
        mColors?.apply {
            val colors = mutableListOf<Int>()
            val offsets = mutableListOf<Float>()
            for (i in 0 until length()) {
                when (val color = get(i)) {
                    is String -> {
                        // When a color string does not resolve, 0 is added, which is fully
                        // transparent.
                        colors.add(
                            ResourceParser.parseColor(
                                context,
                                appContext,
                                info,
                                color
                            )?.defaultColor ?: 0
                        )
                    }

                    is Int -> {
                        colors.add(color)
                    }
                }
            }
            // apply returns its receiver, so the elvis branch runs only when offsets are absent.
            mOffsets?.apply {
                for (i in 0 until this.length()) {
                    // getDouble throws JSONException if an entry is not numeric.
                    offsets.add(this.getDouble(i).toFloat())
                }
                // The setColors overload that takes offsets exists only from API 29 (Q). On older
                // releases the offsets are read but dropped, and the colors are spaced evenly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    (mDrawable as GradientDrawable).setColors(colors.toIntArray(), offsets.toFloatArray())
                } else {
                    (mDrawable as GradientDrawable).setColors(colors.toIntArray())
                }
            } ?: (mDrawable as GradientDrawable).setColors(colors.toIntArray())
        }
        // Each value passes through Utils.px2dpF before use. GradientDrawable reads corner radii
        // as x/y pairs for four corners.
        mCornerRadii?.apply {
            val radii = mutableListOf<Float>()
            for (i in 0 until this.length()) {
                radii.add(Utils.px2dpF(context, this.getDouble(i).toFloat()))
            }
            (mDrawable as GradientDrawable).cornerRadii = radii.toFloatArray()
        }
    }

    /**
     * Returns the drawable built in the constructor, never a copy.
     */
    fun getDrawable(): Drawable? {
        return mDrawable
    }

}
