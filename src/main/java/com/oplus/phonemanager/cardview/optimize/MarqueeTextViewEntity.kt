/*
 * Shows a memory info text in a MarqueeTextView created for the engine. Parsing only stores the
 * text and size. update pushes them to the view and runs from onVisible, or from setViewParams and
 * customApplyListData while the visible flag is set.
 */
package com.oplus.phonemanager.cardview.optimize

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.oplus.phonemanager.cardview.utils.getFloatValue
import com.oplus.phonemanager.cardview.utils.getStringValue
import com.oplus.smartenginecustomlib.IEngineView
import com.oplus.weather.quickcard.widget.MarqueeTextView

import org.json.JSONObject

class MarqueeTextViewEntity : IEngineView() {
    /**
     * Text that update applies when no memoryInfo value has been parsed.
     */
    private var mMemoryInfoText = "--"
    /**
     * 0 means no size was given; update applies a size only when it is above zero.
     */
    private var mTextSize = 0f
    private var mVisible = false
    override fun createView(context: Context): View {
        return MarqueeTextView(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        if (mVisible) {
            update(view)
        }
    }

    private fun update(view: View) {
        if (view !is MarqueeTextView) {
            return
        }

        // An empty string leaves the view's current text in place.
        if (!TextUtils.isEmpty(mMemoryInfoText)) {
            view.setText(mMemoryInfoText)
        }
        if (mTextSize > 0) {
            view.setTextSize(mTextSize)
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        // Each value falls back to the field's current content when its key is absent.
        mMemoryInfoText = jsonObject.getStringValue("memoryInfo",  mMemoryInfoText).toString()
        mTextSize = jsonObject.getFloatValue("memoryTextSize", mTextSize)!!
    }

    override fun onInVisible(view: View?) {
        mVisible = false
    }

    override fun onRelease(view: View?) {
        mVisible = false
    }

    override fun onVisible(view: View?) {
        mVisible = true
        if (view != null) {
            update(view)
        }
    }

    override fun setViewParams(context: Context, engineView: View, item: ViewGroup?) {
        customApplyListData(context, engineView,item)
    }
}
