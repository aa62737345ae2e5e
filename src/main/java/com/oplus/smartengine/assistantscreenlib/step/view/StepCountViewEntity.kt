/*
 * Binds a CountView that animates an integer step count and styles its text. A parse reads the
 * number, duration, text size, text color and font from JSON, and compares each with the previous
 * state to set refresh flags. Applying, which setViewParams also reaches, sets the font and size,
 * then the color, and finally runs the count animation when the view is visible and the number
 * changed. The lifecycle callbacks toggle mVisible, and onVisible starts the animation from the
 * stored number without checking for a change.
 */
package com.oplus.smartengine.assistantscreenlib.step.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import com.oplus.smartengine.assistantscreenlib.utils.ResourceProvider
import com.oplus.smartengine.assistantscreenlib.utils.getFloatValue
import com.oplus.smartengine.assistantscreenlib.utils.getIntValue
import com.oplus.smartengine.assistantscreenlib.utils.getLongValue
import com.oplus.smartengine.assistantscreenlib.utils.getStringValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class StepCountViewEntity : IEngineView() {
    private var mNumber: Int? = 0
    private var mTextSize: Float? = null
    /**
     * Holds either a color string, which is parsed through ResourceProvider, or an Int color; any
     * other type is ignored when applied.
     */
    private var mTextColor: Any? = null
    private var mFontRes: String? = null
    private var mFontChange: Boolean = false
    private var mDuration: Long? = 0
    private var mVisible: Boolean = false
    private var mDataRefresh: Boolean = false
    private var colorRefresh: Boolean = false

    companion object {
        const val TAG = "StepCountViewEntity"
        const val TAG_NUMBER = "number"
        const val TAG_TEXT_SIZE = "textSize"
        const val TAG_TEXT_COLOR = "textColor"
        const val TAG_DURATION = "duration"
        const val TAG_FONT = "font"
    }

    override fun createView(context: Context): View {
        return CountView(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {

        LogUtil.i(TAG, "customApplyListData, mNumber:  $mNumber, colorRefresh: $colorRefresh, mTextColor: $mTextColor")
        if (view is CountView) {
            // Text size is applied only inside this font branch, so a size takes effect only on a
            // pass where mFontChange is set, and only when it is positive.
            if (mFontChange) {
                mAppContext?.let {
                    mFontRes?.apply {
                        view.setTextFont(it, this)
                    }
                    mTextSize?.apply {
                        if (this > 0) {
                            view.setTextViewSize(this)
                        }
                    }
                }
            }

            if (colorRefresh) {
                mTextColor?.apply {
                    if (this is String) {
                        view.setTextColor(ResourceProvider.parseColor(mAppContext, null, this))
                    } else if (this is Int) {
                        view.setTextColor(this)
                    }
                }
            }
        }

        if (mVisible && mDataRefresh) {
            runAnim(view)
        }
    }

    private fun runAnim(view: View) {
        if (view is CountView) {
            mNumber?.apply {
                // A zero or negative duration skips startAnim entirely.
                if (mDuration!! > 0) {
                    view.startAnim(this, mDuration!!)
                }
            }
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        LogUtil.i(TAG, "customParseFromListData--this: $this, jsonObject: $jsonObject")
        val oldNumber = mNumber
        mNumber = jsonObject.getIntValue(TAG_NUMBER, mNumber)
        mDuration = jsonObject.getLongValue(TAG_DURATION, mDuration)
        mTextSize = jsonObject.getFloatValue(TAG_TEXT_SIZE, mTextSize)
        val oldTextColor = mTextColor
        // opt returns null when the key is absent, so a payload without textColor clears the color
        // and marks colorRefresh if a color was set before; applying a null color then does
        // nothing.
        mTextColor = jsonObject.opt(TAG_TEXT_COLOR)
        // Values are compared with equals: "#FF0000" sent twice is no change, while switching from
        // that string to the Int 0xFFFF0000 counts as a change.
        colorRefresh = oldTextColor != mTextColor
        mDataRefresh = oldNumber != mNumber

        // The stored font is passed as the default and is replaced only by a different value,
        // which raises mFontChange.
        jsonObject.getStringValue(TAG_FONT, mFontRes)?.apply {
            if (this != mFontRes) {
                mFontRes = this
                mFontChange = true
            }
        }
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        customApplyListData(context, view, group)
    }

    override fun onVisible(view: View?) {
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
