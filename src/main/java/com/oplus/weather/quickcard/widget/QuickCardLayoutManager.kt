/*
 * Gives each child an equal share of the attached RecyclerView's measured size along the
 * orientation axis, instead of the child's own size. LinearLayoutManager calls
 * measureChildWithMargins for each child. While a parent is stored, that call goes through
 * measureAvgChild to the height or width path, which divides the parent size by childItemCount and
 * measures the child EXACTLY. The cross axis uses the usual child spec built from the layout
 * params. The parent is stored on attach and cleared on detach, so outside that window the default
 * measuring applies.
 */
package com.oplus.weather.quickcard.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.weather.quickcard.utils.DebugLog

class QuickCardLayoutManager : LinearLayoutManager {
    companion object {
        const val TAG = "QuickCardLayoutManager"
    }

    /**
     * Number of equal slots the parent is split into, set by the caller. It is a divisor, so zero
     * makes measuring throw ArithmeticException. It need not match the adapter's item count.
     */
    var childItemCount = 0
    /**
     * Only used to tag log messages.
     */
    var widgetCode = ""

    /**
     * Non-null only between attach and detach; its presence selects the equal-share measuring
     * path.
     */
    private var recyclerView: RecyclerView? = null

    constructor(context: Context, orientation: Int) : super(context, orientation, false)

    private fun measureAvgChild(child: View, parentView: RecyclerView) {
        val itemCount = childItemCount
        DebugLog.d(
            TAG,
            "measureAvgChild widgetCode $widgetCode orientation $orientation itemCount $itemCount"
        )
        when (orientation) {
            VERTICAL -> {
                measureItemChildHeight(child, itemCount, parentView.measuredHeight)
            }

            else -> {
                measureItemChildWidth(child, itemCount, parentView.measuredWidth)
            }
        }
    }

    //测量子视图高度
    private fun measureItemChildHeight(child: View, childCount: Int, parentHeight: Int) {
        val layoutParams = child.layoutParams as RecyclerView.LayoutParams
        // Integer division drops the remainder: a 301px parent with childItemCount 3 gives each
        // item 100px and leaves 1px unused.
        val itemHeight = parentHeight / childCount
        DebugLog.d(
            TAG,
            "measureItemChildHeight widgetCode $widgetCode parentHeight $parentHeight itemHeight $itemHeight childCount $childCount"
        )
        // The cross-axis spec subtracts padding and the child's own margins from this manager's
        // width; the widthUsed passed to measureChildWithMargins plays no part.
        val widthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(
            width,
            widthMode,
            paddingLeft + paddingRight + layoutParams.leftMargin + layoutParams.rightMargin,
            layoutParams.width,
            false
        )
        val heightSpec = View.MeasureSpec.makeMeasureSpec(
            itemHeight,
            View.MeasureSpec.EXACTLY
        )
        child.measure(widthSpec, heightSpec)
    }

    //测量子视图宽度
    private fun measureItemChildWidth(child: View, childCount: Int, parentWidth: Int) {
        val layoutParams = child.layoutParams as RecyclerView.LayoutParams
        // As with height, 250px across 4 slots gives each item 62px, leaving 2px unused.
        val itemWidth = parentWidth / childCount
        DebugLog.d(
            TAG,
            "measureItemChildWidth widgetCode $widgetCode parentWidth $parentWidth itemWidth $itemWidth childCount $childCount"
        )
        val heightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(
            height,
            heightMode,
            paddingTop + paddingBottom + layoutParams.topMargin + layoutParams.bottomMargin,
            layoutParams.height,
            false
        )
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            itemWidth,
            View.MeasureSpec.EXACTLY
        )
        child.measure(widthSpec, heightSpec)
    }

    /**
     * Children without their own params fill the cross axis and wrap along the main axis; the
     * equal share overrides the main-axis size while attached.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return when (orientation) {
            VERTICAL -> RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            else -> RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        DebugLog.d(TAG, "onAttachedToWindow widgetCode $widgetCode $view")
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        DebugLog.d(TAG, "onDetachedFromWindow widgetCode $widgetCode")
        recyclerView = null
    }

    /**
     * The equal share uses the RecyclerView's most recent measured size, so it reflects whatever
     * measuredHeight or measuredWidth holds when children are laid out.
     */
    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        DebugLog.d(
            TAG,
            "measureChildWithMargins recyclerView is null ${recyclerView == null} " +
                    "widgetCode $widgetCode orientation $orientation"
        )
        val parentView = recyclerView
        when {
            parentView == null -> {
                super.measureChildWithMargins(child, widthUsed, heightUsed)
            }

            else -> {
                measureAvgChild(child, parentView)
            }
        }
    }
}
