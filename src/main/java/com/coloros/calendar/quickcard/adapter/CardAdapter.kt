package com.coloros.calendar.quickcard.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.coloros.calendar.quickcard.R
import com.coloros.calendar.quickcard.base.CardItemBean
import com.coloros.calendar.quickcard.base.StartActivityHelper
import com.coloros.calendar.quickcard.view.MonthViewCircleView
import com.oplus.content.OplusFeatureConfigManager

class CardAdapter(private val appContext: Context, smartEngineCallback: (View, List<Intent>) -> Unit) :
        RecyclerView.Adapter<ViewHolder>() {

    /**
     * Stored as nullable even though the constructor requires a value; every click goes through a
     * safe call on it.
     */
    private var mSmartEngineCallback: ((View, List<Intent>) -> Unit)? = smartEngineCallback
    /**
     * Indexed by position in getItemViewType and onBindViewHolder, so it must stay in step with
     * the count RecyclerView was last told about.
     */
    var dataList: MutableList<CardItemBean> = arrayListOf()
    /**
     * The click listeners read this when a row is tapped, not when it is bound, so changing it
     * affects rows that are already on screen.
     */
    var cardId = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any view type other than the three constants falls through to the timed-event layout.
        return when (viewType) {
            VIEW_TYPE_ALL_DAY_EVENT -> AllDayEventViewHolder(
                if (isFoldDevice()) {
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.card_item_middle_all_day_layout_unfold, parent,
                        false
                    )
                } else {
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.card_item_middle_all_day_layout, parent,
                        false
                    )
                }
            )
            VIEW_TYPE_NORMAL_EVENT -> NormalEventViewHolder(
                if (isFoldDevice()) {
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.card_item_middle_normal_layout_unfold, parent,
                        false
                    )
                } else {
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.card_item_middle_normal_layout, parent,
                        false
                    )
                }
            )
            VIEW_TYPE_TODO -> TodoViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.card_item_todo, null
                )
            )
            else -> NormalEventViewHolder(
                if (isFoldDevice()) {
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.card_item_middle_normal_layout_unfold, parent,
                        false
                    )
                } else {
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.card_item_middle_normal_layout, parent,
                        false
                    )
                }
            )
        }

    }

    /**
     * Queries the platform feature config on every call, with no caching. Any Throwable, including
     * Errors, yields false, so the standard layouts are used.
     */
    private fun isFoldDevice(): Boolean {
        return try {
            OplusFeatureConfigManager.getInstance()
                .hasFeature("oplus.hardware.type.fold")
        } catch (e: Throwable) {
            false
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cardBean = dataList[position]
        when (holder) {
            is AllDayEventViewHolder -> {
                bindAllDayEventItem(holder, cardBean)
            }
            is NormalEventViewHolder -> {
                bindNormalEventItem(holder, cardBean)
            }
            is TodoViewHolder -> {
                bindTodoItem(holder, cardBean)
            }
        }
    }


    override fun getItemViewType(position: Int): Int {
        val itemViewType = dataList[position].itemType
        // An item with no itemType is shown as an all-day event. For example, null maps to 1,
        // which gives an AllDayEventViewHolder.
        return itemViewType ?: VIEW_TYPE_ALL_DAY_EVENT
    }

    override fun getItemCount() = dataList.size

    /**
     * Shared by both event binders. It resets the listener on each bind, so a recycled row always
     * opens the item it currently shows.
     */
    private fun bindEventClick(holder: ViewHolder, cardBean: CardItemBean) {
        holder.itemView.setOnClickListener {
            var eventId = cardBean.eventId
            val intent: Intent
            // An eventId of exactly -1 opens the home screen. A null or any other id opens event
            // detail with the whole bean.
            if (eventId != null && eventId == -1L) {
                intent = StartActivityHelper.gotoHomeActivity(appContext, cardId)
            } else {
                intent = StartActivityHelper.gotoEventDetailActivity(appContext, cardId, cardBean)
            }
            mSmartEngineCallback?.invoke(
                it, listOf(intent)
            )
        }
    }

    private fun bindNormalEventItem(holder: NormalEventViewHolder, cardBean: CardItemBean) {
        bindEventClick(holder, cardBean)
        holder.titleTv.text = cardBean.title
        holder.timeTv.text = cardBean.timeTitle
        val eventState = cardBean.eventState
        // eventState 1 selects the highlighted style: white text, the dot hidden, a tag bar in the
        // event color and a gradient background. Both branches set every color, visibility and
        // background, so a recycled holder never keeps the previous item's style.
        if (eventState != null && eventState == 1 &&
            (cardBean.itemType == null || cardBean.itemType != VIEW_TYPE_ALL_DAY_EVENT)
        ) {
            val colorWhite = appContext.getColor(R.color.event_text_color_white)
            holder.circleView.setColor(colorWhite)
            holder.titleTv.setTextColor(colorWhite)
            holder.timeTv.setTextColor(appContext.getColor(R.color.card_event_time_color_white))
            holder.circleView.visibility = View.GONE
            holder.currentTagView.setBackgroundColor(cardBean.colorValue)
            holder.currentTagView.visibility = View.VISIBLE
            // Colors are listed end color first, so with LEFT_RIGHT the left edge gets the end
            // color.
            val cardBg = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    appContext.getColor(R.color.quick_card_bg_end_color),
                    appContext.getColor(R.color.quick_card_bg_start_color)
                )
            ).apply {
                // GradientDrawable radii are in pixels, so the rounding does not scale with screen
                // density.
                cornerRadius = 24f
            }
            holder.rootView.background = cardBg
        } else {
            holder.circleView.setColor(cardBean.colorValue)
            holder.currentTagView.setBackgroundColor(cardBean.colorValue)
            holder.titleTv.setTextColor(appContext.getColor(R.color.event_title_color))
            holder.timeTv.setTextColor(appContext.getColor(R.color.event_subtitle_color))
            holder.circleView.visibility = View.VISIBLE
            holder.currentTagView.visibility = View.GONE
            val cardBg = GradientDrawable().apply {
                setColor(cardBean.backgroundColor)
                cornerRadius = 24f
            }
            holder.rootView.background = cardBg
        }
    }

    /**
     * The dot is shown only when eventState is 1, and the background always comes from the item's
     * color. Corners are 18 px here, against 24 px for timed events.
     */
    private fun bindAllDayEventItem(holder: AllDayEventViewHolder, cardBean: CardItemBean) {
        bindEventClick(holder, cardBean)
        holder.circleView.setColor(cardBean.colorValue)
        holder.titleTv.text = cardBean.title
        val eventState = cardBean.eventState
        if (eventState != null && eventState == 1) {
            holder.circleView.visibility = View.VISIBLE
        } else {
            holder.circleView.visibility = View.GONE
        }
        val cardBg = GradientDrawable().apply {
            setColor(cardBean.backgroundColor)
            cornerRadius = 18f
        }
        holder.rootView.background = cardBg
    }

    private fun bindTodoItem(holder: TodoViewHolder, cardBean: CardItemBean) {
        holder.itemView.setOnClickListener {
            val intent = StartActivityHelper.gotoHomeActivity(appContext, cardId)
            mSmartEngineCallback?.invoke(
                it, listOf(intent)
            )
        }
        holder.titleTv.text = cardBean.title
    }

    /**
     * Looks up its child views once, at creation. The layout must contain all five ids, or
     * findViewById yields null and the non-null property fails.
     */
    class NormalEventViewHolder(view: View) : ViewHolder(view) {
        val circleView: MonthViewCircleView = view.findViewById(R.id.card_item_circle)
        val currentTagView: View = view.findViewById(R.id.card_item_line_view)
        val titleTv: TextView = view.findViewById(R.id.card_item_title)
        val timeTv: TextView = view.findViewById(R.id.card_item_time)
        val rootView: RelativeLayout = view.findViewById(R.id.card_item_all_bc)
    }

    class AllDayEventViewHolder(view: View) : ViewHolder(view) {
        val circleView: MonthViewCircleView = view.findViewById(R.id.card_item_circle)
        val titleTv: TextView = view.findViewById(R.id.card_item_title)
        val rootView: RelativeLayout = view.findViewById(R.id.card_item_all_bc)
    }

    class TodoViewHolder(view: View) : ViewHolder(view) {
        var titleTv: TextView = view.findViewById(R.id.card_item_title)
    }


    /**
     * These match the itemType values in CardItemBean and are returned by getItemViewType as they
     * are.
     */
    companion object {
        const val VIEW_TYPE_ALL_DAY_EVENT = 1
        const val VIEW_TYPE_NORMAL_EVENT = 2
        const val VIEW_TYPE_TODO = 3
    }
}
