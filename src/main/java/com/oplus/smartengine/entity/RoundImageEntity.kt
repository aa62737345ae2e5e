/*
 * Creates an OplusRoundImageView and styles it from JSON values for border radius, image type,
 * border flag and border color. A full JSON description and list item data both go through one
 * shared parse step. setViewParams pushes the stored values onto the view before ImageEntity
 * applies its own parameters, so parsing must run first.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.utils.getBooleanValue
import com.oplus.smartengine.widget.OplusRoundImageView
import org.json.JSONObject

class RoundImageEntity : ImageEntity() {
    companion object {
        const val TAG_BORDER_RADIUS: String = "borderRadius"
        const val TAG_IMAGE_TYPE: String = "imageType"
        const val TAG_HAS_BORDER: String = "hasBorder"
        const val TAG_BORDER_COLOR: String = "borderColor"
    }

    /**
     * Raw JSON values are kept here until setViewParams resolves them; a null value means the
     * setter for that property is skipped.
     */
    private var mBorderRadius: Any? = null
    private var mType: Any? = null
    private var mHasBorder: Boolean? = null
    private var mBorderColor: Any? = null

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        super.customParseFromJson(context, jsonObject)
        customParse(context, jsonObject)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        setViewParams(context, view, group)
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        // The view is expected to come from createView; any other view type fails this cast with a
        // ClassCastException.
        val roundImageView = view as OplusRoundImageView
        mBorderRadius?.also { borderRadius ->
            roundImageView.setBorderRectRadius(
                ResourceParser.parseSize(context, appContext, mSmartInfo, borderRadius).toInt()
            )
        }
        mType?.also { type ->
            when (type) {
                is Int -> roundImageView.setType(type)
                is String -> roundImageView.setType(
                    when (type) {
                        "circle" -> 0
                        "round" -> 1
                        "shadow" -> 2
                        "topRound" -> 3
                        "bottomRound" -> 4
                        "startRound" -> 5
                        "endRound" -> 6
                        "topStartRound" -> 7
                        "topEndRound" -> 8
                        "bottomStartRound" -> 9
                        "bottomEndRound" -> 10
                        else -> 0
                    }
                )
            }
        }
        mHasBorder?.also { hasBorder ->
            roundImageView.setHasBorder(hasBorder)
        }
        // parseColor is called even when mBorderColor is null; the border color is set only when
        // the call returns a result with a non-null default color.
        ResourceParser.parseColor(context, appContext, mSmartInfo, mBorderColor)?.defaultColor?.also { color ->
            roundImageView.setBorderColor(color)
        }
        super.setViewParams(context, roundImageView, group)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        super.customParseFromListData(context, jsonObject)
        customParse(context, jsonObject)
    }

    private fun customParse(context: Context, json: JSONObject) {
        // opt yields null for an absent key, so each parse resets these fields instead of keeping
        // older values, while mHasBorder passes its current value as the default.
        mBorderRadius = json.opt(TAG_BORDER_RADIUS)
        mType = json.opt(TAG_IMAGE_TYPE)
        mHasBorder = json.getBooleanValue(TAG_HAS_BORDER, mHasBorder)
        mBorderColor = json.opt(TAG_BORDER_COLOR)
    }

    override fun createView(context: Context): View {
        return OplusRoundImageView(context)
    }
}
