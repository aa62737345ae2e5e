/*
 * Holds a chart configuration received as JSON and applies it to an AppUsageView. The parse
 * callbacks only store the JSONObject. customApplyListData later reads it on a coroutine, copying
 * the "draw" object into fields while holding the entity's lock. It then posts a task to the view
 * that reads those fields under the same lock and calls submitList. A parse call must therefore
 * come before the apply call, or there is no stored object to read and nothing is drawn.
 */
package com.oplus.timeusage.engine

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.oplus.smartenginecustomlib.IEngineView
import com.oplus.timeusage.util.SDKLog
import com.oplus.timeusage.util.getColor
import com.oplus.timeusage.util.getEngineType
import com.oplus.timeusage.util.getFloatValue
import com.oplus.timeusage.util.getIntValue
import com.oplus.timeusage.util.getSingleThreadDispatcher
import com.oplus.timeusage.view.AppUsageView
import com.oplus.timeusage.view.UsageChartView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Each field keeps its value from the last parse until a later "draw" object replaces it.
 */
class AppUsageViewEntity : IEngineView() {
    /**
     * customApplyListData casts the view back to AppUsageView, so a view made here is what enables
     * drawing.
     */
    override fun createView(context: Context): View {
        return AppUsageView(context)
    }

    companion object {
        private const val TAG = "AppUsageViewEntity"
    }

    private var type: Int = 1
    private var rectWidth: Float = 0F
    private var dividerWidth: Float = 0F
    private var maxValue: Float = 60F
    private var topPadding: Float = 0F
    private var showDashLine = false
    private var showAnim = false
    /**
     * Stays null until a "draw" object with a "data" array is parsed, and while it is null nothing
     * is submitted to the chart.
     */
    private var dataList: List<UsageChartView.UsageData>? = null
    private var yMaxString: String = ""
    private var yMediumString: String = ""
    private var yMinString: String = ""
    private var top1Color = 0
    private var top2Color = 0
    private var top3Color = 0
    private var top4Color = 0
    private var defaultColor = 0
    private var backgroundColor = 0
    private var chartStartMargin: Float? = null
    private var chartEndMargin: Float? = null
    private var chartBottomMargin: Float? = null
    private var chartChartSpaceColor = 0
    /**
     * This starting value is used only until a "draw" object is read, because every parse assigns
     * this field from getColor.
     */
    private var dashLineColor = Color.parseColor("#19000000")
    private var xMarksVisible: Int = 0
    private var yMarksVisible: Int = 0
    /**
     * Set by customParseFromListData and read by customApplyListData; while it is null, applying
     * changes no field.
     */
    private var jsonObject: JSONObject? = null
    private var wellBeingApkVersion = 0

