/*
 * Shows a list of TimerItemEntity rows in a RecyclerView. setData replaces the whole list and
 * redraws it, getItemViewType passes each entity's mType to onCreateViewHolder to pick a layout,
 * and onBindViewHolder fills that layout's text views and sets its click handler. mThemeColor is
 * read only while the footer is bound, so a change shows on the next bind, while mClickListener is
 * read at tap time.
 */
package com.oplus.dragonfly.timer.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.dialclock.R
import com.oplus.dragonfly.timer.entity.TimerItemEntity

/**
 * Rows of the timer list, one per entity and typed by mType: 0 the header, 1 a saved timer (name and
 * "HH:MM:SS"), 2 a preset (number and unit, half a row) and 3 the custom-timer footer in the theme colour.
 */
class TimerRvAdapter : RecyclerView.Adapter<TimerRvAdapter.ViewHolder>() {

    /**
     * Read through ?. when a row is tapped, so while it is null taps do nothing, and it may be set
     * after the rows are bound.
     */
    var mClickListener: ItemClickListener? = null
    var mThemeColor = 0
    private var mData: List<TimerItemEntity> = emptyList()

    interface ItemClickListener {
        fun onItemClick(data: TimerItemEntity)

        fun onFooterClick()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<TimerItemEntity>?) {
        // A null list is kept as empty, so getItemCount returns 0 and no row is bound.
        mData = list ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = mData.size

    /**
     * The entity's own type is the view type, so a holder is only recycled into a row of the same
     * type.
     */
    override fun getItemViewType(position: Int) = mData[position].mType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any type other than 0, 1 or 2 gets the footer layout, matching the else branches in
        // onBindViewHolder.
        val layout = when (viewType) {
            TYPE_HEADER -> R.layout.layout_timer_list_header
            TYPE_TIMER -> R.layout.layout_timer_list_content_one
            TYPE_PRESET -> R.layout.layout_timer_list_content_two
            else -> R.layout.layout_timer_list_footer
        }
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        val view = holder.itemView
        when (item.mType) {
            TYPE_HEADER -> view.findViewById<TextView>(R.id.timer_name_tv).text = item.mName
            TYPE_TIMER -> {
                view.findViewById<TextView>(R.id.timer_name_tv).text = item.mName
                view.findViewById<TextView>(R.id.timer_time_tv).text = item.mTimeStr
            }
            TYPE_PRESET -> {
                // A preset shows mTimeFormat in the number view and mTimeStr in the unit view.
                view.findViewById<TextView>(R.id.timer_num_tv).text = item.mTimeFormat
                view.findViewById<TextView>(R.id.timer_unit_tv).text = item.mTimeStr
            }
            else -> {
                val custom = view.findViewById<TextView>(R.id.timer_custom_time_tv)
                custom.text = item.mName
                Utils.setButtonColor(custom, mThemeColor, false)
            }
        }
        // Set on every bind because holders are recycled. The header gets null so it keeps no
        // handler from an earlier row, saved timers and presets report their entity, and any other
        // type acts as the footer.
        view.setOnClickListener(
            when (item.mType) {
                TYPE_TIMER, TYPE_PRESET -> View.OnClickListener { mClickListener?.onItemClick(item) }
                TYPE_HEADER -> null
                else -> View.OnClickListener { mClickListener?.onFooterClick() }
            }
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_TIMER = 1
        const val TYPE_PRESET = 2
    }
}
