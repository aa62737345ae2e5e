/*
 * Binds engine-supplied JSON to a circular progress view. Parsing only stores the percentages.
 * update pushes them to the view and runs from onVisible, or from setViewParams and
 * customApplyListData while the visible flag is set.
 */
package com.oplus.phonemanager.cardview.optimize

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.oplus.phonemanager.cardview.utils.getIntValue
import com.oplus.phonemanager.cardview.utils.isOS13Version
import com.oplus.smartenginecustomlib.IEngineView

import org.json.JSONObject

class CircleProgressEntity : IEngineView() {

    /**
     * Set by onVisible and cleared by onInVisible and onRelease. customApplyListData checks it
     * before updating.
     */
    private var mVisible = false
    /**
     * -1 means no value has been parsed yet, so update skips that call.
     */
    private var mPercent = -1
    private var mOldPercent = -1
    override fun createView(context: Context): View {
        val view = CircleProgressView(context)
        view.initViewForDiffVersion(context, isOS13Version(context))
        return view
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        if (mVisible) {
            update(view)
        }
    }

    private fun update(view: View) {
        if (view !is CircleProgressView) {
            return
        }

        // The old value is applied first so the append animation starts from it. For example,
        // percentOld 40 and percent 70 show 40 and then animate to 70.
        if (mOldPercent != -1) {
            view.setProgress(mOldPercent)
        }
        if (mPercent != -1) {
            view.showAppendAnimation(mPercent)
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        Log.i(TAG, "customParseFromListData--jsonObject: $jsonObject")
        // The current field is the fallback, so a key missing from a later payload keeps the last
        // value.
        mPercent = jsonObject.getIntValue("percent", mPercent)!!
        mOldPercent = jsonObject.getIntValue("percentOld", mOldPercent)!!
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

    companion object {
        private const val TAG = "CircleProgressEntity"
    }
}
