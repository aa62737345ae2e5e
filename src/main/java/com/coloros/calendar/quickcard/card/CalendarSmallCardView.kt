/*
 * Renders a small calendar quick card that shows either the first ordinary event or all all-day
 * events, taken from JSON, and steps its list forward on a timer. The card must be built by
 * createView first; until then the view holder is null and binding does nothing. Both JSON
 * callbacks refill cardDataList and then call bindSmallData, which posts bindRealData onto the
 * RecyclerView. bindRealData chooses which items to show, switches between the list and the
 * no-event text, and restarts the handler loop. That loop scrolls one step every three seconds and
 * stops at the last item; hiding or releasing the card cancels it.
 */
package com.coloros.calendar.quickcard.card

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

import com.coloros.calendar.quickcard.R
import com.coloros.calendar.quickcard.adapter.CardSmallAdapter
import com.coloros.calendar.quickcard.base.CardItemBean
import com.coloros.calendar.quickcard.base.WrapperContext
import com.coloros.calendar.quickcard.view.LoopLayoutManager
import com.coloros.calendar.quickcard.view.curSelectedPage
import com.coloros.calendar.quickcard.view.setLoop
import com.coloros.calendar.quickcard.view.SpacesItemDecoration
import com.oplus.smartenginecustomlib.IEngineView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Keep
class CalendarSmallCardView : IEngineView() {

    companion object {
        private const val TAG = "CalendarSmallCardView"
        private const val KEY_INFO_LIST = "key_info_list"
        /**
         * Message id for scroll steps; the handler ignores messages with any other what value.
         */
        private const val WHAT_CODE = 1003
        private const val DELAY_MILLIS = 3000L
    }

    private var densityDpi: Int = 480
    /**
     * Holds every parsed item, ordinary and all-day alike; bindRealData filters it again on each
     * bind.
     */
    private var cardDataList: MutableList<CardItemBean> = mutableListOf()
    private var noEventMsg = ""
    private var cardDate = ""
    private var cardId: String = ""
    private var adapter: CardSmallAdapter? = null
    /**
     * Stays null until createView runs, so every use goes through safe calls and is a no-op before
     * that.
     */
    private var smallCardViewHolder: SmallCardViewHolder? = null

