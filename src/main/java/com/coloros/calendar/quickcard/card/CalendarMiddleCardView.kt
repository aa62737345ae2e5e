/*
 * Builds a calendar card that shows a date, a week label, and either a list of events or a
 * no-event message, all filled from a JSON payload. createView inflates the layout and keeps its
 * views in a MiddleViewHolder. Both parse callbacks go through parserJsonAndBindData, which fills
 * the card fields and cardDataList and then calls bindMiddleData. Binding needs the holder, so
 * data parsed before createView stays in the fields until customApplyListData or onVisible binds
 * it. The view updates are posted to the list view and read the fields when they run, so they show
 * the latest parse.
 */
package com.coloros.calendar.quickcard.card

import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coloros.calendar.quickcard.R
import com.coloros.calendar.quickcard.adapter.CardAdapter
import com.coloros.calendar.quickcard.base.CardItemBean
import com.coloros.calendar.quickcard.base.WrapperContext
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Keep
class CalendarMiddleCardView: IEngineView() {

    companion object {
        private const val TAG = "CalendarMiddleCardView"
        private const val MAX_CONTENT_HEIGHT = 4
        private const val KEY_INFO_LIST = "key_info_list"
        const val KEY_INFO_DATE = "key_info_date"
        private const val KEY_INFO_WEEK = "key_info_week"
        const val KEY_INFO_NO_EVENT = "key_info_no_event"
        private const val SIZE_24 = 24f
        private const val SIZE_30 = 30f
    }

    private var middleViewHolder: MiddleViewHolder? = null
    /**
     * Fixed at 480 and never changed here; createView compares the device density against it.
     */
    private var densityDpi = 480
    private var cardVisible: Boolean = false
    private var cardDataList: ArrayList<CardItemBean> = ArrayList()

    /**
     * The default "0" parses as an integer, so a card with no parsed data gets the numeric-date
     * styling in bindMiddleData.
     */
    private var cardDate: String = "0"
    private var cardWeek: String = ""
    private var noEventMsg: String = ""
    private var cardId: String = ""

    /**
     * Every field is nullable because findViewById returns null for an id missing from the
     * inflated layout, and every use goes through a safe call.
     */
    data class MiddleViewHolder(
       val mainParent: ConstraintLayout? = null,
       val dateTv: TextView? = null,
       val weekTv: TextView? = null,
       val rcy: RecyclerView? = null,
       val noEventTv: TextView? = null,
       val dateLayout: LinearLayout? = null
    )

    override fun createView(context: Context): View {
        var contextTheme = context
        /**
         * The context is wrapped only when the device density differs from densityDpi. Otherwise
         * the caller's context inflates the layout directly.
         */
        if (contextTheme.resources.configuration.densityDpi != densityDpi) {
            contextTheme = WrapperContext(context, densityDpi)
        }
        /**
         * With a null root, the layout parameters of the layout's root element are not applied to
         * the returned view.
         */
        val middleView = LayoutInflater.from(contextTheme).inflate(R.layout.card_layout_middle, null)
        val mainParent = middleView.findViewById<ConstraintLayout>(R.id.main)
        val dateTv = middleView.findViewById<TextView>(R.id.card_middle_date)
        val weekTv = middleView.findViewById<TextView>(R.id.card_middle_week)
        val rcy = middleView.findViewById<RecyclerView>(R.id.card_middle_rcy)
        val noEventTv = middleView.findViewById<TextView>(R.id.no_event)
        val dateLayout = middleView.findViewById<LinearLayout>(R.id.data_layout)
        middleViewHolder = MiddleViewHolder(mainParent, dateTv, weekTv, rcy, noEventTv, dateLayout)
        return middleView
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        Log.d(TAG, "customApplyListData")
        bindMiddleData(context)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        parserJsonAndBindData(context, jsonObject)
    }

    /**
     * A missing key yields "" from optString, so cardWeek, noEventMsg and cardId become empty
     * rather than keeping the old values. A missing date becomes "", which is not numeric.
     */
    private fun parserJsonAndBindData(context: Context, jsonObject: JSONObject) {
        try {
            // The list is cleared first so that a failed parse leaves it empty rather than holding
            // the previous card's events. Fields parsed before the failure keep their new values,
            // and the card is rebound with an empty list.
            cardDataList.clear()
            Log.d(TAG, "parserJsonAndBindData:$jsonObject")
            cardDate = jsonObject.optString(KEY_INFO_DATE)
            cardWeek = jsonObject.optString(KEY_INFO_WEEK)
            noEventMsg = jsonObject.optString(KEY_INFO_NO_EVENT)
            cardId = jsonObject.optString("id")
            val listString = jsonObject.optString(KEY_INFO_LIST)
            // optString returns "" when the key is absent, and JSONArray("") throws, so a payload
            // without a list is bound with no events.
            val jsonList = JSONArray(listString)
            for (i in 0 until jsonList.length()) {
                val cardItemBean: CardItemBean = CardItemBean()
                // getJSONObject throws for a non-object element; the list is then emptied and the
                // card is bound with no events.
                val jsonInfo = jsonList.getJSONObject(i)
                cardItemBean.title = jsonInfo.optString("title")
                cardItemBean.timeTitle = jsonInfo.optString("timeTitle")
                // optInt gives 0 for a missing or non-numeric itemType, so such an event counts as
                // a single row in cutContentHeight.
                cardItemBean.itemType = jsonInfo.optInt("itemType")
                cardItemBean.colorValue = jsonInfo.optInt("colorValue")
                cardItemBean.backgroundColor = jsonInfo.optInt("backgroundColor")
                cardItemBean.eventState = jsonInfo.optInt("eventState")
                cardItemBean.startTime = jsonInfo.optLong("startTime")
                cardItemBean.endTime = jsonInfo.optLong("endTime")
                cardItemBean.eventId = jsonInfo.optLong("eventId")
                cardItemBean.isLocal = jsonInfo.optBoolean("isLocal")
                cardItemBean.todoLocalId = jsonInfo.optString("todoLocalId")
                cardDataList.add(cardItemBean)
            }
            bindMiddleData(context)

        } catch (e: JSONException) {
            Log.d(TAG, "parserJsonAndBindData e: $e")
            cardDataList.clear()
            bindMiddleData(context)
        }
    }

