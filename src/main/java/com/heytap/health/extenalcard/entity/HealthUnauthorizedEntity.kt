/*
 * Renders a card asking the user to grant health authorization, as an IEngineView that the card
 * engine drives through callbacks. createView inflates the layout and stores a ViewHolder in the
 * view tag. customParseFromJson copies three text fields from the server JSON into private state.
 * setViewParams then writes that state into the views and makes the whole card open the
 * authorization deep link. The list and lifecycle callbacks only log.
 */
package com.heytap.health.extenalcard.entity

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.heytap.health.extenalcard.R
import com.heytap.health.extenalcard.utils.startActivity
import com.heytap.health.extenalcard.view.StepProgressView
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

@Keep
class HealthUnauthorizedEntity : IEngineView() {

    private var title = "" //标题
    private var noCurDataTip = "" //无数据的情况下的提示信息
    private var authorizedTip = "" //待授权

    /**
     * 创建视图（根据数据创建你自定义的视图）
     */
    override fun createView(context: Context): View {
        Log.i(TAG, "createView")
        // A null parent with attachToRoot false returns the layout's root view detached.
        val view = LayoutInflater.from(context).inflate(
            R.layout.health_qt_unauthorized,
            null, false
        )
        // Caching the holder in the tag lets setViewParams skip repeating the findViewById
        // lookups.
        val viewHolder = ViewHolder(view)
        view.tag = viewHolder

        return view
    }

    /**
     * 此回调可以解析自定义的参数字段，用于定制化修改服务端下发的参数，
     * 改变默认的展示样式，如“标题”文本变粗
     */
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        Log.i(TAG, "customParseFromJson")
        // optString yields empty text for a missing key instead of throwing, so absent fields show
        // as blank.
        title = jsonObject.optString("title")
        noCurDataTip = jsonObject.optString("noCurDataTip")
        authorizedTip = jsonObject.optString("authorizedTip")
    }

    /**
     * 这个回调是用于卡片中含有 “列表” 类型的控件的回调，
     * 比如：RecyclerView 控件，用户在这里可以处理你的列表数据，
     */
    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        Log.i(TAG, "customParseFromListData")
    }

    /**
     * 这个回调是用于卡片中含有 “列表” 类型的控件的回调，在这里用户可以将处理完的自己的数据应用到控件上。
     */
    override fun customApplyListData(context: Context, view: View, viewGroup: ViewGroup?) {
        Log.i(TAG, "customApplyListData view")
    }

    /**
     * 这个回调是在引擎解析完成之后，会调用这个方法，在这里是设置 view 的参数
     */
    override fun setViewParams(context: Context, view: View, viewGroup: ViewGroup?) {
        Log.i(TAG, "setViewParams view")
        // Falls back to a fresh lookup when the tag is not a ViewHolder, for instance on a view
        // not produced by createView.
        val viewHolder =
            if (view.tag is ViewHolder) {
                view.tag as ViewHolder
            } else {
                ViewHolder(view)
            }
        viewHolder.tvTitle.text = title
        viewHolder.tvAuthorizedTip.text = authorizedTip
        // Zero max and current progress plus empty calorie and distance strings leave noCurDataTip
        // as the only data given to the progress view.
        viewHolder.stepProgressView.setData(0, 0, "", "", noCurDataTip)

        // A click anywhere on the root opens the authorization deep link through the startActivity
        // helper.
        viewHolder.rootView.setOnClickListener {
            Log.i(TAG, "startActivity health authorize")
            startActivity(
                context,
                "healthap://app/path?extra_launch_type=14",
                false
            )
        }
    }

    /**
     * 当view 不可见时，该方法会回调
     */
    override fun onInVisible(view: View?) {
        Log.i(TAG, "onInVisible")
    }

    /**
     * 此方法回调时，代表要释放资源
     */
    override fun onRelease(view: View?) {
        Log.i(TAG, "onRelease")
    }

    /**
     * 当view 可见时，该方法会回调
     */
    override fun onVisible(view: View?) {
        Log.i(TAG, "onVisible")

    }

    /**
     * Resolves the four child views once; because the properties are non-null, a layout lacking
     * one of these ids fails when the holder is built.
     */
    class ViewHolder(itemView: View) {
        val rootView: ConstraintLayout = itemView.findViewById(R.id.rootView)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val stepProgressView: StepProgressView = itemView.findViewById(R.id.stepProgressView)
        val tvAuthorizedTip: TextView = itemView.findViewById(R.id.tv_authorized_tip)
    }

    companion object {
        private const val TAG = "HealthUnauthorizedEntity"
    }
}
