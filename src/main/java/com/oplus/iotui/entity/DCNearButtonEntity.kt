/*
 * Turns a JSON description into a NearButton: parsing stores a name, a color string and a
 * background name, and setViewParams copies them onto the button. List data is parsed like the
 * first JSON and applied through the same setViewParams, so both paths end in one view update, and
 * parsing must run before applying.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.NearButton
import com.oplus.iotui.utils.ResourceHelp
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class DCNearButtonEntity : IEngineView() {

    private var name: String = ""
    private var color: String? = null
    private var background: String? = null

    override fun createView(context: Context): View {
        return NearButton(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        setViewParams(context, view, group)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        name = jsonObject.optString("name")
        color = jsonObject.optString("color")
        background = jsonObject.optString("background")
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        customParseFromJson(context, jsonObject)
    }

    override fun onInVisible(view: View) {
    }

    override fun onRelease(view: View) {
    }

    override fun onVisible(view: View) {
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        // The cast assumes the view came from createView; any other view type throws
        // ClassCastException.
        val nearButton = view as NearButton
        nearButton.setName(name)
        background?.let {
            ResourceHelp.getDrawable(mAppContext, it, null)?.let { drawable ->
                if (drawable is GradientDrawable) {
                    // A drawable of any other type is dropped, and the button keeps its current
                    // background.
                    nearButton.setNameBackgroundDrawable(drawable)
                }
            }
        }
        // Color.parseColor accepts forms such as "#FF8800" and throws IllegalArgumentException on
        // text it cannot read.
        color?.takeIf { it.isNotBlank() }?.let {
            nearButton.setColor(Color.parseColor(it))
        }
    }
}
