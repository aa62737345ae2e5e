/*
 * Lays out children whose parent is not a concrete view: it only records and applies a child's
 * size and margins and never creates a view of its own. parseLayoutParams stores raw width and
 * height strings on the child's LayoutParamsEntity. applyLayoutParams later turns those strings,
 * plus the child's margin values, into MarginLayoutParams on the child's view. Parsing must
 * therefore run before applying, because applying does nothing while the child has no
 * LayoutParamsEntity.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.utils.getLayoutParamsSize
import org.json.JSONObject

internal class DefaultViewGroupEntity : ViewGroupEntity() {

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        // this class can not use
    }

    override fun parseLayoutParams(jsonObject: JSONObject, childEntity: ViewEntity) {
        // The entity is created and attached to the child on first use. Later calls update the
        // same object, so a key missing from the JSON keeps the earlier value, or the default "0".
        val layoutParamsEntity =
            childEntity.mLayoutParamsEntity ?: LayoutParamsEntity().also {
                childEntity.mLayoutParamsEntity = it
            }
        layoutParamsEntity.mWidth = jsonObject.optString("layout_width", layoutParamsEntity.mWidth)
        layoutParamsEntity.mHeight = jsonObject.optString("layout_height", layoutParamsEntity.mHeight)
    }

    override fun applyLayoutParams(childEntity: ViewEntity, view: View, group: ViewGroup?) {
        // With no parsed layout params the child's view is left unchanged.
        childEntity.mLayoutParamsEntity ?: return
        val layoutParamsEntity = childEntity.mLayoutParamsEntity
        var lp: ViewGroup.LayoutParams? = null
        layoutParamsEntity?.let {
            val context = view.context
            // Layout params that the view already has are reused as they are, and the parsed width
            // and height are then ignored. New params are built only when the view has none.
            lp =
                view.layoutParams ?: // not use default layoutParams with parent
                MarginLayoutParams(
                    it.mWidth.getLayoutParamsSize(context, appContext, mSmartInfo),
                    it.mHeight.getLayoutParamsSize(context, appContext, mSmartInfo)
                )
            // Layout params of another type cannot hold margins, so this returns before any margin
            // is applied and before the params are reassigned.
            if (lp !is MarginLayoutParams) {
                return
            }
            // Each margin is resolved through ResourceParser.parseSize and truncated with toInt,
            // so a size of 7.9 becomes 7. Margins that are null leave the current value in place.
            childEntity.mMarginTop?.apply {
                (lp as MarginLayoutParams).topMargin =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, this).toInt()
            }
            childEntity.mMarginBottom?.apply {
                (lp as MarginLayoutParams).bottomMargin =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, this).toInt()
            }
            childEntity.mMarginEnd?.apply {
                (lp as MarginLayoutParams).marginEnd =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, this).toInt()
            }
            childEntity.mMarginStart?.apply {
                (lp as MarginLayoutParams).marginStart =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, this).toInt()
            }
            // The params are assigned even when they are the view's own object, which hands the
            // changed margins back to the view.
            view.layoutParams = lp
        }
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        // this class can not use
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        // this class can not use
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        // not use
    }

    /**
     * Returns null, so this entity never contributes a view.
     */
    override fun createView(context: Context): View? {
        // not use
        return null
    }
}
