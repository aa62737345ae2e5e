/*
 * Hosts a usage chart with x- and y-axis mark views inflated from a layout, and sizes the chart's
 * margins from the view type and from which marks are visible. submitList sets viewType,
 * recomputes the margins and fills the y-mark texts. It also collects the indices of data items
 * that carry text, then passes the data to the chart view with a callback. After a short delay off
 * the main thread, that callback keeps the x coordinates at those indices, shifts them by the
 * start margin, and posts them to the x-mark view only when checkChange finds them different from
 * the last set. Size changes and detaching cancel the pending delayed jobs.
 */
package com.oplus.timeusage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.oplus.timeusage.baseui.R
import com.oplus.timeusage.util.SDKLog
import com.oplus.timeusage.util.getEngineType
import com.oplus.timeusage.util.isRtl
import com.oplus.timeusage.util.getSingleThreadDispatcher
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppUsageView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object

    /**
     * Resolved on first access, which relies on the layout inflated in init already being attached
     * as a child.
     */
    internal val chartView: UsageChartView by lazy {
        findViewById(R.id.chartView)
    }

    internal val xMarksView: ChartMarkXView by lazy {
        findViewById(R.id.usage_chart_x_marks)
    }
    private val yMarks: View by lazy { findViewById(R.id.usage_chart_y_marks) }
    private val yMarkMaxView: TextView by lazy { findViewById(R.id.usage_chart_y_mark_max) }
    private val yMarkMedianView: TextView by lazy { findViewById(R.id.usage_chart_y_mark_median) }
    private val yMarkMinView: TextView by lazy { findViewById(R.id.usage_chart_y_mark_min) }
    /**
     * Margins in pixels, set from dp values by updateType and zeroed in submitList when the
     * matching axis marks are hidden.
     */
    private var chartEndMargin = 0f
    private var chartBottomMargin = 0f
    private var chartStartMargin = 0f

    /**
     * Delayed update started by onSizeChanged; it is replaced on each resize, so a burst of
     * resizes ends in one update.
     */
    private var job: Job? = null
    private var submitListJob: Job? = null

    /**
     * Y-mark texts kept so updateYMinString can reapply or blank them when the height changes.
     */
    private var yMarkStringMin = ""
    private var yMarkStringMedian = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_app_usage_view, this, true)
    }

    /**
     * Converts dp margins to pixels by multiplying by density, e.g. 9 dp at density 3 gives a 27
     * px end margin. Type 1 does not assign chartStartMargin, so it keeps whatever value it last
     * held.
     */
    private fun updateType() {

        when (viewType) {
            3 -> {
                chartEndMargin = 9 * resources.displayMetrics.density
                chartBottomMargin = 6 * resources.displayMetrics.density
                chartStartMargin = 7 * resources.displayMetrics.density
            }

            2 -> {
                chartEndMargin = 6 * resources.displayMetrics.density
                chartBottomMargin = 3 * resources.displayMetrics.density
                chartStartMargin = 5 * resources.displayMetrics.density
            }

            1 -> {
                chartEndMargin = 9.5f * resources.displayMetrics.density
                chartBottomMargin = 6 * resources.displayMetrics.density
            }

            else -> {
                chartEndMargin = 9 * resources.displayMetrics.density
                chartBottomMargin = 6 * resources.displayMetrics.density
                chartStartMargin = 7 * resources.displayMetrics.density
            }
        }

    }


    /**
     * Each size change cancels the pending job and waits 50 ms on the main thread. The chart is
     * refreshed only when the old size was nonzero, which skips the first layout. The y-mark texts
     * are re-evaluated against the new height every time.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            delay(50)
            if (oldh != 0 && oldw != 0) {
                chartView.refresh()
            }
            updateYMinString(h)
        }
    }

    /**
     * For type 3 the min label stays empty unless the height reaches the min_card_mini_size
     * dimension, and for type 2 the median label does. E.g. height 200 px with a 300 px threshold
     * blanks it. Other types show both stored texts.
     */
    internal fun updateYMinString(height: Int) {
        val maxChartHeight =
            context.resources.getDimensionPixelSize(R.dimen.min_card_mini_size)
        when (viewType) {
            3 -> {
                yMarkMinView.text = yMarkStringMin.takeIf { maxChartHeight <= height } ?: ""
            }

            2 -> {
                yMarkMedianView.text = yMarkStringMedian.takeIf { maxChartHeight <= height } ?: ""
                yMarkMinView.text = yMarkStringMin
            }

            else -> {
                yMarkMinView.text = yMarkStringMin
                yMarkMedianView.text = yMarkStringMedian
            }
        }
    }

    /**
     * Stops both delayed jobs, which run in GlobalScope and are not tied to the view's lifetime.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job?.cancel()
        submitListJob?.cancel()
    }

    data class YMarkString(val maxString: String, val mediumString: String, val minString: String)

    /**
     * Stays 1 until submitList copies the data's viewType.
     */
    private var viewType = 1
    /**
     * Order matters: updateType must run after viewType is set and before the visibility checks
     * that override its margins. marksVisible holds View visibility constants, first for the x
     * marks and second for the y marks.
     */
    fun submitList(
        data: UsageChartView.ChartDataParam,
        chartValues: UsageChartView.ChartValueParam,
        chartColorAnim: UsageChartView.ChartAnimAndColorParam,
        yMarkString: YMarkString,
        marksVisible: Pair<Int, Int>
    ) {

        xMarksView.visibility = marksVisible.first
        yMarks.visibility = marksVisible.second

        viewType = data.viewType
        updateType()

        if (marksVisible.second != View.VISIBLE) {
            chartEndMargin = 0f
            chartStartMargin = 0f
        }
        if (marksVisible.first != View.VISIBLE) {
            chartBottomMargin = 0f
        }

        yMarkMaxView.text = yMarkString.maxString
        yMarkMedianView.text = yMarkString.mediumString
        yMarkStringMin = yMarkString.minString
        yMarkStringMedian = yMarkString.mediumString
        // measuredHeight is 0 before the first measure, so for types 2 and 3 the height-gated
        // label is blank until onSizeChanged reruns this with the real height.
        updateYMinString(measuredHeight)

        // Indices and texts of the data items that carry an x-axis mark
        val markIndexList = Pair<MutableList<Int>, MutableList<String>>(ArrayList(), ArrayList())

        // Items with null or empty text get no mark; e.g. texts ["0", "", "6"] give indices [0, 2]
        // and mark texts ["0", "6"].
        data.dataListValue.forEachIndexed { index, dataItem ->
            dataItem.text.takeIf { !it.isNullOrEmpty() }?.let {
                markIndexList.first.add(index)
                markIndexList.second.add(it)
            }
        }

        chartView.submitList(
            data,
            chartValues,
            chartColorAnim,
            UsageChartView.ChartCallBack(
                coordinatesCallback = { xCoordinatesList, _ ->
                    submitListJob?.cancel()
                    submitListJob = GlobalScope.launch(getSingleThreadDispatcher()) {
                        // A new callback within 10 ms cancels the previous one; the work runs on
                        // the single-thread dispatcher, not the main thread.
                        delay(10)
                        val allPerCoordinates: List<Float> =
                            CopyOnWriteArrayList(xCoordinatesList)
                        // Keeps x values at marked indices, offsets each by the start margin, and
                        // reverses their order under right-to-left layout.
                        val currentPerCoordinuesMark =
                            allPerCoordinates.filterIndexed { index, _ ->
                                markIndexList.first.contains(index)
                            }.map {
                                it + chartStartMargin
                            }.let {
                                if (isRtl()) {
                                    it.asReversed()
                                } else {
                                    it
                                }
                            }
                        // Passed to the x-mark view in this order: chart left, chart right, start
                        // margin, end margin.
                        val array = floatArrayOf(
                            chartView.xLeft,
                            chartView.xRight,
                            chartStartMargin,
                            chartEndMargin
                        )
                        SDKLog.i(
                            "AppUsageView",
                            "submitList right : ${
                                array[0]
                            }  ${array[1]} ${array[2]} ${array[3]}"
                        )
                        // Skips redrawing when the positions match the last accepted ones; post
                        // moves the view update back to the UI thread.
                        if (checkChange(currentPerCoordinuesMark)) {
                            post {
                                xMarksView.setMarks(
                                    markIndexList.second, null, currentPerCoordinuesMark, array,
                                    getEngineType(data.wellBeingApkVersion)
                                )
                            }
                        }
                    }
                })
        )

        // Margins are written to the chart's layout params only for versions below 4000001 or when
        // y marks are hidden; otherwise the margins from the layout stay.
        if (data.wellBeingApkVersion < 4000001 || marksVisible.second != View.VISIBLE) {
            (chartView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                marginEnd = chartEndMargin.toInt()
                marginStart = chartStartMargin.toInt()
                bottomMargin = chartBottomMargin.toInt()
            }
        }
    }

    /**
     * Last mark positions accepted by checkChange.
     */
    private var perXCoordinates: List<Float> = emptyList()

    /**
     * Returns true and stores the new list when the sizes differ or any element differs, using
     * exact float equality. E.g. stored [10, 40] against [10, 41] returns true at index 1.
     * Identical lists return false and keep the stored list.
     */
    internal fun checkChange(perXCoordinates: List<Float>): Boolean {
        return if (this.perXCoordinates.size != perXCoordinates.size) {
            this.perXCoordinates = perXCoordinates
            SDKLog.i("AppUsageView", "checkChange size true")
            true
        } else {
            var isChanged = false
            this.perXCoordinates.forEachIndexed { index, f ->
                if (perXCoordinates[index] != f) {
                    isChanged = true
                    this.perXCoordinates = perXCoordinates
                    SDKLog.i("AppUsageView", "checkChange perXCoordinates true")
                    return isChanged
                }
            }
            SDKLog.i("AppUsageView", "checkChange false")
            isChanged
        }
    }

}
