/*
 * Binds a list of CardItemBean rows into small card items that show a title, a time line and a
 * location. A tap on a row does not start anything itself. It builds an Intent through
 * StartActivityHelper and passes it to the callback together with the clicked view. The caller
 * sets dataList, tomorrowTag and cardId, and every bind reads them.
 */
package com.coloros.calendar.quickcard.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.coloros.calendar.quickcard.R
import com.coloros.calendar.quickcard.base.CardItemBean
import com.coloros.calendar.quickcard.base.StartActivityHelper

class CardSmallAdapter(
    private val appContext: Context,
    smartEngineCallback: (View, List<Intent>) -> Unit
) : RecyclerView.Adapter<CardSmallAdapter.EventViewHolder>() {

    /**
     * Kept as a nullable var and called with ?., so a tap does nothing when it is null.
     */
    private var mSmartEngineCallback: ((View, List<Intent>) -> Unit)? = smartEngineCallback

    /**
     * Read by position in onBindViewHolder and sized by getItemCount, so both always see the same
     * list.
     */
    var dataList: MutableList<CardItemBean> = mutableListOf()
    /**
     * Empty means the time is shown as is; otherwise it is prefixed with a space, e.g. tag
     * "Tomorrow" and time "09:00" give "Tomorrow 09:00".
     */
    var tomorrowTag: String = ""
    /**
     * Forwarded to every click intent; StartActivityHelper adds it as an extra only when it is not
     * empty.
     */
    var cardId: String = ""

    class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTv: TextView

        val timeTv: TextView

        val locationTv: TextView

        init {
            titleTv = view.findViewById(R.id.card_item_title)
            timeTv = view.findViewById(R.id.card_item_time)
            locationTv = view.findViewById(R.id.card_item_location)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_item_small, parent, false)
        return EventViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val itemData = dataList[position]
        // The listener is replaced on every bind, so a recycled holder opens the item it now shows
        // rather than an earlier one.
        bindEventClick(holder, itemData)
        holder.titleTv.text = itemData.title
        if (tomorrowTag.isEmpty()) {
            holder.timeTv.text = itemData.timeTitle
        } else {
            holder.timeTv.text = "$tomorrowTag ${itemData.timeTitle}"
        }
        if (itemData.location.isNullOrEmpty()) {
            holder.locationTv.visibility = View.GONE
        } else {
            holder.locationTv.text = itemData.location
            holder.locationTv.visibility = View.VISIBLE
        }

        // Tests the text set above, so the time line is hidden only when there is no tag and
        // timeTitle is null or empty.
        if (holder.timeTv.text.isNullOrEmpty()) {
            holder.timeTv.visibility = View.GONE
        } else {
            holder.timeTv.visibility = View.VISIBLE
        }
        // Colours are set again on every bind from appContext resources.
        holder.titleTv.setTextColor(appContext.getColor(R.color.event_title_color))
        holder.timeTv.setTextColor(appContext.getColor(R.color.event_subtitle_color))
        holder.locationTv.setTextColor(appContext.getColor(R.color.event_subtitle_color))
    }

    private fun bindEventClick(holder: RecyclerView.ViewHolder, itemData: CardItemBean) {
        holder.itemView.setOnClickListener {
            // An event id of -1 means there is no event to show, so open the home page
            val intent = if (itemData.eventId == -1L) {
                StartActivityHelper.gotoHomeActivity(appContext, cardId)
            } else {
                StartActivityHelper.gotoEventDetailActivity(
                    appContext,
                    cardId,
                    itemData
                )
            }
            // The intent is not started here; it goes to the callback as a one-item list along
            // with the clicked view.
            mSmartEngineCallback?.invoke(it, listOf(intent))
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
