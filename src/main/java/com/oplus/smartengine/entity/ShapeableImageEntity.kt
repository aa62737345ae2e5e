/*
 * Builds a Material ShapeableImageView whose four corners and stroke come from JSON.
 * customParseFromJson reads a shared corner family and corner size, plus optional per-corner
 * overrides, and resolves each corner against the shared value. It stores stroke color and width
 * raw. setViewParams runs the base image setup, applies the stroke, then builds a
 * ShapeAppearanceModel from the per-corner values and assigns it through a posted runnable.
 * Parsing must come first, because the corner sizes are unwrapped with !! when the view is styled.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.oplus.smartengine.ResourceParser
import org.json.JSONObject

class ShapeableImageEntity : ImageEntity() {
    companion object {
        private const val TAG_CORNER_FAMILY: String = "cornerFamily"
        private const val TAG_CORNER_FAMILY_TOP_LEFT: String = "cornerFamilyTopLeft"
        private const val TAG_CORNER_FAMILY_TOP_RIGHT: String = "cornerFamilyTopRight"
        private const val TAG_CORNER_FAMILY_BOTTOM_LEFT: String = "cornerFamilyBottomLeft"
        private const val TAG_CORNER_FAMILY_BOTTOM_RIGHT: String = "cornerFamilyBottomRight"
        private const val TAG_CORNER_SIZE: String = "cornerSize"
        private const val TAG_CORNER_SIZE_TOP_LEFT: String = "cornerSizeTopLeft"
        private const val TAG_CORNER_SIZE_TOP_RIGHT: String = "cornerSizeTopRight"
        private const val TAG_CORNER_SIZE_BOTTOM_LEFT: String = "cornerSizeBottomLeft"
        private const val TAG_CORNER_SIZE_BOTTOM_RIGHT: String = "cornerSizeBottomRight"
        private const val TAG_STROKE_COLOR: String = "strokeColor"
        private const val TAG_STROKE_WIDTH: String = "strokeWidth"
    }

    /**
     * The per-corner families and sizes are derived from mCornerFamily and mCornerSize during
     * parsing rather than read on their own.
     */
    private var mCornerFamily: String? = null
    private var mCornerFamilyTopLeft: String? = null
    private var mCornerFamilyTopRight: String? = null
    private var mCornerFamilyBottomLeft: String? = null
    private var mCornerFamilyBottomRight: String? = null
    private var mCornerSize: Any? = null
    private var mCornerSizeTopLeft: Any? = null
    private var mCornerSizeTopRight: Any? = null
    private var mCornerSizeBottomLeft: Any? = null
    private var mCornerSizeBottomRight: Any? = null
    private var mStrokeColor: Any? = null
    private var mStrokeWidth: Any? = null

    override fun createView(context: Context): View {
        return ShapeableImageView(context)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        super.customParseFromJson(context, jsonObject)
        // optString returns an empty string for a missing key, so the shared family is never null
        // here. That empty value flows into any corner without its own family and maps to ROUNDED.
        // Example: cornerFamily "cut" with only cornerFamilyTopRight "rounded" gives three cut
        // corners and one rounded corner.
        mCornerFamily = jsonObject.optString(TAG_CORNER_FAMILY)
        mCornerFamilyTopLeft = parseCornerFamily(jsonObject, TAG_CORNER_FAMILY_TOP_LEFT, mCornerFamily)
        mCornerFamilyTopRight = parseCornerFamily(jsonObject, TAG_CORNER_FAMILY_TOP_RIGHT, mCornerFamily)
        mCornerFamilyBottomLeft = parseCornerFamily(jsonObject, TAG_CORNER_FAMILY_BOTTOM_LEFT, mCornerFamily)
        mCornerFamilyBottomRight = parseCornerFamily(jsonObject, TAG_CORNER_FAMILY_BOTTOM_RIGHT, mCornerFamily)
        // The shared size defaults to 0 and each corner falls back to it, so the per-corner sizes
        // are non-null after parsing, which the !! calls in setViewParams rely on.
        mCornerSize = parseCornerSize(jsonObject, TAG_CORNER_SIZE, 0)
        mCornerSizeTopLeft = parseCornerSize(jsonObject, TAG_CORNER_SIZE_TOP_LEFT, mCornerSize)
        mCornerSizeTopRight = parseCornerSize(jsonObject, TAG_CORNER_SIZE_TOP_RIGHT, mCornerSize)
        mCornerSizeBottomLeft = parseCornerSize(jsonObject, TAG_CORNER_SIZE_BOTTOM_LEFT, mCornerSize)
        mCornerSizeBottomRight = parseCornerSize(jsonObject, TAG_CORNER_SIZE_BOTTOM_RIGHT, mCornerSize)
        mStrokeColor = jsonObject.opt(TAG_STROKE_COLOR)
        mStrokeWidth = jsonObject.opt(TAG_STROKE_WIDTH)
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        super.setViewParams(context, view, group)
        val shapeableImageView = view as ShapeableImageView
        mStrokeColor?.also { strokeColor ->
            shapeableImageView.strokeColor = ResourceParser.parseColor(context, mAppContext, mSmartInfo, strokeColor)
        }
        mStrokeWidth?.also { strokeWidth ->
            shapeableImageView.strokeWidth = ResourceParser.parseSize(context, mAppContext, mSmartInfo, strokeWidth)
        }
        // A fresh builder is made on each call; every corner with a non-null family gets both its
        // family and its resolved size.
        val shapeAppearanceModelBuilder = ShapeAppearanceModel.builder()
        mCornerFamilyTopLeft?.also { family ->
            shapeAppearanceModelBuilder.setTopLeftCorner(getCornerFamily(family), getCornerSize(context, mCornerSizeTopLeft!!))
        }
        mCornerFamilyTopRight?.also { family ->
            shapeAppearanceModelBuilder.setTopRightCorner(getCornerFamily(family), getCornerSize(context, mCornerSizeTopRight!!))
        }
        mCornerFamilyBottomLeft?.also { family ->
            shapeAppearanceModelBuilder.setBottomLeftCorner(getCornerFamily(family), getCornerSize(context, mCornerSizeBottomLeft!!))
        }
        mCornerFamilyBottomRight?.also { family ->
            shapeAppearanceModelBuilder.setBottomRightCorner(getCornerFamily(family), getCornerSize(context, mCornerSizeBottomRight!!))
        }
        // The model is assigned in a posted runnable, so it reaches the view on a later pass of
        // its message queue rather than during this call.
        view.post {
            shapeableImageView.shapeAppearanceModel = shapeAppearanceModelBuilder.build()
        }
    }

    @CornerFamily
    private fun getCornerFamily(family: String): Int {
        // Only "cut" selects CUT; empty or unknown names give ROUNDED.
        return when (family) {
            "rounded" -> CornerFamily.ROUNDED
            "cut" -> CornerFamily.CUT
            else -> CornerFamily.ROUNDED
        }
    }

    private fun getCornerSize(context: Context, size: Any): CornerSize {
        // Strings that ResourceParser treats as fractions become a RelativeCornerSize scaled to
        // the shape's bounds. Everything else, including the default 0, is parsed as an absolute
        // size.
        return if (size is String && ResourceParser.isFraction(size)) {
            RelativeCornerSize(ResourceParser.parseFraction(mAppContext, mSmartInfo, size).toFloat())
        } else {
            AbsoluteCornerSize(ResourceParser.parseSize(context, mAppContext, mSmartInfo, size).toFloat())
        }
    }

    private fun parseCornerFamily(json: JSONObject, tag: String, defaultValue: String?): String? {
        val value = json.optString(tag)
        // An explicit per-corner family wins. An empty one takes the default, unless the default
        // is null, in which case the empty value is returned.
        return if (defaultValue == null || !value.isNullOrEmpty()) value else defaultValue
    }

    private fun parseCornerSize(json: JSONObject, tag: String, defaultValue: Any?): Any? {
        // opt gives null only for a missing key, so the default applies only in that case.
        return json.opt(tag) ?: defaultValue
    }
}
