/*
 * Backs an ActionButton widget described by JSON. customParseFromJson fills the fields and the
 * shared ClickEventHelper. setViewParams then copies the fields onto the button. A lazily created
 * listener sends each click's selected state to the parsed content-provider method.
 * customParseFromListData is empty, so list data changes nothing, and customApplyListData only
 * rebinds the listener.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.oplus.iotui.ActionButton
import com.oplus.iotui.IconButton
import com.oplus.iotui.listener.ButtonClickListener
import com.oplus.iotui.utils.ResourceHelp
import com.oplus.iotui.utils.getBooleanValue
import com.oplus.iotui.utils.getStringValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

@Keep
@RequiresApi(Build.VERSION_CODES.R)
class DCActionButtonEntity : IEngineView() {
    private var iconUri: String? = null
    /**
     * This drawable is resolved at parse time and used only when the icon is loaded from a
     * non-drawable uri.
     */
    private var placeholder: Drawable? = null
    private var name: String? = null
    private var nameVisible: Boolean = false
    private var color: String? = null
    private var selected: Boolean = false
    private var enabled: Boolean = true
    private var isLoading = false
    private var isAutoLoading: Boolean = true
    private var isSolidStyle: Boolean = true

    /**
     * Click routing is filled in by customParseFromJson and used by the listener.
     */
    val clickEventHelper = ClickEventHelper()

    override fun createView(context: Context): View {
        return ActionButton(context)
    }

    /**
     * Only the click listener is attached here. Icon, name, color and states are applied only
     * through setViewParams.
     */
    override fun customApplyListData(context: Context, widgetView: View, extra: ViewGroup?) {
        (widgetView as IconButton).setListener(listener)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        clickEventHelper.parseContentProviderParams(jsonObject)

        // optString yields "" for a missing "icon", so iconUri is non-null after any parse. In
        // that case the uri branch below receives "".
        iconUri = jsonObject.optString("icon")
        val placeholder = jsonObject.getStringValue("placeholder", null)
        // The placeholder is resolved against both the passed context and the engine's
        // mAppContext.
        this.placeholder = ResourceHelp.parseDrawable(context, this.mAppContext, placeholder)

        this.name = jsonObject.optString("name")
        this.nameVisible = jsonObject.getBooleanValue("nameVisible", false)
        this.color = jsonObject.optString("color")
        // The current field values serve as defaults, so keys missing from this JSON keep their
        // previous state.
        this.selected = jsonObject.getBooleanValue("selected", selected)
        this.enabled = jsonObject.getBooleanValue("enable", enabled)
        this.isLoading = jsonObject.getBooleanValue("loading", isLoading)
        this.isAutoLoading = jsonObject.getBooleanValue("isAutoLoading", isAutoLoading)
        this.isSolidStyle = jsonObject.getBooleanValue("isSolidStyle", isSolidStyle)

    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
    }

    override fun setViewParams(context: Context, widgetView: View, extra: ViewGroup?) {
        val button = widgetView as ActionButton
        button.setNameVisible(nameVisible)
        name?.let { button.setName(it) }
        if (iconUri != null) {
            // A "@drawable/" reference is resolved through mAppContext. If it resolves to null,
            // the button keeps its existing icon. Any other string is handed to the button as a
            // uri along with the placeholder.
            if (iconUri!!.startsWith("@drawable/")) {
                val engineDrawable = ResourceHelp.getDrawable(this.mAppContext, iconUri, null)
                if (engineDrawable != null) {
                    button.setIcon(engineDrawable)
                }
            } else {
                button.setIcon(iconUri!!, placeholder)
            }

        }

        // Color.parseColor throws IllegalArgumentException for a non-blank string it cannot parse,
        // such as "red1".
        if (!color.isNullOrBlank()) {
            button.setSelectedColor(Color.parseColor(color))
        }
        button.setLoadingState(isLoading)
        button.setAutoLoading(isAutoLoading)
        // The isSolidStyle flag feeds setDisableStyle.
        button.setDisableStyle(isSolidStyle)
        button.setEnableState(enabled)
        button.setListener(listener)
    }


    override fun onVisible(widgetView: View?) {

    }

    override fun onInVisible(widgetView: View?) {

    }

    override fun onRelease(widgetView: View?) {

    }

    /**
     * Created lazily, one listener instance is reused by every apply call on this entity.
     */
    private val listener: ButtonClickListener by lazy {
        object : ButtonClickListener {
            override fun onClick(select: Boolean) {
                // A local copy lets the null check smart-cast the inherited mutable mAppContext.
                // The Boolean reaches the provider as "true" or "false".
                val mAppContext = mAppContext
                if (mAppContext != null) {
                    clickEventHelper.call(mAppContext, select)
                }
            }
        }
    }
}
