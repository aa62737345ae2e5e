/*
 * Backs a step-count card: JSON data is parsed into four nullable fields, and the inflated
 * view_step layout shows them through a ViewHolder kept in the view's tag. Parsing sets
 * mDataRefresh when any field changed, and the visibility callbacks keep mVisible. Applying data
 * replays the count, ring and runner animations only when both flags are true, while onVisible
 * replays them whenever a view is given. The step info text is set on every apply once it is
 * known.
 */
package com.oplus.smartengine.assistantscreenlib.step

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oplus.smartengine.assistantscreenlib.R
import com.oplus.smartengine.assistantscreenlib.step.view.CountLayoutView
import com.oplus.smartengine.assistantscreenlib.step.view.RingView
import com.oplus.smartengine.assistantscreenlib.step.view.RunMan
import com.oplus.smartengine.assistantscreenlib.utils.getFloatValue
import com.oplus.smartengine.assistantscreenlib.utils.getIntValue
import com.oplus.smartengine.assistantscreenlib.utils.getLongValue
import com.oplus.smartengine.assistantscreenlib.utils.getStringValue
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class StepEntity : IEngineView() {
    companion object {
        const val TAG_NUMBER = "number"
        const val TAG_PERCENT = "percent"
        const val TAG_DURATION = "duration"
        const val TAG_STEP_INFO = "stepInfo"
    }

    private var mNumber: Int? = null
    private var mPercent: Float? = null
    private var mDuration: Long? = null
    private var mStepInfo: String? = null
    /**
     * True when the latest parse changed at least one of the four values; nothing resets it after
     * animating, so it stays set until a parse brings identical values.
     */
    private var mDataRefresh: Boolean = false
    private var mVisible = false

    override fun createView(context: Context): View {
        LogUtil.registerObserver(context)
        // Inflated without a parent; the ViewHolder stored in the tag is what customApplyListData
        // and rumAnim look up, and both skip their work if the tag holds anything else.
        val view = LayoutInflater.from(context).inflate(R.layout.view_step, null)
        val holder = ViewHolder(view)
        view.tag = holder
        return view
    }

    /**
     * The single-object and list entry points share one parse path and one apply path.
     */
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        customApplyListData(context, view, group)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        val oldPercent = mPercent
        val oldDuration = mDuration
        val oldNumber = mNumber
        val oldStepInfo = mStepInfo
        // Each read passes the field's current value as the second argument, and the old copies
        // taken above feed the comparison below; e.g. percent 0.4 then 0.4 with number 5000 then
        // 5200 still sets the flag.
        mPercent = jsonObject.getFloatValue(TAG_PERCENT, mPercent)
        mDuration = jsonObject.getLongValue(TAG_DURATION, mDuration)
        mNumber = jsonObject.getIntValue(TAG_NUMBER, mNumber)
        mStepInfo = jsonObject.getStringValue(TAG_STEP_INFO, mStepInfo)
        mDataRefresh = oldPercent != mPercent ||
            oldDuration != mDuration ||
            oldNumber != mNumber ||
            oldStepInfo != mStepInfo
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        if (mVisible && mDataRefresh) {
            rumAnim(view)
        }
        mStepInfo?.let {
            val holder = view.tag
            if (holder is ViewHolder) {
                holder.mStepInfo.text = it
            }
        }
    }

    override fun onInVisible(view: View?) {
        mVisible = false
    }

    override fun onRelease(view: View?) {
        mVisible = false
    }

    override fun onVisible(view: View?) {
        mVisible = true
        view?.let {
            rumAnim(view)
        }
    }

    private fun rumAnim(view: View) {
        val holder = view.tag
        if (holder is ViewHolder) {
            // Number, percent and duration must all be non-null, otherwise no part of the
            // animation starts.
            val number = mNumber ?: return
            val percent = mPercent ?: return
            mDuration ?: return
            // 数字带动画显示
            holder.mCountView.setStepAnim(number.toString())
            holder.mRingView.start(percent)
            holder.mRunManView.startAnim()
        }
    }

    class ViewHolder(itemView: View) {
        private val mItemView: View = itemView
        val mCountView: CountLayoutView = mItemView.findViewById(R.id.step_count)
        val mRunManView: RunMan = mItemView.findViewById(R.id.run_man)
        val mStepInfo: TextView = mItemView.findViewById(R.id.step_info)
        val mRingView: RingView = itemView.findViewById(R.id.step_ring_view)
    }
}
