/*
 * Builds a SolidIconButton from a JSON description and sends its clicks back out through a
 * ClickEventHelper. customParseFromJson copies the JSON into private fields, and setViewParams
 * later pushes those fields onto the view, so parsing has to run first for the button to reflect
 * the JSON. The lazily created listener passes the button's checked state to the helper using
 * mAppContext. The list-data and visibility callbacks do nothing here.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.SolidIconButton
import com.oplus.iotui.listener.ButtonClickListener
import com.oplus.iotui.utils.ResourceHelp
import com.oplus.iotui.utils.getBooleanValue
import com.oplus.iotui.utils.getIntValue
import com.oplus.iotui.utils.getStringValue
import com.oplus.iotui.utils.parseSize
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class DCSwitchEntity : IEngineView() {

    private var version: Int = 0
    private var name: String? = null
    private var nameVisible: Boolean = false
    private var color: String? = null
    private var selected: Boolean = false
    private var enabled: Boolean = true
    private var isLoading: Boolean = false
    private var isAutoLoading: Boolean = true
    private var iconUri: String? = null
    private var placeholder: Drawable? = null
    private var iconWidth: Int = 0
    private var iconHeight: Int = 0
    /**
     * Holds the content-provider parameters read from the same JSON object. It is internal, so
     * other code in the module can reach it.
     */
    internal val clickEventHelper = ClickEventHelper()

    override fun createView(context: Context): View {
        return SolidIconButton(context)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        clickEventHelper.parseContentProviderParams(jsonObject)
        // getIntValue can return null, and the elvis operator turns that into version 0.
        version = jsonObject.getIntValue("version", 0) ?: 0
        iconUri = jsonObject.optString("icon")
        // The placeholder is resolved once, at parse time, from a nullable URI. It is used only
        // for non-local icons in setViewParams.
        val placeholderUri = jsonObject.getStringValue("placeholder", null)
        placeholder = ResourceHelp.parseDrawable(context, mAppContext, placeholderUri)
        // optString returns an empty string for a missing key, so name is never null after
        // parsing, and setName then receives "".
        name = jsonObject.optString("name")
        nameVisible = jsonObject.getBooleanValue("nameVisible", false)
        color = jsonObject.optString("color")
        // selected, enable and loading default to their current values, so JSON without these keys
        // keeps the previous state. nameVisible and isAutoLoading reset to fixed defaults instead.
        selected = jsonObject.getBooleanValue("selected", selected)
        enabled = jsonObject.getBooleanValue("enable", enabled)
        isLoading = jsonObject.getBooleanValue("loading", isLoading)
        isAutoLoading = jsonObject.getBooleanValue("isAutoLoading", true)
        val iconW = jsonObject.opt("iconWidth")
        val iconH = jsonObject.opt("iconHeight")
        // Sizes are parsed against the context and truncated to Int. A non-positive result leaves
        // the icon size untouched later.
        iconWidth = iconW.parseSize(context).toInt()
        iconHeight = iconH.parseSize(context).toInt()
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {

    }

    override fun setViewParams(context: Context, view: View, root: ViewGroup?) {
        val btn = view as SolidIconButton
        btn.setVersion(version)
        btn.setListener(listener)
        btn.setNameVisible(nameVisible)
        name?.let { btn.setName(it) }
        // A "@drawable/" reference is resolved locally, and a null lookup leaves the icon
        // unchanged. Any other string is passed with the placeholder for the button to load.
        iconUri?.let {
            if (it.startsWith("@drawable/")) {
                val icon = ResourceHelp.getDrawable(mAppContext, it, null)
                icon?.let { btn.setIcon(it) }
            } else {
                btn.setIcon(it, placeholder)
            }
        }
        color?.let {
            // A blank color keeps the button's default. A non-blank value must be a format
            // Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
            if (it.isNotBlank()) {
                btn.setSelectedColor(Color.parseColor(it))
            }
        }
        btn.setSelectedState(selected)
        btn.setLoadingState(isLoading)
        btn.setAutoLoading(isAutoLoading)
        btn.setEnableState(enabled)
        btn.setListener(listener)
        // Both dimensions must be positive. For example, width 24 with height 0 skips setIconSize.
        if (iconWidth > 0 && iconHeight > 0) {
            btn.setIconSize(iconWidth, iconHeight)
        }
    }

    /**
     * Lazy, so every setListener call receives the same instance. A click is dropped when
     * mAppContext is null.
     */
    private val listener by lazy {
        object : ButtonClickListener {
            override fun onClick(checked: Boolean) {
                mAppContext?.let { context -> clickEventHelper.call(context, checked) }
            }
        }
    }

    override fun customApplyListData(context: Context, view: View, root: ViewGroup?) {

    }

    override fun onVisible(view: View?) {

    }

    override fun onInVisible(view: View?) {

    }

    override fun onRelease(view: View?) {

    }
}
