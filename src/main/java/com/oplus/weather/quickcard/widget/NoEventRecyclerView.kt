/*
 * Rejects every touch: dispatchTouchEvent returns false without calling super, so neither the list
 * nor its items receive events, and the list cannot be scrolled or tapped.
 */
package com.oplus.weather.quickcard.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class NoEventRecyclerView :RecyclerView  {
    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

}