    private fun bindMiddleData(context: Context) {
        // Before createView there are no views to update, so the parsed values wait in the fields
        // for a later bind.
        if (middleViewHolder == null) {
            return
        }
        val rcy = middleViewHolder?.rcy ?: return
        // Posting runs the block later on the list view's queue. The block reads the fields at
        // that time, not when bindMiddleData was called.
        rcy.post {
            // A numeric date such as "15" gets 30dp text, a 2dp top margin and a week width capped
            // at 100dp. A non-integer string, including "", gets 24dp text, 14dp and 30dp.
            val weekDate = cardDate.toIntOrNull()
            val lpdate = middleViewHolder?.dateLayout?.layoutParams
            if (weekDate != null) {
                middleViewHolder?.dateTv?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,SIZE_30)
                if (lpdate != null) {
                    (lpdate as ConstraintLayout.LayoutParams).topMargin =  rcy.context.resources.getDimension(R.dimen.dp_2).toInt()
                    middleViewHolder?.dateLayout?.layoutParams = lpdate
                }
                middleViewHolder?.weekTv?.maxWidth =  rcy.context.resources.getDimension(R.dimen.dp_100).toInt()
            } else {
                middleViewHolder?.dateTv?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,SIZE_24)
                if (lpdate != null) {
                    (lpdate as ConstraintLayout.LayoutParams).topMargin =  rcy.context.resources.getDimension(R.dimen.dp_14).toInt()
                    middleViewHolder?.dateLayout?.layoutParams = lpdate
                }
                middleViewHolder?.weekTv?.maxWidth =  rcy.context.resources.getDimension(R.dimen.dp_30).toInt()
            }
            middleViewHolder?.dateTv?.text = cardDate
            middleViewHolder?.weekTv?.text = cardWeek
            cutContentHeight()
            val lp = rcy.layoutParams as ConstraintLayout.LayoutParams
            // 清除列表的上下约束，改为位于日期区域下方
            val cl = ConstraintSet()
            cl.clone(middleViewHolder?.mainParent)
            cl.clear(R.id.card_middle_rcy, ConstraintSet.TOP)
            cl.clear(R.id.card_middle_rcy, ConstraintSet.BOTTOM)
            // The set is applied before lp.topToBottom is written, because clearing TOP also
            // removes topToBottom, and applying the set afterwards would undo the new anchor.
            cl.applyTo(middleViewHolder?.mainParent)
            lp.topToBottom = R.id.data_layout
            lp.topMargin = rcy.context.resources.getDimension(R.dimen.dp_1).toInt()
            rcy.setLayoutParams(lp)
            // A new adapter and layout manager are attached on every bind. Clicks reach
            // handleStartActivityBySystem only when the clicked view is non-null.
            val adapter = CardAdapter(context) { view: View?, intents: List<Intent> ->
                view?.let {
                    this.handleStartActivityBySystem(it, intents)
                }
            }
            middleViewHolder?.rcy?.setLayoutManager(LinearLayoutManager(context))
            middleViewHolder?.rcy?.setAdapter(adapter)
            adapter.dataList = cardDataList
            adapter.cardId = cardId
            adapter.notifyDataSetChanged()
            // The list and the message swap visibility, so exactly one of them is shown after each
            // bind.
            if (cardDataList.isEmpty()) {
                middleViewHolder?.noEventTv?.text = noEventMsg
                middleViewHolder?.rcy?.visibility = View.GONE
                middleViewHolder?.noEventTv?.visibility = View.VISIBLE
            } else {
                middleViewHolder?.noEventTv?.visibility = View.GONE
                middleViewHolder?.rcy?.visibility = View.VISIBLE
            }

        }
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        Log.d(TAG, "customParseFromListData:$jsonObject")
        parserJsonAndBindData(context, jsonObject)
    }

    /**
     * An event whose itemType is 2 counts as two rows and every other event as one. For example,
     * types [2, 0, 1] give 2 + 1 + 1 = 4.
     */
    private fun cutContentHeight(): Int {
        var total = 0
        for (cardItemBean in cardDataList) {
            if (cardItemBean.itemType != null && cardItemBean.itemType == 2) {
                total += 1
            }
            total += 1
        }

        return total
    }

    override fun onInVisible(view: View?) {
        Log.d(TAG, "onInVisible")
    }

    override fun onRelease(view: View?) {
        Log.d(TAG, "onRelease")
    }

    override fun onVisible(view: View?) {
        Log.d(TAG, "onVisible")
        // Each time the card becomes visible it is rebound from the stored fields, using the
        // context of the view that is passed in. With a null view nothing happens.
        view?.context?.let { bindMiddleData(it) }
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        Log.d(TAG, "setViewParams")
    }

}
