/*
 * Draws a battery-level history as a line chart inside a custom View, with reference lines at
 * 100%, 50% and 0%, a row of time labels under the plot and a rounded badge naming the covered
 * time span. Callers pass in a map from date-time strings to StatusBean through setInitPointsMap.
 * Each onDraw then rebuilds the pixel-keyed maps in initPointsMap and draws in a fixed order while
 * holding a lock on mLevelStatsMap. getPositionX spreads points evenly by index and getPositionY
 * maps a 0–100 level onto the plot height, so every drawing step depends on the layout size stored
 * at the start of onDraw. drawFilledPath leaves its range in mFilledStartX and mFilledEndX, and
 * drawCurveLine reads that range on the following draw.
 */
package com.oplus.phonemanager.cardview

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.format.DateFormat
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import com.oplus.phonemanager.cardview.utils.isOS13Version
import com.oplus.phonemanager.model.LSLinkedHashMap
import com.oplus.phonemanager.model.PowerUsageInfo
import com.oplus.phonemanager.model.StatusBean
import com.oplus.phonemanager.model.TimeLabelBean
import com.oplus.phonemanager.paint.CirclePaint
import com.oplus.phonemanager.paint.LinePaintYLabel
import com.oplus.phonemanager.paint.TextPaintYLabel
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.max
import kotlin.math.min

/**
 * Only a Context constructor is declared, so there is no (Context, AttributeSet) constructor for
 * XML inflation and the view must be created in code.
 */
