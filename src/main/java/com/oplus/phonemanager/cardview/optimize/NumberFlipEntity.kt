/*
 * Puts a percentage into NumberFlipTextView. JSON sets the new and previous percent plus a text
 * size, and each update shows the previous value without animation before passing the new one to
 * setNumberText. The view is set up for the OS version when it is created, and updates run only
 * while the card is visible.
 */
package com.oplus.phonemanager.cardview.optimize

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.phonemanager.cardview.utils.getFloatValue
import com.oplus.phonemanager.cardview.utils.getIntValue
import com.oplus.phonemanager.cardview.utils.isOS13Version
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

/**
 * 数字翻转
 *
 */
class NumberFlipEntity: IEngineView() {
    /**
     * -1 means no value has been received; update ignores negative values.
     */
    private var mPercent = -1
    private var mOldPercent = -1
    private var mVisible = false
    private var mTextSize = 0f

    override fun createView(context: Context): View {
        val result = NumberFlipTextView(context)
        val isOSVersion13 = isOS13Version(context)
        result.initViewForDiffVersion(context, isOSVersion13)
        return result
    }

    override fun customApplyListData(context: Context, view: View, drawable: ViewGroup?) {
        if (mVisible) {
            update(view)
        }
    }

    private fun update(view: View?) {
        if (view is NumberFlipTextView) {
            // Example: percentOld 40 and percent 55 show 40 and then call setNumberText("55").
            // Neither field changes here, so each update repeats that step.
            if (mOldPercent >= 0 && mPercent >= 0) {
                view.setNumberTextWithoutAnimator(mOldPercent.toString())
                view.setNumberText(mPercent.toString())
            } else if (mPercent >= 0) {
                view.setNumberTextWithoutAnimator(mPercent.toString())
            }
            // A text size of 0, the default, keeps the view's own size.
            if (mTextSize > 0) {//设置卡片新的textSize
                view.setTextSize(mTextSize)
            }
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        // The current field value is passed as the default, so a missing key keeps it.
        mPercent = jsonObject.getIntValue("percent", mPercent)!!
        mOldPercent = jsonObject.getIntValue("percentOld", mOldPercent)!!
        mTextSize = jsonObject.getFloatValue("progressTextSize", mTextSize)!!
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

    override fun setViewParams(context: Context, view: View, drawable: ViewGroup?) {
        customApplyListData(context, view, drawable)
    }

}
