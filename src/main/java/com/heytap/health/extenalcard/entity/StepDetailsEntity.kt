/*
 * Renders a step-count card showing today's progress, calories, distance and a weekly bar chart,
 * as an IEngineView driven by the card engine. createView inflates the layout and caches a
 * ViewHolder in the view tag. customParseFromJson fills the private fields from the server JSON,
 * including a step list sent as JSON array text, and replaces a non-positive Y-axis maximum with a
 * default. setViewParams and onVisible both read those fields, so they show whatever the last
 * parse stored. onVisible replays the animations each time the card becomes visible.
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
import com.heytap.health.extenalcard.view.StepWeekBarChart
import com.heytap.health.extenalcard.view.WalkingLottieView
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONArray
import org.json.JSONObject

@Keep
class StepDetailsEntity : IEngineView() {

    private var title = "" //标题
    private var maxProgress = 0 //最大进度
    private var curProgress = 0 //当前进度
    private var consumeKcalStr = "" //消耗卡路里
    private var distanceStr = "" //里程
    private var noCurDataTip = "" //无数据的情况下的提示信息
    private var averageStepTip = "" //平均步数
    /**
     * Cleared and refilled on every parse, so a payload without dataList empties the chart instead
     * of keeping the previous values.
     */
    private val dataList: MutableList<Int> = ArrayList() //一周步数数值数据集合
    /**
     * The initial 8000 holds only until the first parse, which always overwrites it: a missing key
     * reads as 0 and is then replaced by 2000.
     */
    private var maxYAxisValue = 8000 //Y轴表示的步数最大值
    private var minYAxisValue = 0 //Y轴表示的步数最小值
    private var limitLineValue = 0 //限制X轴顶部的虚线的步数数值
    private var xAxisLeftLabel = "" //X轴左侧标签文字
    private var xAxisRightLabel = "" //X轴右侧标签文字

    /**
     * 创建视图（根据数据创建你自定义的视图）
     */
    override fun createView(context: Context): View {
        Log.i(TAG, "createView")
        val view = LayoutInflater.from(context).inflate(
            R.layout.health_qt_step_details,
            null, false
        )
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
        title = jsonObject.optString("title")
        // optInt returns 0 for a missing or non-numeric key, so absent progress values become
        // zero.
        maxProgress = jsonObject.optInt("maxProgress")
        curProgress = jsonObject.optInt("curProgress")
        consumeKcalStr = jsonObject.optString("consumeKcalStr")
        distanceStr = jsonObject.optString("distanceStr")
        noCurDataTip = jsonObject.optString("noCurDataTip")
        averageStepTip = jsonObject.optString("averageStepTip")
        maxYAxisValue = jsonObject.optInt("maxYAxisValue")
        minYAxisValue = jsonObject.optInt("minYAxisValue")
        limitLineValue = jsonObject.optInt("limitLineValue")
        xAxisLeftLabel = jsonObject.optString("xAxisLeftLabel")
        xAxisRightLabel = jsonObject.optString("xAxisRightLabel")

        // The list arrives as a string holding JSON array text, not as a nested array. An absent
        // key gives an empty string and leaves the list empty, while malformed text makes the
        // JSONArray constructor throw JSONException out of this method.
        val listString = jsonObject.optString("dataList")
        dataList.clear()
        if (listString.isNotEmpty()) {
            val jsonArray = JSONArray(listString)
            val length = jsonArray.length()
            for (i in 0 until length) {
                // optInt turns non-numeric entries into 0, so [1200,"x",3400] parses to [1200, 0,
                // 3400].
                val stepCount = jsonArray.optInt(i)
                dataList.add(stepCount)
            }
        }
        Log.i(TAG, "parse array:$dataList")
        Log.i(TAG, "maxYAxisValue:$maxYAxisValue ,minYAxisValue:$minYAxisValue ,limitLineValue:$limitLineValue ,xAxisLeftLabel:$xAxisLeftLabel ,xAxisRightLabel:$xAxisRightLabel")
        // Only the maximum is guarded: a missing key gives optInt 0, which becomes 500 * 4 = 2000.
        // minYAxisValue and limitLineValue pass through unchanged.
        if (maxYAxisValue <= 0) {
            maxYAxisValue = 500 * 4
        }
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
        // Same holder recovery as in onVisible: the tag when it holds a ViewHolder, otherwise a
        // fresh lookup.
        val viewHolder =
            if (view.tag is ViewHolder) {
                view.tag as ViewHolder
            } else {
                ViewHolder(view)
            }
        viewHolder.tvTitle.text = title
        viewHolder.stepProgressView.setData(maxProgress, curProgress, consumeKcalStr, distanceStr, noCurDataTip)
        viewHolder.tvAverageStep.text = averageStepTip
        viewHolder.stepWeekBarChart.setDataList(
            dataList, maxYAxisValue, minYAxisValue, limitLineValue, xAxisLeftLabel,
            xAxisRightLabel)
        // The progress view and the weekly chart container open the same deep link, so tapping
        // either area leads to the same place.
        viewHolder.stepProgressView.setOnClickListener {
            Log.i(TAG, "startActivity health step")
            startActivity(context, "healthap://app/path=138?tab=0&extra_launch_type=7", false)
        }
        viewHolder.clStepWeekParent.setOnClickListener {
            Log.i(TAG, "startActivity health step week")
            startActivity(context, "healthap://app/path=138?tab=0&extra_launch_type=7", false)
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
        // Does nothing for a null view; otherwise restarts the animations on every visibility
        // change, using values from the last parse.
        view?.let {
            Log.i(TAG, "onInVisible view:$it")
            val viewHolder =
                if (view.tag is ViewHolder) {
                    view.tag as ViewHolder
                } else {
                    ViewHolder(view)
                }
            // The walking animation starts only when curProgress is positive. For example,
            // curProgress 0 skips it while the progress and chart animations still run.
            if (curProgress > 0) {
                viewHolder.walkingLottieView.startAni(333)
            }
            viewHolder.stepProgressView.startAni(true)
            viewHolder.stepWeekBarChart.startAni(500)
        }
    }

    /**
     * Looks up the six child views once; because the properties are non-null, a layout missing any
     * of these ids fails when the holder is built.
     */
    class ViewHolder(itemView: View) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val stepProgressView: StepProgressView = itemView.findViewById(R.id.stepProgressView)
        val walkingLottieView: WalkingLottieView = itemView.findViewById(R.id.walkingLottieView)
        val clStepWeekParent: ConstraintLayout = itemView.findViewById(R.id.cl_step_week_parent)
        val tvAverageStep: TextView = itemView.findViewById(R.id.tv_average_step)

        val stepWeekBarChart: StepWeekBarChart = itemView.findViewById(R.id.stepWeekBarChart)
    }

    companion object {
        private const val TAG = "StepDetailsEntity"
    }
}
