/*
 * An entity for a CustomView driven by a JSON "draw" array. Parsing from full JSON or from list
 * data stores that array in mDrawDSL. View setup copies it onto the CustomView, along with
 * appContext and mSmartInfo.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.smartengine.widget.CustomView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Description 自定义View实体
 */

class CustomViewEntity : ViewEntity() {

    /**
     * 绘制.
     */
    var mDrawDSL: JSONArray? = null

    /**
     * The cast requires the view made by createView. A null mDrawDSL leaves the view's current DSL
     * in place.
     */
    override fun setViewParams(context: Context, targetView: View, rootGroup: ViewGroup?) {
        (targetView as CustomView).let { customView ->
            customView.mAppContext = appContext
            customView.mSmartInfo = mSmartInfo
            mDrawDSL?.run {
                customView.mDrawDSL = this
            }
        }
    }

    override fun createView(context: Context): View {
        return CustomView(context)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        // optJSONArray gives null when the key is missing or not an array, which clears any
        // earlier value.
        mDrawDSL = jsonObject.optJSONArray(TAG_DRAW)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        customParseFromJson(context, jsonObject)
    }


    /**
     * List-data updates refresh only the draw array, not the context or smart info.
     */
    override fun customApplyListData(context: Context, view: View, rootGroup: ViewGroup?) {
        (view as CustomView).let { customView ->
            mDrawDSL?.run {
                customView.mDrawDSL = this
            }
        }
    }


    companion object {
        const val TAG_DRAW = "draw"
    }

}
