/*
 * Builds a ShortcutButton view and configures it from JSON. Parsing keeps the background color,
 * the selected flag and the raw "src" value in fields. Applying the data sets the icon from that
 * stored source and then the selected state with the color. setViewParams takes the same path as
 * customApplyListData, so both need a prior parse.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.ShortcutButton
import com.oplus.iotui.utils.ResourceHelp
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class ShortcutButtonEntity : IEngineView() {
    companion object {
        private const val TAG = "ShortcutButtonEntity"
        private const val DRAWABLE_TYPE = "@drawable/"
        private const val TAG_BG_COLOR = "iconBgColor"
        private const val TAG_SELECT = "select"
        private const val TAG_SRC = "src"
    }

    /**
     * Starts at 0 and keeps its last parsed value, because optInt falls back to the current value.
     */
    private var mIconBgColor = 0
    private var mIcon: Drawable? = null
    private var mSelect: Boolean = false
    /**
     * Holds the raw JSON "src" value. When applied, only a String or an Int has any effect.
     */
    private var mSrc: Any? = null

    override fun createView(context: Context): View {
        return ShortcutButton(context)
    }

    override fun customApplyListData(context: Context, view: View, viewGroup: ViewGroup?) {
        val shortcutButton = view as ShortcutButton
        setImageSrcInterval(shortcutButton)
        shortcutButton.setSelect(mSelect, mIconBgColor)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        // A missing key keeps the value from an earlier parse rather than resetting it.
        mIconBgColor = jsonObject.optInt(TAG_BG_COLOR, mIconBgColor)
        mSelect = jsonObject.optBoolean(TAG_SELECT, mSelect)
        mIcon = getImageSrcId(jsonObject.optString(TAG_SRC))
        // opt returns null for an absent key, so a missing "src" keeps the previous source.
        val srcValue =  jsonObject.opt(TAG_SRC)
        if (srcValue != null) {
            mSrc = srcValue
        }
    }

    private fun setImageSrcInterval(
        view: ShortcutButton, src: Any? = mSrc) {
        if (src == null) {
            return
        }
        if (src is String) {
            if (src.startsWith(DRAWABLE_TYPE)) {
                val icon = ResourceHelp.getDrawable(mAppContext, src, null)
                if (icon != null) {
                    view.setIcon(icon)
                }
            }
        } else if (src is Int) {
            val icon = ResourceHelp.getDrawable(mAppContext, src)
            if (icon != null) {
                view.setIcon(icon)
            }
        }
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
    }

    override fun setViewParams(context: Context, view: View, viewGroup: ViewGroup?) {
        // Applying view params reuses the list-data path, so the icon and selected state are set
        // here too.
        customApplyListData(context, view, viewGroup)
    }

    override fun onVisible(view: View?) {
    }

    override fun onInVisible(view: View?) {
    }

    override fun onRelease(view: View?) {
    }

    private fun getImageSrcId(srcValue: String): Drawable? {
        var icon : Drawable? = null
        // Any string without the prefix yields null. That includes the empty string optString
        // returns for a missing key.
        if (srcValue.startsWith(DRAWABLE_TYPE)) {
            icon = ResourceHelp.getDrawable(mAppContext, srcValue, null)
        }
        return icon
    }

}
