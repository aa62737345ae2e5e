/*
 * Lays out a row of TextView labels along a chart's X-axis inside a FrameLayout, placing each
 * label by its start margin. setMarks is the entry point. If the view has no width yet, it waits
 * for a one-shot global-layout listener. addMarks then clears the old labels and chooses a
 * placement strategy by type. Every strategy first calls handleInitTextView to inflate the labels
 * and measure each string with the shared mPaint and mRect. It then turns those widths into
 * margins: spread evenly across the width, centred on given x coordinates, or packed left to right
 * with a gap.
 */
package com.oplus.timeusage.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.oplus.timeusage.baseui.R
import com.oplus.timeusage.util.isRtl

/**
 *  Adds the labels on the X-axis of the chart view.
 */
class ChartMarkXView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Reused by every getTextWidth call, so measuring a label allocates nothing. Its size is fixed
     * in init rather than taken from the inflated views.
     */
    private val mPaint: TextPaint
    private val mRect: Rect

    init {
        mRect = Rect()
        mPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        // 10dp converted to pixels at the current display density, for example 30px at a density
        // of 3.0.
        mPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f, context.resources.displayMetrics
        )
    }

    /**
     * Sets the marks of the X-axis, waiting for the layout while the width is not known yet
     */
    fun setMarks(
        list: List<String>,
        resLayout: Int? = null,
        xCoordinates: List<Float>? = null,
        markArray: FloatArray = floatArrayOf(-1f, -1f),
        type: Int = 0,
    ) {

        // A width of 0 means the view has not been laid out yet, and margins computed now would
        // come from a zero width. The work is therefore postponed to the first layout pass that
        // yields a width.
        if (width <= 0) {
            // 某些情况下高度发生变化，并且无法通知父布局重新获取，只能等view绘制完成获取
            val vto = viewTreeObserver
            // The listener captures this call's arguments, and it removes itself after the first
            // pass with a width, so the deferred addMarks runs once with these values.
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // 可能会在未布局完成到销毁过程中会调用两次 增加宽度判断
                    if (width > 0) {
                        // 移除 ViewObserver 防止多次执行此方法
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        addMarks(list, resLayout, xCoordinates, markArray, type)
                    }
                }
            })
        } else {
            addMarks(list, resLayout, xCoordinates, markArray, type)
        }
    }

    @Suppress("NestedBlockDepth")
    private fun addMarks(
        marks: List<String>,
        textViewLayout: Int?,
        xCoordinates: List<Float>?,
        markArray: FloatArray,
        type: Int
    ) {
        // Clears current marks if any
        removeAllViews()
        // Only types 0 and 1 take the date/week path below; every other type goes to
        // addEngineMasks.
        if (!isAddDateOrWeekMask(type)) {
            addEngineMasks(marks, textViewLayout, xCoordinates, markArray, type)
            return
        }

        val markSize = marks.size
        val markWidthArray = IntArray(markSize)
        val textList = mutableListOf<TextView>()
        // 添加 14-20 那种横坐标
        val textTotalWidth = handleInitTextView(marks, textList, markWidthArray, textViewLayout)
        // Without coordinates, the labels are spread evenly across the view. With coordinates,
        // placement needs at least two points and exactly one per mark; otherwise nothing is added
        // and only a log line is written.
        if (xCoordinates == null) {
            handleXCoordinatesNull(textTotalWidth, markSize, textList, markWidthArray)
        } else if ((xCoordinates.size - 1) > 0 && markSize == xCoordinates.size) {
            // markArray[0] is where the first label starts and markArray[1] is the right limit.
            // The last label's width is subtracted so that it ends at that limit. Example:
            // markArray {20, 320}, last width 40 and 4 coordinates give a step of (280 - 20) / 3 ≈
            // 86.67.
            val secMarginStart = markArray[0]
            // text最大距离
            val maxMarginWidth = markArray[1] - markWidthArray[xCoordinates.size - 1]
            val secMarginWidth = (maxMarginWidth - secMarginStart) / (xCoordinates.size - 1)

            textList.forEachIndexed { index, textView ->
                if (index < xCoordinates.size) {
                    Log.d(
                        this@ChartMarkXView::class.java.simpleName,
                        "${xCoordinates[index]}, ${markWidthArray[index]}, $width"
                    )
                    val params = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    // type 0 按等间距排列，否则以 x 坐标为中心
                    params.marginStart = if (type == 0) {
                        // The step is truncated to an int before it is multiplied, so rounding
                        // loss grows with the index: in the example above, label 3 starts at 20 +
                        // 3 * 86 = 278 rather than 280.
                        secMarginStart.toInt() + index * secMarginWidth.toInt()
                    } else {
                        // Centres the label on its x coordinate by subtracting half its measured
                        // width; x 100 and width 30 give margin 85.
                        xCoordinates[index].toInt() - markWidthArray[index] / 2
                    }
                    // A label close to the left edge would get a negative margin; it is clamped to
                    // 0 so it never starts before the view's start edge.
                    if (params.marginStart < 0) {
                        params.marginStart = 0
                    }

                    addView(textView, params)
                }
            }
        } else {
            Log.i(
                "ChartMarkXView", "xCoordinates.size = ${xCoordinates.size}" +
                        " mark.size = $markSize"
            )
        }
        // When isRtl() reports right-to-left, the view is invalidated so it redraws with the new
        // children.
        if (isRtl()) {
            invalidate()
        }
    }

    private fun addEngineMasks(
        marks: List<String>,
        textViewLayout: Int?,
        xCoordinates: List<Float>?,
        markArray: FloatArray,
        type: Int
    ) {
        if (childCount > 0 && marks.size == childCount
            && (xCoordinates != null && xCoordinates.size == childCount)) {
            for (index in 0 until childCount) {
                (getChildAt(index) as? TextView)?.text = marks[index]
            }
            return
        }
        removeAllViews()
        // Type 4000001 selects addMarksT, which ignores xCoordinates and packs labels up to
        // markArray[1]. Any other non-date type places labels centred on xCoordinates.
        if (type == 4000001) {
            addMarksT(marks, textViewLayout, markArray)
        } else {
            addMarksBellowTVersion(marks, textViewLayout, xCoordinates)
        }
    }

    /**
     * 根据 x 坐标绘制 xText
     */
    private fun addMarksBellowTVersion(
        marks: List<String>,
        textViewLayout: Int?,
        xCoordinates: List<Float>?
    ) {
        val markSize = marks.size
        val markWidthArray = IntArray(markSize)
        val textList = mutableListOf<TextView>()
        val textTotalWidth = handleInitTextView(marks, textList, markWidthArray, textViewLayout)

        // Unlike the date/week path, the counts are not compared here; labels past
        // xCoordinates.size are simply not added.
        if (xCoordinates == null) {
            handleXCoordinatesNull(textTotalWidth, markSize, textList, markWidthArray)
        } else {
            textList.forEachIndexed { index, textView ->
                if (index < xCoordinates.size) {
                    Log.d(
                        this@ChartMarkXView::class.java.simpleName,
                        "${xCoordinates[index]}, " +
                                "${markWidthArray[index]}, $width"
                    )
                    val params = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    // Same centring as in addMarks: x minus half the width, clamped below at 0.
                    params.marginStart = xCoordinates[index].toInt() - markWidthArray[index] / 2
                    if (params.marginStart < 0) {
                        params.marginStart = 0
                    }

                    addView(textView, params)
                }
            }
        }
    }

    /**
     * 应用使用时长横轴文本绘制方法
     */
    private fun addMarksT(marks: List<String>, textViewLayout: Int?, markArray: FloatArray) {
        val markSize = marks.size
        // With fewer than two marks the method returns before adding anything, which also avoids
        // dividing by zero in the gap calculation.
        if ((markSize - 1) <= 0) return
        // 每个text 的宽度
        val markWidthArray = IntArray(markSize)
        // 每个text的开始坐标点
        val startArray = FloatArray(markSize)
        // 每个text的结束坐标点
        val endArray = FloatArray(markSize)

        val textList = mutableListOf<TextView>()
        // 添加横坐标文本 并返回所有文本宽度总和
        val textTotalWidth = handleInitTextView(marks, textList, markWidthArray, textViewLayout)
        // text 之间的空隙
        var spaceWidth = (markArray[1] - 0f - textTotalWidth) / (markSize - 1)
        Log.i("AppUsageView", "spaceWidth $spaceWidth")
        // Calculate the start point and endpoint of the coordinates
        for (i in marks.indices) {
            if (i == 0) {
                startArray[i] = 0f
            } else {
                // 如果size较小 text排列过散
                val limitSpaceWidth = 6f
                if (spaceWidth < limitSpaceWidth) {
                    spaceWidth = limitSpaceWidth
                    Log.i("AppUsageView", "changed spaceWidth is $spaceWidth")
                }
                startArray[i] = startArray[i - 1] + spaceWidth + markWidthArray[i - 1]
            }
            endArray[i] = startArray[i] + markWidthArray[i]
            Log.i("AppUsageView ", "text $i Start:${startArray[i]} end:${endArray[i]} ")
        }

        textList.forEachIndexed { index, textView ->
            if (index < marks.size) {
                val params = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                params.marginStart = startArray[index].toInt()
                if (params.marginStart < 0) {
                    params.marginStart = 0
                }
                textView.setSingleLine()
                addView(textView, params)
            }
        }
    }

    /**
     * 生成所有text并返回其宽度总和
     */
    private fun handleInitTextView(
        marks: List<String>,
        textList: MutableList<TextView>,
        markWidthArray: IntArray,
        textViewLayout: Int?
    ): Int {
        var textTotalWidth = 0
        // Falls back to the default chart mark layout when none is given; the inflated root must
        // be a TextView or the cast throws.
        val layout = textViewLayout ?: R.layout.listitem_chart_mark
        for (i in marks.indices) {
            // 创建TextView
            val textView = LayoutInflater.from(context).inflate(
                layout,
                this@ChartMarkXView,
                false
            ) as TextView
            textView.text = marks[i]
            textList.add(textView)
            // 获取每个text的宽度
            markWidthArray[i] = getTextWidth(marks[i])
            // 叠加text的宽度
            textTotalWidth += markWidthArray[i]
        }
        // The returned sum and the filled markWidthArray both come from getTextWidth, not from
        // measuring the inflated views.
        return textTotalWidth
    }

    /**
     * 添加 xText 平均分布在XY轴之间
     */
    private fun handleXCoordinatesNull(
        textTotalWidth: Int,
        markSize: Int,
        textList: MutableList<TextView>,
        markWidthArray: IntArray
    ) {
        // The gap is the leftover width divided by the number of gaps, with the divisor held at 1
        // for a single mark; width 300, total text 120 and 4 marks give a gap of 60.
        val spaceWidth: Int = (width - textTotalWidth) / (markSize - 1).coerceAtLeast(1)
        var start = 0
        textList.forEachIndexed { index, textView ->
            Log.d(
                this@ChartMarkXView::class.java.simpleName,
                "${markWidthArray[index]}, $spaceWidth, $width"
            )
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // The last label is pinned to the end by gravity instead of a margin, so it sits flush
            // with the end edge whatever rounding the gaps had.
            if (index == markSize - 1) {
                params.gravity = Gravity.END
            } else {
                // start holds the summed widths of earlier labels, so label i begins after them
                // plus i gaps; with widths of 30 and a gap of 60, label 2 starts at 60 + 120 =
                // 180.
                params.marginStart = start + spaceWidth * index
            }
            addView(textView, params)
            start += markWidthArray[index]
        }
    }

    /**
     * Gets the width of the text
     */
    private fun getTextWidth(text: String): Int {
        // Uses the tight glyph bounds, which can be a little narrower than the advance width the
        // TextView uses to draw the text.
        mPaint.getTextBounds(text, 0, text.length, mRect)
        return mRect.width()
    }

    /**
     * Builds a new array of the current children in index order on every read.
     */
    val childViews: Array<View>
        get() {
            val childCount = this.childCount
            return Array(childCount) { getChildAt(it) }
        }

    private fun isAddDateOrWeekMask(type: Int): Boolean {
        return type == 0 || type == 1
    }
}
