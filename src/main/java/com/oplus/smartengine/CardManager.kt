/*
 * Routes card data to card views. Each request either inflates a new view through Engine or, when
 * the card's cached JSON can be reused, applies only a JSON patch to the existing view. The result
 * code then goes to the card's registered UI callback on the main thread. Loads run on
 * Dispatchers.Default. A per-card loading mark and a one-slot pending map, both guarded by the
 * mPendingViewLoadSet lock, keep one coroutine per card at a time and collapse later requests into
 * the newest one. mViewData keeps the last applied JSON per card to build patches; replaceViewData
 * edits it in place, and it is marked expired when CardPackageManager reports a package
 * replacement.
 */
package com.oplus.smartengine

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.oplus.smartengine.manager.CardPackageCallback
import com.oplus.smartengine.manager.CardPackageManager
import com.oplus.smartengine.manager.UriImageLruCache
import com.oplus.smartengine.utils.DSLUtils
import com.oplus.smartengine.utils.LogD
import com.oplus.smartsdk.CardUICallback
import com.oplus.smartsdk.ErrorCallback
import com.oplus.smartsdk.InterceptStartActivityCallback
import com.oplus.smartsdk.SmartApiInfo
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Registering with CardPackageManager in init means the first access to any member subscribes this
 * singleton to package replacement events.
 */
object CardManager : CardPackageCallback {

    // 缓存每张卡片最近一次加载的数据，用于判断是否可以复用view做局部刷新
    private val mViewData = HashMap<String, CardData>()

    // 若对同一卡片有同时有多个服务端下发卡片数据的请求在走 避免重复inflate，那么把最后的数据缓存到这，添加前先判断卡片是在加载才会插入
    private val mPendingViewLoadSet = HashMap<String, SmartApiInfo>()

    // 同一卡片有同时有多个服务端下发卡片数据的请求在走请求的集合，一个卡片在该集合中只应该只有一条
    // 该集合相当于开始集合
    private val mCardViewLoadingSet = HashSet<String>()

    /**
     * This map is keyed by card name, but call looks it up by cardIdentify, so the two must match
     * for results to reach the UI. Registering the same name again replaces the earlier callback.
     */
    private val mCardCallback = HashMap<String, CardUICallback>()

    val mHandler = Handler(Looper.getMainLooper())

    var mErrorCallback: ErrorCallback? = null
    var mInterceptClickCallback: InterceptStartActivityCallback? = null

    init {
        CardPackageManager.addCallback(this)
    }

    fun registerUiCallback(cardName: String, callback: CardUICallback) {
        synchronized(mCardCallback) {
            mCardCallback[cardName] = callback
        }
        if (LogD.showLog()) LogD.log("registerUiCallback:$callback: cardName:${cardName}")
    }

    /**
     * Dropping the cached data as well means the next sendCardData for this card finds no old
     * data, so it inflates a fresh view instead of patching.
     */
    fun unRegisterUiCallback(cardName: String) {
        synchronized(mCardCallback) {
            mCardCallback.remove(cardName)
        }
        synchronized(mViewData) {
            mViewData.remove(cardName)
        }.also {
            if (LogD.showLog()) {
                if (it != null) {
                    LogD.log("unRegisterUiCallback: remove data cardName:${cardName}")
                }
                LogD.log("unRegisterUiCallback: cardName:${cardName} success")
            }
        }
    }

    /**
     * Only a request for a card that is not already loading starts a coroutine; otherwise the data
     * is parked for the running loop. Example: A, B and C arrive quickly. A starts loading and B
     * is stored, then C overwrites B. After A, the loop applies C, and B is never shown.
     */
    fun sendCardData(context: Context, cardIdentify: String, view: View?, smartApiInfo: SmartApiInfo) {
        CardPackageManager.registerPackageReceiver(context)
        synchronized(mPendingViewLoadSet) {
            if (mCardViewLoadingSet.contains(cardIdentify)) {
                mPendingViewLoadSet[cardIdentify] = smartApiInfo
                if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} add to pending")
                return // 并不需要doCall，所以直接在这return了
            }
            mCardViewLoadingSet.add(cardIdentify)
        }

