/*
 * Gates touch handling on a flag: while it is false, the default, the list intercepts every event
 * and then declines it, so neither children nor scrolling receive touches.
 */
package com.oplus.smartengine.widget

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 选择是否消费touch事件,吃掉点击事件
 */

class OplusRecyclerView : RecyclerView {
    private var mIsConsumeTouchEvent: Boolean = false

    constructor(context: Context) : super(context) {
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if(!mIsConsumeTouchEvent) return false
        return super.onTouchEvent(e)
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        if(!mIsConsumeTouchEvent) return true
        return super.onInterceptTouchEvent(e)
    }

    /**
     * Passing true restores normal RecyclerView touch handling.
     */
    public fun setConsumeTouchEvent(isConsumed: Boolean) {
        mIsConsumeTouchEvent = isConsumed
    }
}