    // 定时自动滚动到下一项，滚动到最后一项时停止
    private val handler: Handler = Handler(Looper.getMainLooper()) {
        if (it.what == WHAT_CODE) {
            smallCardViewHolder?.rcy?.let { rcyView ->
                val curInt: Int = rcyView.curSelectedPage()
                // A page of zero or below scrolls to position 1; otherwise it scrolls one past the
                // current page, so page 2 goes to position 3.
                if (curInt <= 0) {
                    rcyView.smoothScrollToPosition(1)
                } else {
                    rcyView.smoothScrollToPosition(curInt + 1)
                }

                val isLastPosition = if (adapter != null) {
                    val dataList = adapter?.dataList
                    // The check uses the page from before the scroll. With 3 items, curInt 2 gives
                    // 3 == size, so the loop stops after this step. With a single item, curInt 0
                    // gives 1 == size, so it stops at once.
                    dataList != null && curInt + 1 == dataList.size
                } else {
                    false
                }

                if (isLastPosition) {
                    clearHandler()
                } else {
                    doOK()
                }
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        false
    }

    private fun doOK() {
        Log.d(TAG, "doOK")
        // Each handled message schedules the next one, which forms the repeating three-second
        // loop.
        handler.sendEmptyMessageDelayed(WHAT_CODE, DELAY_MILLIS)
    }

    private fun clearHandler() {
        Log.d(TAG, "clear handler")
        // A null token removes every pending callback and message on this handler, including a
        // scroll step already queued.
        handler.removeCallbacksAndMessages(null)
    }

    override fun createView(context: Context): View {
        // The layout is inflated at the fixed densityDpi, wrapping the context only when the
        // device density differs. Item spacing below is read at the same density.
        val densityDpiContext =
            if (densityDpi != context.resources.configuration.densityDpi) WrapperContext(
                context, densityDpi
            ) else context

        val bindView = LayoutInflater.from(densityDpiContext)
            .inflate(R.layout.card_layout_small, null)
            .apply {
                val cardSmallRcy: RecyclerView = findViewById(R.id.card_small_rcy)
                cardSmallRcy.addItemDecoration(
                    SpacesItemDecoration(
                        densityDpiContext.resources.getDimension(R.dimen.quick_card_item_space).toInt()
                    )
                )
                val noEvent: TextView = findViewById(R.id.no_event)
                smallCardViewHolder = SmallCardViewHolder(cardSmallRcy, noEvent)
            }

        // Clicks forward the view and intents to handleStartActivityBySystem; a null view is
        // ignored.
        adapter =
            CardSmallAdapter(context) { view, intents -> view?.let { handleStartActivityBySystem(it, intents) } }

        smallCardViewHolder?.rcy?.apply {
            onFlingListener = null
            layoutManager = LoopLayoutManager(context)
            // The qualified this is needed because inside apply a bare adapter refers to the
            // RecyclerView's own property.
            adapter = this@CalendarSmallCardView.adapter
            setLoop(false)
        }

        return bindView
    }

    override fun customApplyListData(context: Context, view: View, root: ViewGroup?) {
        bindSmallData(context)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        parserJsonAndBindData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        parserJsonAndBindData(context, jsonObject)
    }

    override fun onInVisible(view: View?) {
        // Stops the scroll loop while the card is hidden; onVisible rebinds, and that rebind
        // starts the loop again.
        handler.removeCallbacksAndMessages(null)
    }


    override fun onRelease(view: View?) {
        handler.removeCallbacksAndMessages(null)
    }

    override fun onVisible(view: View?) {
        view?.apply {
            bindSmallData(context)
        }
    }

    override fun setViewParams(context: Context, view: View, rootView: ViewGroup?) {
        Log.d(TAG, "setViewParams")
    }

    private fun parserJsonAndBindData(context: Context, jsonObject: JSONObject) {
        try {
            // The list is cleared before parsing. If the list string is not a valid JSON array,
            // the catch still rebinds with what was parsed, so the card shows the updated date,
            // message and id fields instead of the old items.
            cardDataList.clear()
            Log.d(TAG, "parserJsonAndBindData:$jsonObject")
            cardDate = jsonObject.optString("key_info_date")
            noEventMsg = jsonObject.optString("key_info_no_event")
            cardId = jsonObject.optString("id")
            val eventListStr = jsonObject.optString(KEY_INFO_LIST)
            // optString returns an empty string when the key is missing, so the JSONArray
            // constructor throws. The catch then binds an empty list, which shows the no-event
            // text.
            val eventArray = JSONArray(eventListStr)
            for (position: Int in 0 until eventArray.length()) {
                val cardItemBean = CardItemBean()
                if (position < eventArray.length()) {
                    val itemData = eventArray.getJSONObject(position)
                    cardItemBean.title = itemData.optString("title")
                    cardItemBean.location = itemData.optString("location")
                    cardItemBean.timeTitle = itemData.optString("timeTitle")
                    // optInt yields 0 when the key is absent, so such items are treated as
                    // ordinary rather than all-day.
                    cardItemBean.itemType = itemData.optInt("itemType")
                    cardItemBean.colorValue = itemData.optInt("colorValue")
                    cardItemBean.backgroundColor = itemData.optInt("backgroundColor")
                    cardItemBean.eventState = itemData.optInt("eventState")
                    cardItemBean.startTime = itemData.optLong("startTime")
                    cardItemBean.endTime = itemData.optLong("endTime")
                    cardItemBean.eventId = itemData.optLong("eventId")
                    cardItemBean.isLocal = itemData.optBoolean("isLocal")
                    cardDataList.add(cardItemBean)
                }
            }
            bindSmallData(context)
        } catch (tr: JSONException) {
            Log.d(TAG, "parserJsonAndBindData e: $tr")
            bindSmallData(context)
        }
    }

    private fun bindSmallData(context: Context) {
        smallCardViewHolder?.rcy?.post { bindRealData(context) }
    }

    /*
     * 绑定真实数据，方便在view post中调用避免view的宽度还未初始化
     * */
    private fun bindRealData(context: Context) {
        val dataList: MutableList<CardItemBean> = mutableListOf()
        val alldayList: MutableList<CardItemBean> = mutableListOf()

        cardDataList.forEach { cardItem ->
            if (cardItem.itemType == null || cardItem.itemType != 1) {
                dataList.add(cardItem)
            } else {
                alldayList.add(cardItem)
            }
        }

        adapter?.apply {
            // 没有普通事件时展示全天事件，否则只展示第一个普通事件
            if (dataList.isEmpty()) {
                adapter?.dataList = alldayList
            } else {
                // With 3 ordinary and 2 all-day items, only the first ordinary item is shown and
                // the all-day items are dropped.
                adapter?.dataList = mutableListOf(dataList[0])
            }
            // Both lists being empty leaves the adapter empty, so the RecyclerView is hidden and
            // noEventMsg is shown instead.
            if (adapter?.dataList?.isEmpty() == true) {
                smallCardViewHolder?.noEvent?.text = noEventMsg
                smallCardViewHolder?.rcy?.visibility = View.GONE
                smallCardViewHolder?.noEvent?.visibility = View.VISIBLE
            } else {
                smallCardViewHolder?.noEvent?.visibility = View.GONE
                smallCardViewHolder?.rcy?.visibility = View.VISIBLE
            }
            // tomorrowTag receives the raw key_info_date string; it is an empty string when that
            // key is missing.
            tomorrowTag = cardDate
            this.cardId = this@CalendarSmallCardView.cardId
            notifyDataSetChanged()
            // Pending steps are cleared before restarting, so repeated binds never stack several
            // delayed messages into parallel loops.
            handler.removeCallbacksAndMessages(null)
            if (adapter?.dataList?.isNotEmpty() == true) {
                doOK()
            }
        }
    }

    /**
     * Both fields default to null, which keeps every access through the holder a safe call.
     */
    data class SmallCardViewHolder(
        val rcy: RecyclerView? = null,
        val noEvent: TextView? = null,
    )

}
