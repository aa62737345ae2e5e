/*
 * Drives a NumberAnimBottomTextView from engine JSON that carries a status (init, loading,
 * finished), a text value and a platform flag. Parsing only stores fields. update runs from
 * onVisible, or from customApplyListData while visible, and acts as a small state machine for
 * platform value 2. There, a first loading status schedules the view's delayed count. A finish
 * during that window hands the value to the view, and an init status writes the value directly.
 * Only ids "tv_1" and "tv_6" pass values to the view.
 */
package com.oplus.phonemanager.cardview.optimize

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.oplus.phonemanager.cardview.utils.getIntValue
import com.oplus.phonemanager.cardview.utils.getLongValue
import com.oplus.phonemanager.cardview.utils.getStringValue
import com.oplus.smartenginecustomlib.IEngineView

import org.json.JSONObject

class NumberAnimTextBottomEntity : IEngineView() {
    private var id = ""
    private var ramData = ""
    /**
     * Never reassigned here, so every count starts from "0".
     */
    private var dataStart = "0"
    private var optimizeSize = 0L
    private var platformTypeLand = 0
    private var status = 0
    /**
     * Status seen at the previous update. It is compared so that a run of loading statuses
     * requests the count only once.
     */
    private var oldStatus = 0
    private var visible = false
    private var memoryInfoText = "--"

    override fun createView(context: Context): View {
        return NumberAnimBottomTextView(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        if (visible) {
            update(view)
        }
    }

    private fun isLoading(numberAnimTextBottomEntity: NumberAnimTextBottomEntity): Boolean {
        return numberAnimTextBottomEntity.status == STATUS_LOADING
    }

    private fun isFinish(numberAnimTextBottomEntity: NumberAnimTextBottomEntity): Boolean {
        return numberAnimTextBottomEntity.status == STATUS_LOAD_FINISH
    }

    private fun isInit(numberAnimTextBottomEntity: NumberAnimTextBottomEntity): Boolean {
        return numberAnimTextBottomEntity.status == STATUS_INIT
    }

    private fun update(view: View) {
        if (view !is NumberAnimBottomTextView) {
            return
        }
        Log.d(TAG, "[update] platformTypeLand: $platformTypeLand, status：$status,oldStatus: $oldStatus, memoryInfoText: $memoryInfoText, optimizeSize：$optimizeSize,id: $id, ramData: $ramData, animexist: ${view.animExist}")
        // During the animation window, a finished status only stores the value as the view's
        // endRam, which message 0 reads when it fires. Passing false also clears the view's
        // animExist.
        if (view.animExist) {
            oldStatus = status
            if (isFinish(this)) {
                updateValueOfNumberTextView(view, false)
            }
            return
        }
        if (platformTypeLand == PLATFORM_SUPERCOMPUTING_LAND) {
            // A finish after loading resets status to init, so a later update writes the value
            // directly. For example, statuses 1 then 2 lead to status 0 on this pass.
            if (isFinish(this)  && oldStatus != STATUS_INIT) {
                status = STATUS_INIT
            } else if (isLoading(this) && oldStatus != STATUS_LOADING) {
                view.animExist = true
                view.sendMessage(0)
            } else if (isInit(this)) {
                view.animExist = false
                updateValueOfNumberTextView(view, true)
            }
            oldStatus = status
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        Log.d(TAG, "[customParseFromListData] jsonObject: $jsonObject")
        id = jsonObject.getStringValue("id", id)!!
        ramData = jsonObject.getStringValue("text", ramData)!!
        optimizeSize = jsonObject.getLongValue("optimizeSize", optimizeSize)!!
        platformTypeLand = jsonObject.getIntValue("isSupercomputingPlatformLand", platformTypeLand)!!
        val intValue = jsonObject.getIntValue(STATUS, STATUS_INIT)
        // A missing status is treated as init.
        val newStatus = if (intValue == null) STATUS_INIT else intValue
        // A finished status that arrives while still at init is ignored, so finish only takes
        // effect after loading.
        if (newStatus == STATUS_LOAD_FINISH && status == STATUS_INIT) {
            //a finished status does not replace the init status
        } else {
            status = newStatus
        }
    }

    override fun onInVisible(view: View?) {
        visible = false
    }

    override fun onRelease(view: View?) {
        visible = false
    }

    override fun onVisible(view: View?) {
        visible = true
        if (view != null) {
            update(view)
        }
    }

    override fun setViewParams(context: Context, engineView: View, item: ViewGroup?) {
        customApplyListData(context, engineView,item)
    }

    private fun updateValueOfNumberTextView(
        numberBottomTextView: NumberAnimBottomTextView,
        animExist: Boolean
    ) {
        // Other ids leave the view's start and end values untouched.
        if (id == "tv_1" || id == "tv_6") {
            val endData = ramData.trim()
            numberBottomTextView.setStartAndEndValue(dataStart, endData, animExist)
        }
    }

    companion object {
        const val STATUS = "status"
        const val STATUS_INIT = 0
        const val STATUS_LOADING = 1
        const val STATUS_LOAD_FINISH = 2
        const val TAG = "NumberAnimTextBottomEntity"
        const val PLATFORM_SUPERCOMPUTING_LAND = 2
    }
}