class PowerUsageLineChart @JvmOverloads constructor(
    private val mContext: Context,
) : View(
    mContext
) {

    /**
     * drawCurveLine rebuilds this from the only point's level whenever the chart has exactly one
     * point, just before the flat line reads it.
     */
    private var mUsageInfo = PowerUsageInfo(10)

    /* 曲线路径 */
    private val mPath = Path()

    private val mPaths = SparseIntArray()
    private val mLocalPaths = SparseIntArray()
    private val mProjectedPaths = SparseIntArray()
    private val mLocalProjectedPaths = SparseIntArray()
    /**
     * Plot size in pixels, refreshed at the start of each onDraw. getPositionX and getPositionY
     * read these, so any coordinate computed before the first draw is based on zero.
     */
    private var mLayoutHeight = 0f
    private var mLayoutWidth = 0f
    /**
     * Epoch milliseconds that drawFilledPath parses from the date strings of the first and last
     * points; 0 when a string cannot be parsed.
     */
    private var mSipperListEndTime = 0L
    private var mSipperListStartTime = 0L

    /**
     * Input data in insertion order, keyed by date-time strings that xCoordinate2Time parses as
     * yyyy-MM-dd HH:mm. The object held here is also the lock that onDraw synchronizes on.
     * setInitPointsMap refills this object instead of replacing it, so the lock object stays the
     * same.
     */
    var mLevelStatsMap: com.oplus.phonemanager.model.LSLinkedHashMap<String, StatusBean> =
        LSLinkedHashMap()
    /**
     * Rebuilt in initPointsMap: the pixel x of each point maps to a StatusBean that carries the
     * level, the status and the pixel y. Iteration follows mLevelStatsMap, so the points run from
     * left to right.
     */
    var mPointsMap: LinkedHashMap<Float, StatusBean> = LinkedHashMap()
    /**
     * A subset of the point x positions (the first point, the last point and those whose minute
     * starts with 0), each mapped to its original date-time key.
     */
    var mXCoordinate2DateMap: LinkedHashMap<Float, String> = LinkedHashMap()
    /**
     * Has the same keys as mXCoordinate2DateMap, each mapped to an hourly label from
     * timeLabelListForSuperscript. drawTimeLabel13 and the badge in drawFilledPath read it.
     */
    var mXCoordinate2TimeMap: LinkedHashMap<Float, TimeLabelBean> = LinkedHashMap()
    /**
     * The start and end labels of the badge text and its centre x, written by drawFilledPath.
     */
    private var mSuperscriptStart: String? = null
    private var mSuperscriptEnd: String? = null
    private var mSuperscriptX = 0f

    /* Y 轴标签 */
    private val mYLabels = intArrayOf(100, 50, 0)

    /**
     * drawFilledPath sets these to the first and last point x of the current draw, and
     * drawCurveLine reads them at the start of the next draw. A value of -1 means no range, and
     * then no segment is greyed.
     */
    private var mFilledStartX = -1f // 填充区域的起始位置
    private var mFilledEndX = -1f // 填充区域的结束位置
    private var mFilledStartLeftX = -1f // 填充区域的起始位置的左值
    private var mFilledStartRightX = -1f // 填充区域的起始位置的右值

    private var isSwipeRight = true

    /* 是否是 24 小时制 */
    private var mIs24HourFormat = true


    /* 是否是 OS13 版本 */
    private var isOs13Version: Boolean = false

    /* 时间坐标轴文本的偏移量， OS 13 不需要 */
    private val mTimeLabelLeftOffset: Float

    private val NOW: String
    private val AM: String
    private val PM: String
    private val NORMAL_USE: String
    private val HIGH_CONSUMPTION: String

    /* 图表里的一些布局参数 */
    private val mMarginRight: Float
    /**
     * Width kept free at the right for the percent labels. The curve, the reference lines and the
     * NOW label all end this far from the right edge.
     */
    private val mMarginRightOffset: Float
    private val mMarginRightTextLevelOffset: Float
    /**
     * Loaded in init but overwritten from dp_7 in every onDraw, so getPositionY uses that value
     * once drawing starts.
     */
    private var mMarginTop: Float
    private val mMarginBottom: Float
    private val mTimeTextMarginTop: Float // 时间文本和截止线的间距
    private var mTipsMarginTop: Float = 0f // 左右箭头和 00 和 12 文本的间距
    private val mTipsOffset1: Float
    private val mTipsOffset2: Float
    private val mTipsOffset3: Float
    private val mCircleRadius: Float
    /**
     * Added to mTipsMarginTop in init when the 12-hour clock is in use.
     */
    private val mCurveHeightIncrease: Float // 24 小时制和非 24 小时制的图形高度差
    private val mSuperscriptOffset: Float
    private var mSuperscriptRectYLabel = 0f // 圆角矩形的Y坐标
    private val mSuperscriptRectWidth: Float
    private val mSuperscriptRectHeight: Float
    /**
     * Horizontal inset that getPositionX applies on both sides of the curve. It is zero on OS13,
     * so the curve then spans from 0 to the right margin.
     */
    private val mCurveXOffset: Float

    /* 折线的 Path 和 Paint */
    private val mLinePaint: Paint
    private val mCornerRadius: Int

    /*  Y 轴参考线的 Paint */
    private val mYLabelLinePaint: Paint
    private val mYLabelTextPaint: Paint
    private val mTipsTextPaint: Paint

    /*折线拐点的圆形 Paint*/
    private val mCirclePaint: Paint

    /* 折线上显示的上标的Paint*/
    private val mSuperscriptPaint: Paint
    private val mSuperscriptTextPaint: Paint

    /* 曲线下填充的 Path 和 Paint */
    private val mFillPaint: Paint

    /*  X 轴参考线的 Paint*/
    private val mDottedPaint: Paint

    /* 分割线的宽度 */
    private val mDividerSize: Int

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Log.d(
            "UsageGraph",
            "onMeasure() measuredHeight = " + measuredHeight + "  measuredWidth = " + measuredWidth
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        Log.d("UsageGraph", "onLayout()")
        super.onLayout(changed, left, top, right, bottom)
    }

    init {
        // This flag picks between two layouts. On OS13 the time label offset and the curve inset
        // are zero, the bottom margin comes from dp_21, the reference lines use 20% white, and
        // getPositionY also subtracts the top margin from the plot height.
        isOs13Version = isOS13Version(context)

        val resources = context.resources

        /* 获取一些动态文本 */
        mTimeLabelLeftOffset = if (isOs13Version) {
            0f
        } else {
            resources.getDimension(R.dimen.usage_graph_time_label_left_offset)
        }
        // Read once here and again in every invalidate(). The mTipsMarginTop adjustment below
        // depends on the value read at construction.
        mIs24HourFormat = DateFormat.is24HourFormat(context)
        NOW = resources.getString(R.string.battery_ui_now)
        AM = resources.getString(R.string.battery_ui_am)
        PM = resources.getString(R.string.battery_ui_pm)
        NORMAL_USE = resources.getString(R.string.battery_ui_normal_use)
        HIGH_CONSUMPTION = resources.getString(R.string.battery_detail_view_high_powerconsum)

        mMarginRight = resources.getDimension(R.dimen.usage_graph_margin_right)
        mMarginRightOffset = resources.getDimension(R.dimen.usage_graph_margin_right_offset)
        mMarginRightTextLevelOffset =
            resources.getDimension(R.dimen.usage_graph_margin_right_level_text_offset)
        mMarginTop = resources.getDimension(R.dimen.usage_graph_margin_top)
        mMarginBottom = if (isOs13Version) {
            resources.getDimension(R.dimen.dp_21)
        } else {
            resources.getDimension(R.dimen.usage_graph_margin_bottom)
        }
        mTimeTextMarginTop = resources.getDimension(R.dimen.usage_graph_time_text_margin_top)
        mTipsMarginTop = resources.getDimension(R.dimen.usage_graph_tips_margin_top)
        mTipsOffset1 = resources.getDimension(R.dimen.usage_graph_tips_offset1)
        mTipsOffset2 = resources.getDimension(R.dimen.usage_graph_tips_offset2)
        mTipsOffset3 = resources.getDimension(R.dimen.usage_graph_tips_offset3)
        mCircleRadius = resources.getDimension(R.dimen.usage_graph_tips_circle_radius)
        mCurveHeightIncrease = resources.getDimension(R.dimen.usage_graph_height_increase)
        mSuperscriptOffset = resources.getDimension(R.dimen.usage_graph_superscript_offset)
        mSuperscriptRectWidth = resources.getDimension(R.dimen.usage_graph_superscript_rect_width)
        mSuperscriptRectHeight =
            resources.getDimension(R.dimen.usage_graph_superscript_rect_height)
        mCurveXOffset = if (isOs13Version) {
            0f
        } else {
            resources.getDimension(R.dimen.usage_graph_curve_x_offset)
        }

        // 非 24 小时制下 左右箭头和 00 和 12 文本的间距
        if (!mIs24HourFormat) {
            mTipsMarginTop += mCurveHeightIncrease
        }

        /*折线的 Paint*/
        mLinePaint = Paint()
        mLinePaint.style = Paint.Style.STROKE
        mLinePaint.strokeCap = Paint.Cap.ROUND
        mLinePaint.strokeJoin = Paint.Join.ROUND
        mLinePaint.isAntiAlias = true
        mCornerRadius = resources.getDimensionPixelSize(
            R.dimen.usage_graph_line_corner_radius
        )
        mLinePaint.pathEffect = CornerPathEffect(
            mCornerRadius.toFloat()
        )
        mLinePaint.strokeWidth =
            resources.getDimensionPixelSize(R.dimen.usage_graph_line_width).toFloat()
        mLinePaint.color = context.getColor(R.color.curve_theme_green_color)

        /*  Y 轴参考线的 Paint*/
        mYLabelLinePaint = LinePaintYLabel(context)
        mYLabelLinePaint.color = if (isOs13Version) {
            context.getColor(R.color.white_percent_20)
        } else {
            context.getColor(R.color.curve_y_label_line_color)
        }

        /* Y 轴文字的 Paint*/
        mYLabelTextPaint = TextPaintYLabel(context)

        /*图形下方左右箭头和 00 和 12 文本的 Paint */
        mTipsTextPaint = TextPaintYLabel(context)
        mTipsTextPaint.textSize =
            getContext().resources.getDimension(R.dimen.usage_graph_am_pm_text_size)

        /*折线拐点的圆形 Paint*/
        mCirclePaint = CirclePaint(context)

        /* 折线上显示的上标的Paint */
        mSuperscriptPaint = CirclePaint(context)
        mSuperscriptTextPaint = TextPaintYLabel(context)
        mSuperscriptPaint.color = getContext().getColor(R.color.curve_theme_green_color)
        mSuperscriptTextPaint.color = getContext().getColor(R.color.curve_superscript_text_color)

        /* 曲线下填充的 Paint */
        mFillPaint = Paint(mLinePaint)
        mFillPaint.style = Paint.Style.FILL
        mFillPaint.strokeCap = Paint.Cap.SQUARE
        mFillPaint.strokeJoin = Paint.Join.MITER
        mFillPaint.pathEffect = null

        /*  X 轴参考线的 Paint*/
        mDottedPaint = Paint(mLinePaint)
        mDottedPaint.style = Paint.Style.STROKE
        val dotSize = resources.getDimensionPixelSize(R.dimen.usage_graph_dot_size).toFloat()
        val dotInterval =
            resources.getDimensionPixelSize(R.dimen.usage_graph_dot_interval).toFloat()
        mDottedPaint.strokeWidth = dotSize * 3
        val intervals = floatArrayOf(dotSize, dotInterval)
        val phase = 0f
        mDottedPaint.pathEffect = DashPathEffect(intervals, phase)
        mDottedPaint.color = getContext().getColor(R.color.usage_graph_dots)

        /* 分割线的宽度 */
        mDividerSize = resources.getDimensionPixelSize(R.dimen.usage_graph_divider_size)
    }

    /**
     * 绘制图形
     *
     * @param canvas
     */
    override fun onDraw(canvas: Canvas) {
        Log.d("UsageGraph", "onDraw")
        super.onDraw(canvas)
        // The width comes from the laid-out bounds while the height comes from the measured
        // height. Both must be set before any position is computed below.
        mLayoutHeight = measuredHeight.toFloat()
        mLayoutWidth = (right - left).toFloat()
        mMarginTop = context.getResources().getDimension(R.dimen.dp_7)
        Log.d("UsageGraph", "mLayoutHeight:$mLayoutHeight")
        Log.d("UsageGraph", "mLayoutWidth:$mLayoutWidth")


        // The order matters. initPointsMap must fill mPointsMap and the time maps before any
        // drawing reads them. drawCurveLine runs before drawFilledPath, so the grey range it uses
        // is the one left by the previous draw.
        synchronized(mLevelStatsMap) {
            initPointsMap()
            drawYLabelLine(canvas)
            drawYLabelText(canvas)
            drawTimeLabel13(canvas)
            drawCurveLine(canvas)
            drawFilledPath(canvas)
        }

    }

    /**
     * 初始化后获取数据源
     *
     * @param levelMap
     */
    fun setInitPointsMap(levelMap: com.oplus.phonemanager.model.LSLinkedHashMap<String, StatusBean>) {
        // Copies the entries into the existing map rather than keeping the caller's map, so later
        // changes to levelMap do not reach the chart. Nothing here triggers a redraw.
        mLevelStatsMap.clear()
        mLevelStatsMap.putAll(levelMap)
    }

    /**
     * 绘制折线图
     *
     * @param canvas
     */
    private fun drawCurveLine(canvas: Canvas) {
        Log.d(
            "UsageGraph",
            "isSwipeRight:$isSwipeRight mFilledStartLeftX:$mFilledStartLeftX mFilledStartRightX:$mFilledStartRightX"
        )
        // With no points the curve is skipped; drawTimeLabel13 shows placeholders in this case.
        if (mPointsMap.size <= 0) {
            Log.d("UsageGraph", "data size = 0")
            return
        }
        // A range needs both ends. If either end is unset both are cleared, and reversed ends are
        // swapped so that the start is the smaller x.
        if (mFilledStartX == -1f || mFilledEndX == -1f) {
            mFilledStartX = -1f
            mFilledEndX = -1f
        } else if (mFilledStartX > mFilledEndX) {
            val temp = mFilledStartX
            mFilledStartX = mFilledEndX
            mFilledEndX = temp
        }
        mPath.reset()
        // With exactly one point its level is kept in mUsageInfo for the flat line drawn in the
        // else branch below.
        if (mPointsMap.size == 1) {
            mUsageInfo = PowerUsageInfo(
                mPointsMap.iterator().next().value.mLevel
            )
        }
        if (mPointsMap.size > 1) {
            /* 将起点绘制到path中 */
            val firstPoint = mPointsMap.iterator().next()
            mPath.moveTo(firstPoint.key, firstPoint.value.mYLabel)
            var previousX = firstPoint.key
            var previousY = firstPoint.value.mYLabel

            var previousLevel = firstPoint.value.mLevel
            // The loop also visits the first point, so the first segment has zero length and is
            // coloured by the same rules as the others.
            for (current in mPointsMap) {
                previousX = current.key
                previousY = current.value.mYLabel
                /*电量较上一个点下降 10% 及以上时画黄色线*/
                if (previousLevel - current.value.mLevel >= 10) {
                    mLinePaint.color = mContext.getColor(R.color.curve_theme_yellow_color)
                    mCirclePaint.color = mContext.getColor(R.color.curve_theme_yellow_color)
                } else {
                    mLinePaint.color = mContext.getColor(R.color.curve_theme_green_color)
                    mCirclePaint.color = mContext.getColor(R.color.curve_theme_green_color)
                }

                /*有选中区域时，区域外的线段画成灰色*/
                if (mFilledStartX != -1f && (previousX <= mFilledStartX || previousX > mFilledEndX)) {
                    mLinePaint.color = mContext.getColor(R.color.usage_graph_dots)
                    mCirclePaint.color = mContext.getColor(R.color.usage_graph_dots)
                }
                mPath.lineTo(previousX, previousY)
                canvas.drawPath(mPath, mLinePaint)
                mPath.reset()
                mPath.moveTo(previousX, previousY)

                /* 记录下上一个的电量值 */
                previousLevel = current.value.mLevel
            }
            /*在最后一个点上画圆点*/
            canvas.drawCircle(previousX, previousY, mCircleRadius, mCirclePaint)
        } else {
            // Single point: a horizontal line at that level runs from the left edge to the right
            // end of the curve, with a green dot at its right end.
            mPath.moveTo(0f, getPositionY(mUsageInfo.batteryLevel.toFloat()))
            mPath.lineTo(
                mLayoutWidth - mMarginRightOffset - mCurveXOffset,
                getPositionY(mUsageInfo.batteryLevel.toFloat())
            )
            canvas.drawPath(mPath, mLinePaint)

            // 尽量绘制契合折线末端的位置
            mCirclePaint.color = mContext.getColor(R.color.curve_theme_green_color)
            canvas.drawCircle(
                mLayoutWidth - mMarginRightOffset - mCurveXOffset,
                getPositionY(mUsageInfo.batteryLevel.toFloat()),
                mCircleRadius,
                mCirclePaint
            )
        }
    }

    /**
     * 初始化折线图的坐标点
     */
    private fun initPointsMap() {
        Log.d("UsageGraph", "list size:" + mLevelStatsMap.size)
        // Point index, kept as a Float so it can be passed straight to getPositionX.
        var now01 = 0f
        mXCoordinate2DateMap.clear()
        mXCoordinate2TimeMap.clear()
        mPointsMap.clear()
        mLevelStatsMap.forEach { (k, v) ->
            mPointsMap[getPositionX(now01)] = StatusBean(
                v.mLevel,
                v.mStatus,
                getPositionY(v.mLevel.toFloat())
            )
            // Index 14 of a key in yyyy-MM-dd HH:mm form is the first digit of the minutes.
            if (now01 == 0f
                || now01 == (mLevelStatsMap.size - 1).toFloat()
                || k[14] == '0'
            ) { /*首尾点和分钟十位为 0 的点记录日期*/
                // These keys are the point's own x, so lookups by a point's x in this map and in
                // mXCoordinate2TimeMap match. Time labels are drawn mTimeLabelLeftOffset to the
                // left of these keys.
                mXCoordinate2DateMap[getPositionX(now01)] = k
            }
            now01++
        }
        // The label list is rebuilt from the current clock on each call, so the labels follow wall
        // time rather than the keys' own times.
        val timeLabelList = timeLabelListForSuperscript
        now01 = 0f
        for ((k, v) in mXCoordinate2DateMap) {
            Log.d(
                "UsageGraph",
                "init mXCoordinate2TimeMap k:" + k + " v:" + timeLabelList[max(timeLabelList.size - mXCoordinate2DateMap.size + now01, 0f).toInt()].time
            )
            // Entries are matched to the end of the 26-label list. With 5 date entries they take
            // labels 21 to 25; with more than 26 entries the earliest ones all clamp to label 0.
            mXCoordinate2TimeMap[k] =
                timeLabelList[max(timeLabelList.size - mXCoordinate2DateMap.size + now01, 0f)
                    .toInt()]
            now01++
        }
    }

    /**
     * 选择填充区域，并绘制
     *
     * @param canvas
     */
    private fun drawFilledPath(canvas: Canvas) {
        // The fill and the badge need at least two points.
        if (mPointsMap.size < 2) {
            return
        }
        // The range is set to the first and last point x, so the whole curve is filled; this loop
        // only walks to the last entry.
        val iterator = mPointsMap.iterator()
        var entry = iterator.next()
        mFilledStartX = entry.key
        while (iterator.hasNext()) {
            entry = iterator.next()
        }
        mFilledEndX = entry.key
        if (mFilledStartX == -1f) { // 边界情况处理，不要应用到折线图上
            Log.d("UsageGraph", "drawFilledPath invalid")
            return
        }
        if (mFilledStartX != mFilledEndX && mPointsMap.size > 1) {
            /* 计算起止时间 */
            mSipperListEndTime = xCoordinate2Time(mFilledEndX)
            mSipperListStartTime = xCoordinate2Time(mFilledStartX)
            // initPointsMap records the first and last points in both maps, so these lookups
            // succeed whenever the range ends are those points. The badge text then reads
            // start-end.
            if (mXCoordinate2TimeMap[mFilledStartX] != null && mXCoordinate2TimeMap[mFilledEndX] != null) {
                mSuperscriptStart = mXCoordinate2TimeMap[mFilledStartX]?.time
                mSuperscriptEnd = mXCoordinate2TimeMap[mFilledEndX]?.time
                mSuperscriptX = (mFilledStartX + mFilledEndX) / 2
                val text =
                    mSuperscriptStart + "-" + mSuperscriptEnd
                val superscriptRect = Rect()
                mSuperscriptTextPaint.getTextBounds(text, 0, text.length, superscriptRect)
                // The badge's left edge is centred on the midpoint of the range, shifted left by
                // mCircleRadius for padding, then kept within the plot. For example, midpoint 450,
                // text width 120 and radius 6 give 384. With the curve's right end at 900 the
                // upper limit is 900 - 120 - 12 = 768, so 384 is used.
                val superscriptX = max(
                    0f,
                    mSuperscriptX - superscriptRect.width() / 2f - mCircleRadius
                )
                val rectX = min(
                    getPositionX(-1f) - superscriptRect.width() - 2 * mCircleRadius,
                    superscriptX
                )
                // The badge sits mSuperscriptOffset above the higher of the two end points, which
                // is the smaller y because y grows downwards.
                val rectY =
                    min(
                        mPointsMap[mFilledEndX]!!.mYLabel,
                        mPointsMap[mFilledStartX]!!.mYLabel
                    ) - mSuperscriptOffset
                // The rectangle has a fixed width, not the measured text width. Its corner radius
                // is half its height, so both ends are round.
                val rect = RectF(
                    rectX,
                    rectY - mSuperscriptRectHeight,
                    rectX + mSuperscriptRectWidth,
                    rectY
                )
                canvas.drawRoundRect(
                    rect,
                    mSuperscriptRectHeight / 2,
                    mSuperscriptRectHeight / 2,
                    mSuperscriptPaint
                )
                // The text is inset by mCircleRadius, and its baseline is placed half the text
                // height below the rectangle's centre line, which centres it vertically.
                canvas.drawText(
                    text,
                    rectX + mCircleRadius,
                    rectY - mSuperscriptRectHeight / 2 + superscriptRect.height() / 2f,
                    mSuperscriptTextPaint
                )
            }
            Log.d("UsageGraph", "drawFilledPath: mFilledStartX:$mFilledStartX mFilledEndX:$mFilledEndX")
            /* 画选中区域 */
            mPath.reset()
            if (mPointsMap.size > 1) {
                // previousX starts at -1, so the first point inside the range only records its
                // position. Each later point adds the quad between it and the previous point.
                var previousLevel = mPointsMap.iterator().next().value.mLevel
                var previousX = -1f // invalid x
                for (current in mPointsMap) {
                    /*判断当前位置是否大于填充起始位置，小于末尾位置*/
                    if (mFilledStartX > current.key || mFilledEndX < current.key) {
                        continue
                    }
                    /*电量较上一个点下降 10% 及以上时填充黄色*/
                    if (previousLevel - current.value.mLevel >= 10) {
                        mFillPaint.color = mContext.getColor(R.color.curve_theme_yellow_color)
                    } else {
                        mFillPaint.color = mContext.getColor(R.color.curve_theme_green_color)
                    }
                    // The alpha is set after the colour because setting a colour also sets its
                    // alpha; 25 of 255 makes the fill about 10% opaque.
                    mFillPaint.alpha = 25
                    val startY = current.value.mYLabel
                    // The quad runs from the current point down to the 0% line, across to the
                    // previous x, up to the previous point and back. The previous x is a key of
                    // mPointsMap because it came from this same loop.
                    if (previousX != -1f) {
                        mPath.moveTo(current.key, startY)
                        mPath.lineTo(current.key, startY)
                        mPath.lineTo(current.key, getPositionY(0f))
                        mPath.lineTo(previousX, getPositionY(0f))
                        mPath.lineTo(previousX, mPointsMap[previousX]!!.mYLabel)
                        mPath.lineTo(current.key, startY)
                    }

                    /*记录下上一个的电量值*/
                    previousLevel = current.value.mLevel
                    // For the first point in range the path is empty and draws nothing; the path
                    // is then reset for the next quad.
                    canvas.drawPath(mPath, mFillPaint)
                    mPath.reset()
                    previousX = current.key
                }
            } else { /*只有一个点的情况*/
                mFillPaint.color = mContext.getColor(R.color.curve_theme_green_color)
                mFillPaint.alpha = 25
                mPath.moveTo(0f, getPositionY(mUsageInfo.batteryLevel.toFloat()))
                mPath.lineTo(
                    mLayoutWidth - mMarginRightOffset - mCurveXOffset,
                    getPositionY(mUsageInfo.batteryLevel.toFloat())
                )
                mPath.lineTo(
                    mLayoutWidth - mMarginRightOffset - mCurveXOffset,
                    getPositionY(0f)
                )
                mPath.lineTo(0f, getPositionY(0f))
                mPath.lineTo(0f, getPositionY(mUsageInfo.batteryLevel.toFloat()))
                canvas.drawPath(mPath, mFillPaint)
            }
        }
    }

    /**
     * 绘制Y轴参考线
     *
     * @param canvas
     */
    private fun drawYLabelLine(canvas: Canvas) {
        Log.d("UsageGraph", "drawYLabelLine")
        mPath.reset()
        // One line per label at 100%, 50% and 0%, from the left edge to the right margin, without
        // the curve inset.
        for (label in mYLabels) {
            mPath.moveTo(0f, getPositionY(label.toFloat()))
            mPath.lineTo(
                mLayoutWidth - mMarginRightOffset,
                getPositionY(label.toFloat())
            )
            canvas.drawPath(mPath, mYLabelLinePaint)
            mPath.reset()
        }
    }

    /*获取当前语言环境里对应的百分号*/
    fun getLocalePercent(context: Context): Char {
        // Reads the percent sign from DecimalFormatSymbols for the configuration locale, so a
        // locale that uses another percent character gets its own sign.
        return DecimalFormatSymbols(context.resources.configuration.locale).percent
    }

    /**
     * 绘制 Y 轴文本
     *
     * @param canvas
     */
    private fun drawYLabelText(canvas: Canvas) {
        Log.d("UsageGraph", "drawYLabelText")
        for (label in mYLabels) {
            val text = "" + label + getLocalePercent(mContext)
            val fontRect = Rect()
            mYLabelTextPaint.getTextBounds(text, 0, text.length, fontRect)
            // Adding half the text height to the line's y places the baseline so the label is
            // vertically centred on its reference line.
            val labelY = getPositionY(label.toFloat()) + fontRect.height() / 2f
            canvas.drawText(
                text,
                mLayoutWidth - mMarginRightOffset + mMarginRightTextLevelOffset,
                labelY,
                mYLabelTextPaint
            )
        }
    }

    /**
     * 绘制 Y轴下方的时间轴
     *
     * @param canvas
     */
    private fun drawTimeLabel13(canvas: Canvas) {
        Log.d("UsageGraph", "drawTimeLabel13")
        val allday = NOW
        val allDayRect = Rect()
        mYLabelTextPaint.getTextBounds(allday, 0, allday.length, allDayRect)
        // Baseline of every time label: mTimeTextMarginTop below the 0% line.
        val y =
            getPositionY(0f) + mTimeTextMarginTop
        // NOW is right-aligned to the right end of the curve, which getPositionX returns for -1.
        val allDayX = getPositionX(-1f) - allDayRect.width()
        Log.i(
            "UsageGraph",
            "drawTimeLabel: y = $y"
        )
        Log.i(
            "UsageGraph",
            "drawTimeLabel: am y = " + (y + mSuperscriptRectHeight / 2)
        )

        // With no data, four placeholders go at indices 0, 16, 32 and 48. getPositionX treats an
        // empty map as 49 points, so these sit at 0, 1/3, 2/3 and all of the curve span, each
        // shifted by mSuperscriptOffset. NOW is not drawn in this case.
        if (mPointsMap.size <= 0) {
            canvas.drawText("--", getPositionX(0f) + mSuperscriptOffset, y, mYLabelTextPaint)
            canvas.drawText("--", getPositionX(16f) + mSuperscriptOffset, y, mYLabelTextPaint)
            canvas.drawText("--", getPositionX(32f) + mSuperscriptOffset, y, mYLabelTextPaint)
            canvas.drawText("--", getPositionX(48f) + mSuperscriptOffset, y, mYLabelTextPaint)
            return
        }
        canvas.drawText(allday, allDayX, y, mYLabelTextPaint)
        Log.d("UsageGraph", "mPointsMap.size():" + mPointsMap.size)
        if (mPointsMap.size > 1) {
            // With more than 17 points every 8th time entry gets a label; otherwise every 4th
            // does.
            val intervalCount = if (mPointsMap.size > 17) {
                8
            } else {
                4
            }
            // A copy is edited so that removing an entry leaves mXCoordinate2TimeMap intact. With
            // more than one point the map holds at least the first and last entries, so both
            // next() calls succeed.
            val tempMap = LinkedHashMap(mXCoordinate2TimeMap)
            var iterator = tempMap.iterator()
            // 去除前面经常重叠的元素
            // 取第一和第二个，如果重叠则删除第一个
            val first = iterator.next()
            val second = iterator.next()
            // If the first two entries are no further apart than getPositionX(1f), about one point
            // step, their labels would overlap, so the first entry is dropped unless only two
            // entries remain.
            if (second.key - first.key <=
                getPositionX(1f) &&
                tempMap.size > 2
            ) { /*overlap 要排除当筛选数值不足2的状态*/
                tempMap.remove(first.key)
            }
            var children = 0
            var spaceInterval = 0f
            var startPositionX = 0f
            var labelMaxWidth = 0
            val size = tempMap.size
            iterator = tempMap.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (children % intervalCount == 0) {
                    val labelTime = next.value.time
                    if (children == 0) {
                        val labelRect = Rect()
                        mYLabelTextPaint.getTextBounds(
                            labelTime, 0, labelTime.length,
                            labelRect
                        )
                        labelMaxWidth = labelRect.width()
                        // Spacing comes from the number of entries and the first label's width,
                        // with NOW's width held back. For example, width 1000, right margin 100, 6
                        // entries, label width 60 and NOW width 50 give (1000 - 100 - 360 - 50) /
                        // 6 ≈ 81.7, so slot n sits at start + n × 141.7.
                        spaceInterval =
                            (mLayoutWidth - mMarginRightOffset - size * labelMaxWidth - allDayRect.width()) / size
                        startPositionX = next.key - mTimeLabelLeftOffset
                    }
                    // An entry whose own x, minus the label offset, is closer than one label width
                    // to NOW is skipped. continue also skips the children increment, so the next
                    // entry is tested for the same slot.
                    if (allDayX - (next.key - mTimeLabelLeftOffset) < labelMaxWidth) { // 避免和 NOW 文本重叠
                        continue
                    }
                    // Labels are placed at evenly spaced slots by index, not at their entry's own
                    // x.
                    canvas.drawText(
                        labelTime,
                        startPositionX + children * (labelMaxWidth + spaceInterval),
                        y,
                        mYLabelTextPaint
                    )
                }
                children++
            }
        }
    }

    /**
     * 获取从当前整点前一小时起的 26 个整点时间，用来作为上标
     *
     * @return
     */
    val timeLabelListForSuperscript: ArrayList<TimeLabelBean>
        get() {
            val hours = ArrayList<TimeLabelBean>()
            val calendar = Calendar.getInstance()
            // Seconds and milliseconds are cleared and the time is rounded to the nearest hour:
            // 14:40 becomes 15:00 and 14:20 becomes 14:00.
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            val minute = calendar[Calendar.MINUTE]
            calendar[Calendar.MINUTE] = 0
            if (minute >= 30) {
                calendar.add(Calendar.HOUR_OF_DAY, 1)
            }
            val simpleDateFormat = SimpleDateFormat("HH:mm", mContext.resources.configuration.locales[0])
            // The list starts one hour before the rounded hour and holds 26 hourly labels. From
            // 14:40 it runs 14:00, 15:00 and so on up to 15:00 the next day, always in 24-hour
            // HH:mm form whatever mIs24HourFormat says.
            calendar.add(Calendar.HOUR_OF_DAY, -1)
            for (i in 0..25) {
                val time = simpleDateFormat.format(Date(calendar.timeInMillis))
                val hour = calendar[Calendar.HOUR_OF_DAY]
                // The flag is true for hours 1 to 11 and false for 0 and for 12 to 23.
                hours.add(TimeLabelBean(time, hour < 12 && hour != 0))
                calendar.add(Calendar.HOUR_OF_DAY, 1)
            }
            return hours
        }

    /**
     * 计算 X 轴的坐标
     *
     * @param position
     * @return
     */
    private fun getPositionX(position: Float): Float {
        /*计算横坐标的步长*/
        var dataCount = mLevelStatsMap.size
        // The step count is capped at 49 points, and an empty map counts as 49.
        dataCount = min(dataCount, 49)
        if (dataCount == 0) {
            dataCount = 49
        }
        // A single point, or any position of -1 or less, maps to the right end of the curve.
        // Otherwise x = inset + span × position / (count - 1). For example, width 1000, right
        // margin 100, zero inset and 49 points: index 24 gives 900 × 24 / 48 = 450.
        return if (dataCount == 1 || position <= -1) {
            mLayoutWidth - mMarginRightOffset - mCurveXOffset
        } else mCurveXOffset + (mLayoutWidth - mMarginRightOffset - 2 * mCurveXOffset) * position / (dataCount - 1)
    }

    /**
     * 根据 Y 坐标取值，计算 Y 轴上的坐标
     *
     * @param value
     * @return
     */
    private fun getPositionY(value: Float): Float {
        // Level 100 maps to the top margin and lower levels move down. For example, height 300,
        // top 20 and bottom 40: on OS13, 50 gives 20 + 240 × 0.5 = 140 and 0 gives 260. Otherwise
        // 0 gives 20 + 260 = 280, because the top margin is not taken out of the span.
        return if (isOs13Version) {
            (mMarginTop
                + (mLayoutHeight - mMarginBottom - mMarginTop) * (1
                - value / 100))
        } else {
            mMarginTop + (mLayoutHeight - mMarginBottom) * (1
                - value / 100)
        }
    }

    /**
     * X 坐标映射到时间上
     *
     * @param x
     */
    private fun xCoordinate2Time(x: Float): Long {
        // Looks up the date key recorded for this exact x and parses it with the default locale
        // and time zone.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        try {
            return simpleDateFormat.parse(mXCoordinate2DateMap[x]).time
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure, including an x with no recorded key, is printed and gives 0.
        return 0L
    }

    companion object {
    }

    override fun invalidate() {
        super.invalidate()
        Log.i("UsageGraph", "invalidate()")
        // Each invalidate() re-reads the 24-hour setting after requesting a redraw.
        mIs24HourFormat = DateFormat.is24HourFormat(context)
        Log.i("UsageGraph", "invalidate: mIs24HourFormat = $mIs24HourFormat")
    }
}