    /**
     * If the view is not an AppUsageView, the JSON is still parsed into the fields, but nothing is
     * posted.
     */
    override fun customApplyListData(context: Context, view: View, container: ViewGroup?) {
        SDKLog.d(TAG, "customApplyListData")
        val chartView: AppUsageView? = view as? AppUsageView
        GlobalScope.launch(getSingleThreadDispatcher()) {
            val parseTime = System.currentTimeMillis()
            // Holds the same lock as the posted UI task, so that task never reads a half-updated
            // set of fields.
            synchronized(this@AppUsageViewEntity) {
            // Without a "draw" object, every field keeps its earlier value.
            jsonObject?.optJSONObject("draw")?.let { n ->
                type = n.getIntValue("type", 1) ?: 1
                rectWidth = n.getFloatValue("rectWidth", 0F) ?: 0F
                dividerWidth = n.getFloatValue("dividerWidth", 0F) ?: 0F
                // An absent key gives 0 here, not the initial 60; a maximum of 0 is passed on as
                // null, so the chart computes its own.
                maxValue = n.getFloatValue("maxValue", 0F) ?: 0F
                topPadding = n.getFloatValue("topPadding", 0F) ?: 0F
                showDashLine = n.optBoolean("showDashLine", false)
                showAnim = n.optBoolean("showAnim", false)
                yMaxString = n.optString("yMaxString")
                yMediumString = n.optString("yMediumString")
                yMinString = n.optString("yMinString")
                top1Color = n.getColor("top1Color", mAppContext)
                top2Color = n.getColor("top2Color", mAppContext)
                top3Color = n.getColor("top3Color", mAppContext)
                top4Color = n.getColor("top4Color", mAppContext)
                defaultColor = n.getColor("defaultColor", mAppContext)
                backgroundColor = n.getColor("backgroundColor", mAppContext)
                chartStartMargin = n.getFloatValue("chartStartMargin", null)
                chartEndMargin = n.getFloatValue("chartEndMargin", null)
                chartBottomMargin = n.getFloatValue("chartBottomMargin", null)
                chartChartSpaceColor = n.getColor("chartChartSpaceColor", mAppContext)
                dashLineColor = n.getColor("dashLineColor", mAppContext)
                xMarksVisible = n.getIntValue("xMarksVisible", 0) ?: 0
                yMarksVisible = n.getIntValue("yMarksVisible", 0) ?: 0
                // Defaults to -1 when absent, and is later used both as a chart parameter and to
                // decide needCorner.
                wellBeingApkVersion = n.getIntValue("wellBeingApkVersion", -1) ?: -1

                // A missing "data" array leaves the previous dataList in place rather than
                // clearing it.
                n.optJSONArray("data")?.let { d ->
                    dataList =
                        (0 until d.length()).map {
                            // optDouble yields NaN for a missing key, so an absent bar segment
                            // reaches the chart as a NaN float; a missing indexMark becomes an
                            // empty string.
                            d.optJSONObject(it).run {
                                UsageChartView.UsageData(
                                    optDouble("top1").toFloat(),
                                    optDouble("top2").toFloat(),
                                    optDouble("top3").toFloat(),
                                    optDouble("top4").toFloat(),
                                    optDouble("default").toFloat(),
                                    optString("indexMark")
                                )
                            }
                        }
                }
            }
            }
            SDKLog.i(TAG, "parse json data time:${System.currentTimeMillis() - parseTime}")
            // Runs on the view's thread after the parse, under the lock, and reads whatever the
            // fields hold at that moment.
            chartView?.post { synchronized(this@AppUsageViewEntity) {
                dataList?.let {
                    // timeType is fixed at 0. needCorner is false only when getEngineType returns
                    // 65535 for the parsed version.
                    val chartData =
                        UsageChartView.ChartDataParam(
                            dataListValue = it,
                            viewType = type,
                            wellBeingApkVersion = wellBeingApkVersion,
                            timeType = 0,
                            needCorner = getEngineType(wellBeingApkVersion) != 65535
                        )
                    // Widths are scaled by display density, so rectWidth 8 at density 2.75 gives
                    // 22.0, while topPadding is passed unscaled. maxValue is truncated, so 45.9
                    // becomes 45, and 0.5 becomes 0, which is then passed as null.
                    val chartParam =
                        UsageChartView.ChartValueParam(
                            rectWidthValue = rectWidth * context.resources.displayMetrics.density,
                            dividerWidthValue = dividerWidth * context.resources.displayMetrics.density,
                            chartTopPaddingValue = topPadding,
                            maxValue = maxValue.toInt().takeIf { it > 0 },
                            drawDashLineValue = showDashLine
                        )
                    // The four top colours and the default colour map one-to-one onto the
                    // IndicatorColor slots, in order.
                    val animAndColorParam =
                        UsageChartView.ChartAnimAndColorParam(
                            anim = showAnim,
                            indicatorColorValue =
                            UsageChartView.IndicatorColor(
                                first = top1Color,
                                second = top2Color,
                                third = top3Color,
                                forth = top4Color,
                                default = defaultColor,
                                background = backgroundColor
                            ),
                            spaceColor = chartChartSpaceColor,
                            dashLineColor = dashLineColor
                        )
                    // The three y-axis label strings and the x and y mark visibility flags are
                    // passed alongside the three parameter groups.
                    chartView.submitList(
                        chartData,
                        chartParam,
                        animAndColorParam,
                        AppUsageView.YMarkString(yMaxString, yMediumString, yMinString),
                        Pair(xMarksVisible, yMarksVisible)
                    )
                }
            } }
        }
    }

    /**
     * Both parse entry points store the object in the same way.
     */
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    /**
     * Only the reference is kept; reading it waits until customApplyListData, so changes made to
     * the object before then are seen.
     */
    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        SDKLog.d(TAG, "customParseFromListData")
        this.jsonObject = jsonObject
    }

    /**
     * These lifecycle callbacks only log and leave the stored state and the view unchanged.
     */
    override fun onInVisible(view: View?) {
        SDKLog.i(TAG, "onInVisible")
    }

    override fun onRelease(view: View?) {
        SDKLog.i(TAG, "onRelease")
    }

    override fun onVisible(view: View?) {
        SDKLog.i(TAG, "onVisible")
    }

    /**
     * Applying view parameters runs the full parse-and-submit path, so each call reparses the
     * stored JSON.
     */
    override fun setViewParams(context: Context, view: View, container: ViewGroup?) {
        customApplyListData(context, view, container)
    }
}