        // An uncaught exception clears both the loading mark and any pending data. Without this,
        // the card would stay marked as loading and every later request would be parked with
        // nothing to pick it up.
        val handler = CoroutineExceptionHandler { _, throwable ->
            endLoading(cardIdentify)
            if (LogD.showLog()) {
                LogD.log(
                    "sendCardData: cardIdentify:${cardIdentify} exception:${
                        throwable.stackTraceToString()
                    }"
                )
            }
        }

        // Each request gets a fresh scope that is not tied to any lifecycle; the name only labels
        // the coroutine.
        CoroutineScope(CoroutineName(cardIdentify) + Dispatchers.Default).launch(handler) {
            // The start time is -1 when logging is off, because it is only used in the closing log
            // line.
            val startTimeMillis = if (LogD.showLog()) SystemClock.uptimeMillis() else -1
            val jsonString = smartApiInfo.data.toString(Charsets.UTF_8)
            // Data whose text does not begin with '{' reports code 4 and ends loading, which also
            // discards any pending request for the card.
            if (!checkJsonInvalid(jsonString)) {
                // call failed
                call(cardIdentify, view, 4)
                endLoading(cardIdentify)
                if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} json invalid:${jsonString}")
                return@launch
            }

            if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} start")
            // doCall returns the view that later steps should target. So a pending request applied
            // after an inflate patches the newly inflated view, not the one passed in.
            var newView = doCall(context, cardIdentify, view, smartApiInfo, jsonString)
            var pendingSmartApiInfo = takePending(cardIdentify)
            while (pendingSmartApiInfo != null) {
                if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} start use pending")
                val pendingJsonObjectString = pendingSmartApiInfo.data.toString(Charsets.UTF_8)
                if (!checkJsonInvalid(pendingJsonObjectString)) {
                    // call failed
                    call(cardIdentify, view, 4)
                    endLoading(cardIdentify)
                    if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} pending json invalid:${pendingJsonObjectString}")
                    return@launch
                }

                newView = doCall(context, cardIdentify, newView, pendingSmartApiInfo, pendingJsonObjectString)
                pendingSmartApiInfo = takePending(cardIdentify)
            }
            // takePending cleared the loading mark, so the next request for this card starts a
            // new load.
            if (LogD.showLog()) LogD.log(
                "sendCardData: cardIdentify:${cardIdentify} end use ${
                    SystemClock.uptimeMillis() - startTimeMillis
                } ms"
            )
        }
    }

    private fun endLoading(cardIdentify: String) {
        synchronized(mPendingViewLoadSet) {
            mCardViewLoadingSet.remove(cardIdentify)
            mPendingViewLoadSet.remove(cardIdentify)
        }
    }

    // With no pending request left, the loading mark is cleared under the same lock, so a
    // request that arrives in between is either taken here or starts its own load.
    private fun takePending(cardIdentify: String): SmartApiInfo? = synchronized(mPendingViewLoadSet) {
        mPendingViewLoadSet.remove(cardIdentify).also { if (it == null) mCardViewLoadingSet.remove(cardIdentify) }
    }

    // 返回true表示数据是JSON对象格式
    private fun checkJsonInvalid(jsonObjectString: String): Boolean {
        // Only the first character is checked. Leading whitespace or a JSON array fails here,
        // while malformed text that starts with '{' passes and fails later in the JSONObject parse
        // in doCall.
        return jsonObjectString.startsWith("{")
    }

    /**
     * Chooses between a full inflate and a patch refresh and returns the view for the next step.
     * It reports code 0 for inflate success, 2 for inflate error, 1 for refresh success and 3 for
     * refresh error. A parse failure reports 4 and returns the incoming view unchanged.
     */
    private suspend fun doCall(context: Context, cardIdentify: String, view: View?, smartApiInfo: SmartApiInfo, jsonObjectString: String): View? {
        var newView: View? = view
        // The template name falls back to the card identifier, and a name that differs from the
        // cached one forces a new inflate.
        val name = smartApiInfo.name ?: cardIdentify
        val startTime = SystemClock.uptimeMillis()

        val oldData = synchronized(mViewData) {
            mViewData[cardIdentify]
        }
        if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} name:${name} doCall hasOldData:${oldData != null} forceChange:${smartApiInfo.forceChangeCardUI} oldData.isExpired:${oldData?.isExpired} oldJsonName:${oldData?.jsonName} view:${view}")
        val jsonObject = try {
            JSONObject(jsonObjectString)
        } catch (e: Exception) {
            call(cardIdentify, view, 4)
            if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} json parse error:${e.stackTraceToString()}")
            return view
        }
        // The view is inflated when there is nothing safe to patch against: no cached data, no
        // existing view, a forced UI change, a different template name, or data expired by a
        // package replacement. Otherwise the existing view is patched.
        if (oldData == null || view == null || smartApiInfo.forceChangeCardUI || oldData.jsonName != name || oldData.isExpired) {
            try {
                newView = Engine.inflateView(context, smartApiInfo, jsonObject, cardIdentify)
                // The cache is updated only when inflate returns a view. A null result still
                // reports code 0 but keeps the old data for the next comparison.
                if (newView != null) {
                    val packageName = jsonObject.optString("package")

                    synchronized(mViewData) {
                        if (oldData == null) {
                            mViewData[cardIdentify] = CardData(jsonObject, name, packageName)
                        } else {
                            oldData.jsonObject = jsonObject
                            oldData.jsonName = name
                            oldData.packageName = packageName
                            // Clearing the flag lets the next request for this card take the patch
                            // path again.
                            oldData.isExpired = false
                        }
                    }
                }
                val inflateCostTime = SystemClock.uptimeMillis() - startTime
                // Inflates slower than 250 ms are reported to the statistics tracker with the full
                // JSON. For example, a 300 ms inflate is reported and a 200 ms one is not.
                if (inflateCostTime > 250) {
                    val map = HashMap<String, String>()
                    map["smart_engine_inflate_cost_time"] = inflateCostTime.toString()
                    map["smart_engine_inflate_json"] = jsonObjectString
                    OplusTrack.onCommon(
                        context,
                        "103300",
                        "performance_data",
                        "smart_engine_inflate_json_data",
                        map
                    )
                    if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} inflate use ${inflateCostTime}ms!!!")
                }
                // inflate成功
                call(cardIdentify, newView, 0)
                if (LogD.showLog()) {
                    LogD.log("sendCardData: cardIdentify:${cardIdentify} inflate ${newView}")
                    LogD.logLargeContent("sendCardData: cardIdentify:${cardIdentify} json:${jsonObjectString}")
                }
            } catch (e: Exception) {
                // inflate异常
                call(cardIdentify, newView, 2)
                if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} inflate error:${e.stackTraceToString()}")
            }
        } else {
            try {
                // The patch is built under the mViewData lock because replaceViewData may be
                // editing the same cached JSONObject from another coroutine.
                val jsonPatchData = synchronized(mViewData) {
                    DSLUtils.createPatch(oldData.jsonObject, jsonObject)
                }
                // A null patch means there is nothing to apply: the view is left untouched, but
                // code 1 is still reported below.
                if (jsonPatchData != null) {
                    Parser.parseSliver(view, jsonPatchData)
                    val refreshCostTime = SystemClock.uptimeMillis() - startTime
                    // Refreshes have a lower threshold than inflates: 120 ms is reported here,
                    // while 80 ms is not.
                    if (refreshCostTime > 100) {
                        val map = HashMap<String, String>()
                        map["smart_engine_refresh_sliver_cost_time"] = refreshCostTime.toString()
                        map["smart_engine_refresh_sliver_json"] = jsonPatchData.toString()
                        OplusTrack.onCommon(
                            view.context,
                            "103300",
                            "performance_data",
                            "smart_engine_refresh_sliver_data",
                            map
                        )
                        if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} refresh use ${refreshCostTime}ms!!!")
                    }

                    // Only the JSON and name change here; packageName and isExpired keep their
                    // values, and this branch runs only when isExpired was false.
                    synchronized(mViewData) {
                        oldData.jsonObject = jsonObject
                        oldData.jsonName = name
                    }
                    if (LogD.showLog()) {
                        LogD.log("sendCardData: cardIdentify:${cardIdentify} refresh ${newView}")
                        LogD.logLargeContent("sendCardData: cardIdentify:${cardIdentify} patch:${jsonPatchData}")
                    }
                } else {
                    if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} refresh nothing patch:${jsonPatchData}")
                }
                // 刷新成功
                call(cardIdentify, newView, 1)
            } catch (e: Exception) {
                // 刷新异常
                call(cardIdentify, newView, 3)
                if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} refresh error:${e.stackTraceToString()}")
            }
        }
        return newView
    }

    // 需要指定在主线程call
    private fun call(cardIdentify: String, view: View?, code: Int) {
        // The callback is looked up on the caller's thread but invoked from a new Main-dispatcher
        // coroutine, so onCall runs on the main thread after this method returns. Results for a
        // card with no registered callback are dropped.
        val callback = synchronized(mCardCallback) {
            mCardCallback[cardIdentify]
        }
        if (callback != null) {
            if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} call: newView:${view} code:${code}")
            CoroutineScope(CoroutineName(cardIdentify) + Dispatchers.Main).launch {
                callback.onCall(view, code, cardIdentify)
            }
        } else {
            if (LogD.showLog()) LogD.log("sendCardData: cardIdentify:${cardIdentify} call: callback is null")
        }
    }

    /**
     * Edits the cached JSON so the next patch is computed against what the view now shows. Nothing
     * happens if either identifier is null or the card has no cached data, and the edit is applied
     * asynchronously.
     */
    fun replaceViewData(cardIdentify: String?, id: String?, tag: String, value: Any) {
        if (id == null) {
            return
        }
        if (cardIdentify == null) {
            return
        }

        CoroutineScope(Dispatchers.Default).launch {
            synchronized(mViewData) {
                mViewData[cardIdentify]?.apply {
                    DSLUtils.tryReplaceOrAdd(jsonObject, id, tag, value)
                }
            }
        }
    }

    /**
     * Works like the single-value form, but all entries are applied under one lock, so a
     * concurrent patch sees either none or all of them.
     */
    fun replaceViewData(cardIdentify: String?, id: String?, values: Map<String, Any>) {
        if (id == null) {
            return
        }
        if (cardIdentify == null) {
            return
        }

        CoroutineScope(Dispatchers.Default).launch {
            synchronized(mViewData) {
                mViewData[cardIdentify]?.apply {
                    values.entries.forEach {
                        DSLUtils.tryReplaceOrAdd(jsonObject, id, it.key, it.value)
                    }
                }
            }
        }
    }

    /**
     * Expired entries are only flagged here; each affected card is re-inflated at its own next
     * sendCardData.
     */
    override fun onReplace(packageName: String) {
        CoroutineScope(Dispatchers.Default).launch {
            synchronized(mViewData) {
                mViewData.entries.forEach {
                    // Only the replaced package's entries are marked; entries that an earlier
                    // replacement marked stay expired until they are inflated anew.
                    if (it.value.packageName == packageName) {
                        it.value.isExpired = true
                        if (LogD.showLog()) LogD.log("${packageName} oldData isExpired")
                    }
                }
            }
        }
    }

    /**
     * Only the card's cached images are cleared; its callback and cached JSON stay until
     * unRegisterUiCallback.
     */
    fun unsubscribe(cardName: String) {
        if (LogD.showLog()) LogD.log("unsubscribe: cardName:${cardName}")
        UriImageLruCache.removeCacheByCardName(cardName)
    }
}
