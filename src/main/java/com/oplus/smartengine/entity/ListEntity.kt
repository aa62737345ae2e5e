/*
 * Builds a scrolling list from a JSON description and keeps it filled with rows.
 * customParseFromJson reads the layout options, the item layouts keyed by view type, the expanded
 * data rows and two listener descriptors. createView then builds an OplusRecyclerView, creates the
 * chosen layout manager and attaches a ListAdapter, and setViewParams pushes mData into that
 * adapter. When pagination is on, reaching the end of the list calls the pagination listener off
 * the main thread, parses the returned page in the background and appends it on the main thread,
 * with mIsLoading holding back further requests meanwhile.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.oplus.smartengine.utils.ApiUtils
import com.oplus.smartengine.utils.ListUtil
import com.oplus.smartengine.utils.LogD
import com.oplus.smartengine.widget.OplusRecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class ListEntity : ViewEntity() {

    /**
     * Only a LinearLayoutManager (GridLayoutManager extends it) passes this cast, so staggered
     * layouts never request more pages.
     */
    private val mOnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (mLayoutManager as? LinearLayoutManager)?.apply {
                    val visibleItemCount = childCount
                    val totalItemCount = itemCount
                    val firstVisibleItemPosition = findFirstVisibleItemPosition()
                    // End-of-list test: with 5 children attached, first visible position 15 and 20
                    // items in total, 5 + 15 >= 20, so the next page is requested.
                    if (!mIsLoading && mIsPaginationLoad &&
                        (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        if (LogD.showLog()) {
                            LogD.log("ListEntity: onScrolled bottom")
                        }
                        // The listener call runs on the default dispatcher; a null result ends
                        // here, otherwise setPaginationData parses and appends the page.
                        CoroutineScope(Dispatchers.Default).launch {
                            val data =
                                ListUtil.callPaginationListener(
                                    appContext,
                                    mPaginationListenerJsonObject
                                )
                            if (data == null) {
                                if (LogD.showLog()) {
                                    LogD.log(" callPaginationListener return null")
                                }
                                return@launch
                            }
                            setPaginationData(data)
                        }
                        // The flag is set only when a pagination descriptor was parsed; it blocks
                        // further requests until loadPaginationData or a parse error clears it.
                        if (mPaginationListenerJsonObject != null) {
                            mIsLoading = true
                        }
                    }
                }
            }
        }
    }
    /**
     * On ACTION_DOWN the self-touch callback is fired in a background coroutine; returning false
     * leaves the event to the view's own handling, so scrolling still works.
     */
    private val mTouchListener by lazy {
        View.OnTouchListener { v, event ->
            if (v is OplusRecyclerView && event.action == MotionEvent.ACTION_DOWN) {
                CoroutineScope(Dispatchers.Default).launch {
                    ListUtil.callSelfTouchCallback(appContext, mSelfTouchCallbackJsonObject)
                }
            }
            return@OnTouchListener false
        }
    }

    private var mReverseLayout = false
    private var mIsPaginationLoad = false

    private var mHasFixedSize = false
    private var mHasStableIds = false

    private var mLayoutManagerTag = LINEAR_LAYOUT
    private var mClipToPadding = true
    private var mSpanCount = 0
    // Default orientation, VERTICAL
    private var mLayoutOrientation = DEFAULT_ORIENTATION
    private var mIsConsumeTouchEvent = true
    private var mSupportSelfTouchCallback = false

    /**
     * Item layout JSON keyed by view type, filled by parseChildLayoutFromJson and handed to
     * ListAdapter when the view is created.
     */
    private var mChildLayoutJson = mutableMapOf<Int, JSONObject>()
    private var mListAdapter: ListAdapter? = null
    /**
     * Expanded rows from the JSON; its size is the position offset from which the next page is
     * numbered.
     */
    internal var mData = mutableListOf<JSONObject>()
    /**
     * True while a page request is pending; read and written from the scroll listener and from
     * main-thread continuations.
     */
    private var mIsLoading = false
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var mPaginationListenerJsonObject: JSONObject? = null
    private var mSelfTouchCallbackJsonObject: JSONObject? = null


    companion object {
        const val TAG = "ListEntity"
        private const val GRID_LAYOUT = "GridLayoutManager"
        private const val LINEAR_LAYOUT = "LinearLayoutManager"
        private const val STAGGERED_LAYOUT = "StaggeredGridLayoutManager"
        private const val DEFAULT_ORIENTATION = "vertical"
        private const val CHILD = "itemLayout"
        private const val CHILD_LAYOUT = "layout"
        private const val DATA = "data"
        private const val LAYOUT_MANAGER = "layoutManager"
        private const val SPAN_COUNT = "spanCount"
        private const val LAYOUT_ORIENTATION = "orientation"
        private const val REVERSE_LAYOUT = "reverseLayout"
        private const val HAS_STABLE_IDS = "hasStableIds"
        private const val HAS_FIXED_SIZE = "hasFixedSize"
        private const val CONSUME_TOUCH_EVENT = "consumeTouchEvent"
        private const val SUPPORT_PAGINATION_LOAD = "supportPaginationLoad"
        private const val PAGINATION_SCROLL_LISTENER = "paginationOnScrollListener"
        private const val RECYCLE_SELF_TOUCH_CALLBACK = "listSelfTouchCallback"
        private const val RECYCLE_SUPPORT_SELF_TOUCH_Callback = "supportSelfTouchCallback"

        private const val DATA_VALUE_ARRAY = "valueArray"
        private const val DATA_SAME_COUNT = "count"
        /**
         * Text placeholder that parseDataFromJson replaces with a row's absolute position.
         */
        private const val REPLACE_POSITION_TAG = "#position"

        private const val DATA_SAME_DEFAULT_COUNT = 1

        const val VIEW_TYPE = "viewType"
        const val DEFAULT_VIEW_TYPE = 0
        const val CLIP_TO_PADDING = "clipToPadding"
        const val DATA_ITEM_ID = "itemId"
        const val DATA_VALUE = "value"
    }

    fun releaseSource() {
        mListAdapter?.releaseSource()
    }

    override fun onRelease(view: View?) {
        mListAdapter?.releaseSource()
    }

    fun setListIsPaginationLoad(isPaginationLoad: Boolean) {
        mIsPaginationLoad = isPaginationLoad
    }

    /**
     * The view is looked up by adapter position through the layout manager; a position that is not
     * currently laid out yields null, so nothing is played.
     */
    fun playVideoInList(url: String?, position: Int) {
        mLayoutManager?.findViewByPosition(position)?.let { ApiUtils.playVideo(it, url) }
    }

    fun pauseVideoInList(url: String?, position: Int) {
        ApiUtils.pauseVideo(mLayoutManager?.findViewByPosition(position), url)
    }

    fun setTextListItem(id: String?, position: Int, text: String?) {
        ApiUtils.setText(mLayoutManager?.findViewByPosition(position), id, text)
    }

    /**
     * Rows of the "data" array are numbered from the current mData size, so a page following 10
     * rows starts at position 10. Any exception is logged and clears mIsLoading on the main
     * thread, which lets a later scroll try again.
     */
    internal fun setPaginationData(originData: String) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val data = JSONObject(originData).optJSONArray("data")
                val dataSize = mData.size
                val parseData = parseDataFromJson(data, dataSize)
                withContext(Dispatchers.Main) {
                    loadPaginationData(parseData)
                }
            } catch (e: Exception) {
                if (LogD.showLog()) {
                    LogD.log("ListEntity: " + e.stackTraceToString())
                }
                withContext(Dispatchers.Main) {
                    mIsLoading = false
                }
            }
        }
    }

    /**
     * Runs on the main thread; a non-empty page is appended and the loading flag cleared, and
     * adapter exceptions are only logged.
     */
    internal fun loadPaginationData(dataArray: MutableList<JSONObject>) {
        try {
            if (dataArray.isNotEmpty()) {
                mListAdapter?.addNextPageData(dataArray)
                mIsLoading = false
            }
        } catch (e: Exception) {
            if (LogD.showLog()) {
                LogD.log(e.stackTraceToString())
            }
        }
    }

    /**
     * Only the exact string "vertical" counts as vertical; "Vertical" or an empty string both
     * select horizontal.
     */
    private val isHorizontalOrientation: Boolean
        get() = mLayoutOrientation != "vertical"

    /**
     * Sends the full row list again and refreshes every item.
     */
    override fun setViewParams(context: Context, view: View, parent: ViewGroup?) {
        mListAdapter?.setAllData(mData)
        mListAdapter?.notifyDataSetChanged()
    }

    override fun createView(context: Context): View {
        val recyclerView =
            OplusRecyclerView(context).apply {
                // The touch-consuming setting is applied before the layout manager and adapter are
                // set up.
                setConsumeTouchEvent(mIsConsumeTouchEvent)
            }
        setListParameter(recyclerView)
        return recyclerView
    }

    private fun setListParameter(recyclerView: RecyclerView) {
        // Grid and staggered managers take mSpanCount; the staggered one ignores mReverseLayout,
        // and an unknown tag throws IllegalStateException through error().
        mLayoutManager = when (mLayoutManagerTag) {
            GRID_LAYOUT -> GridLayoutManager(
                recyclerView.context,
                mSpanCount,
                if (isHorizontalOrientation) GridLayoutManager.HORIZONTAL else GridLayoutManager.VERTICAL,
                mReverseLayout
            )

            STAGGERED_LAYOUT -> StaggeredGridLayoutManager(
                mSpanCount,
                if (isHorizontalOrientation) StaggeredGridLayoutManager.HORIZONTAL else StaggeredGridLayoutManager.VERTICAL,
            )

            LINEAR_LAYOUT -> LinearLayoutManager(
                recyclerView.context,
                if (isHorizontalOrientation) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL,
                mReverseLayout
            )

            else -> error(" init layoutManager error !!")
        }

        recyclerView.apply {
            clipToPadding = mClipToPadding
            layoutManager = mLayoutManager
            addOnScrollListener(mOnScrollListener)
            // The touch listener is attached only when the JSON enables the self-touch callback.
            if (mSupportSelfTouchCallback) {
                setOnTouchListener(mTouchListener)
            }
            // disable the item view cache
            @Suppress("MagicNumber")
            setItemViewCacheSize(0)
            // The adapter gets the item layouts, app context, smart info and card identity. Stable
            // ids are set before the adapter is attached, because RecyclerView rejects that change
            // once the adapter has observers.
            mListAdapter =
                ListAdapter(
                    mChildLayoutJson,
                    appContext, mSmartInfo
                ).apply {
                    mCardIdentify = this@ListEntity.mCardIdentify
                }
            mListAdapter?.setHasStableIds(mHasStableIds)
            setHasFixedSize(mHasFixedSize)
            adapter = mListAdapter
        }
    }

    /**
     * Each option falls back to its current value when its key is absent, so fields set earlier
     * are kept. This has to run before createView, which reads the layout fields.
     */
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        mClipToPadding = jsonObject.optBoolean(CLIP_TO_PADDING, mClipToPadding)
        mHasStableIds = jsonObject.optBoolean(HAS_STABLE_IDS, mHasStableIds)
        mLayoutManagerTag = jsonObject.optString(LAYOUT_MANAGER, mLayoutManagerTag)
        mSpanCount = jsonObject.optInt(SPAN_COUNT, mSpanCount)
        mLayoutOrientation = jsonObject.optString(LAYOUT_ORIENTATION, mLayoutOrientation)
        mReverseLayout = jsonObject.optBoolean(REVERSE_LAYOUT, mReverseLayout)
        mHasFixedSize = jsonObject.optBoolean(HAS_FIXED_SIZE, mHasFixedSize)
        mIsPaginationLoad = jsonObject.optBoolean(SUPPORT_PAGINATION_LOAD, mIsPaginationLoad)
        mIsConsumeTouchEvent = jsonObject.optBoolean(CONSUME_TOUCH_EVENT, mIsConsumeTouchEvent)
        mSupportSelfTouchCallback =
            jsonObject.optBoolean(RECYCLE_SUPPORT_SELF_TOUCH_Callback, mSupportSelfTouchCallback)
        parseChildLayoutFromJson(jsonObject)
        // Initial rows are numbered from position 0; an empty or missing array keeps the existing
        // mData.
        val parseDataFromJson = parseDataFromJson(jsonObject.optJSONArray(DATA), 0)
        if (parseDataFromJson.isNotEmpty()) {
            mData = parseDataFromJson
        }
        parseListenerFromJson(jsonObject)
    }

    private fun parseListenerFromJson(jsonObject: JSONObject?) {
        // The pagination listener and the self-touch callback are read independently.
        val listenerObject = jsonObject?.optJSONObject(PAGINATION_SCROLL_LISTENER)
        // A descriptor is kept only when its "type" is "cp"; any other type leaves the earlier
        // value in place.
        if (listenerObject != null && "cp" == listenerObject.optString("type")) {
            mPaginationListenerJsonObject = listenerObject
        }
        val selfTouchJsonObject = jsonObject?.optJSONObject(RECYCLE_SELF_TOUCH_CALLBACK)
        if (selfTouchJsonObject != null && "cp" == selfTouchJsonObject.optString("type")) {
            mSelfTouchCallbackJsonObject = selfTouchJsonObject
        }
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
    }

    /**
     * An entry without a "layout" object makes getJSONObject throw JSONException. Only
     * "constraint" layouts are stored, a missing viewType maps to 0, and a later entry with the
     * same type replaces an earlier one.
     */
    private fun parseChildLayoutFromJson(jsonObject: JSONObject) {
        jsonObject.optJSONArray(CHILD)?.apply {
            for (i in 0..<this.length()) {
                this.getJSONObject(i)?.apply {
                    val type = this.optInt(VIEW_TYPE)
                    val childJsonObject = this.getJSONObject(CHILD_LAYOUT)
                    if ("constraint" == (childJsonObject.optString("type"))) {
                        mChildLayoutJson.put(type, childJsonObject)
                    }
                }
            }
        }
    }

    /**
     * Expands each array entry into rows. An entry without valueArray is copied count times
     * (default 1, none when count is 0 or less). Example: with dataSize 10, {count: 2} yields rows
     * numbered 10 and 11, and the next entry starts at 12.
     */
    internal fun parseDataFromJson(data: JSONArray?, dataSize: Int): MutableList<JSONObject> {
        val result = mutableListOf<JSONObject>()
        data?.apply {
            for (i in 0 until this.length()) {
                val dataOject = this.getJSONObject(i)
                val count = dataOject.optInt(DATA_SAME_COUNT, DATA_SAME_DEFAULT_COUNT)
                val dataArray = dataOject.optJSONArray(DATA_VALUE_ARRAY)
                if (dataArray == null) {
                    for (j in 0 until count) {
                        // The replacement runs on the serialized text, so every occurrence of the
                        // placeholder in keys, values or nested objects becomes the number.
                        val jsonString = dataOject.toString().replace(REPLACE_POSITION_TAG, (result.size + dataSize).toString())
                        val jObject = JSONObject(jsonString)
                        result.add(jObject)
                    }
                } else {
                    for (j in 0 until count) {
                        // With valueArray the outer entry itself is not added: count 2 over a
                        // 3-element nested array gives 6 rows, each pass numbered from the running
                        // total.
                        val dataList = parseDataFromJson(dataArray, result.size + dataSize)
                        if (dataList.isNotEmpty()) {
                            result.addAll(dataList)
                        }
                    }
                }
            }
        }
        return result
    }

    override fun customApplyListData(context: Context, view: View, parent: ViewGroup?) {
    }
}
