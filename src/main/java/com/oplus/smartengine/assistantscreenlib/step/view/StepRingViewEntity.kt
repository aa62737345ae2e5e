/*
 * Feeds a RingView with a progress percent and ring colors from JSON. Parsing stores the percent,
 * the duration and the two colors, and flags a refresh when the percent or the duration changed.
 * Applying, which setViewParams also reaches, colors the ring once both colors are known, then
 * starts the ring animation when the view is visible and refreshed. onVisible restarts the
 * animation from the stored percent.
 */
package com.oplus.smartengine.assistantscreenlib.step.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import com.oplus.smartengine.assistantscreenlib.utils.getFloatValue
import com.oplus.smartengine.assistantscreenlib.utils.getIntValue
import com.oplus.smartengine.assistantscreenlib.utils.getLongValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class StepRingViewEntity : IEngineView() {
    private var mPercent: Float? = null
    /**
     * The duration is parsed and compared for refresh, but it is not passed to RingView.start,
     * which takes only the percent.
     */
    private var mDuration: Long? = null
    private var mDataRefresh: Boolean = false
    private var mVisible: Boolean = false
    private var normalColor: Int? = null
    private var lightColor: Int? = null

    companion object {
        const val TAG = "StepRingViewEntity"
        const val TAG_PERCENT = "percent"
        const val TAG_DURATION = "duration"
        const val TAG_NORMAL_COLOR = "normal_color"
        const val TAG_LIGHT_COLOR = "light_color"
    }

    override fun createView(context: Context): View {
        return RingView(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        normalColor?.let { normal ->
            lightColor?.let { light ->
                if (view is RingView) {
                    view.setRingViewColor(light, normal)
                }
            }
        }

        if (mVisible && mDataRefresh) {
            runAnim(view)
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        LogUtil.i(TAG, "customParseFromListData----this: $this, jsonObject: ${jsonObject.toString()}")

        val oldPercent = mPercent
        val oldDuration = mDuration
        mPercent = jsonObject.getFloatValue(TAG_PERCENT, mPercent)
        mDuration = jsonObject.getLongValue(TAG_DURATION, mDuration)
        // Example: a percent of 0.4 that stays 0.4 while the duration goes from 800 to 1000 still
        // sets the flag, so a new duration alone reruns the animation.
        mDataRefresh = oldPercent != mPercent || oldDuration != mDuration

        normalColor = jsonObject.getIntValue(TAG_NORMAL_COLOR, normalColor)
        lightColor = jsonObject.getIntValue(TAG_LIGHT_COLOR, lightColor)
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

    private fun runAnim(view: View) {
        if (view is RingView) {
            mPercent?.apply {
                view.start(this)
            }
        }
    }
}
