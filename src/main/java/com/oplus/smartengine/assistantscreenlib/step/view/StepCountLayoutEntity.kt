/*
 * Drives a CountLayoutView that shows a step count as text. Parsing JSON, from either entry point,
 * stores the number and the font resource and records whether each one changed. Applying, which
 * setViewParams also reaches, pushes a changed font and starts the count animation only when the
 * number changed and the view is visible. The visibility callbacks keep a flag that gates that
 * animation, and onVisible replays it from the stored number.
 */
package com.oplus.smartengine.assistantscreenlib.step.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import com.oplus.smartengine.assistantscreenlib.utils.getIntValue
import com.oplus.smartengine.assistantscreenlib.utils.getStringValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

/**
 * 步数布局
 */
class StepCountLayoutEntity : IEngineView() {
    companion object {
        const val TAG_NUMBER = "number"
        const val TAG_FONT = "font"
    }

    /**
     * Last parsed step number; it is compared before and after each parse to set mDataRefresh.
     */
    private var mNumber: String? = null
    private var mFontRes = 0
    private var mVisible: Boolean = false
    private var mFontChange: Boolean = false
    private var mDataRefresh: Boolean = false

    override fun createView(context: Context): View {
        return CountLayoutView(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        // Setting the font needs the app context rather than the passed context, so this step is
        // skipped while mAppContext is null.
        if (mFontChange && view is CountLayoutView && mAppContext != null) {
            view.setTextFont(mAppContext!!, mFontRes)
        }

        if (mVisible && mDataRefresh) {
            runAnim(view)
        }
    }

    private fun runAnim(view: View?) {
        if (view is CountLayoutView) {
            mNumber?.apply {
                view.setStepAnim(this)
            }
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        LogUtil.i("StepCountLayoutEntity", "customParseFromListData--jsonObject: $jsonObject")
        val oldNumber = mNumber
        mNumber = jsonObject.getStringValue(TAG_NUMBER, mNumber)
        // Example: a stored "1200" and a payload "1350" give true, while a payload repeating
        // "1200" gives false, so the animation is not rerun.
        mDataRefresh = oldNumber != mNumber

        val oldFontRes = mFontRes
        // The current font is passed as the default, and the change flag is raised only for a
        // value that differs from the stored one.
        jsonObject.getIntValue(TAG_FONT, mFontRes)?.apply {
            if (this != oldFontRes) {
                mFontRes = this
                mFontChange = true
            }
        }
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        customApplyListData(context, view, group)
    }

    override fun onVisible(view: View?) {
        // Becoming visible animates to the stored number even when it did not change, unlike the
        // apply path, which also needs mDataRefresh.
        mVisible = true
        view?.apply {
            runAnim(this)
        }
    }

    override fun onInVisible(view: View?) {
        mVisible = false
    }

    override fun onRelease(view: View?) {
        mVisible = false
    }
}
