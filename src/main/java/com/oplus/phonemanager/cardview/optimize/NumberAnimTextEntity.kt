/*
 * Shows the supercomputing RAM figure on a card: engine JSON sets id, optimizeSize, platform type
 * and a status code, and update turns status changes into NumberAnimTextView calls. Loading (1)
 * flags the view and posts a delayed count-up. Finish (2) either hands the final value to a
 * count-up that is still queued, or resets status to init so that the next update writes the value
 * directly. Updates run only while the card is visible. The value comes from getRamData, which
 * saves a finished size to system settings and otherwise reads the saved size back.
 */
package com.oplus.phonemanager.cardview.optimize

import android.content.Context
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.phonemanager.cardview.utils.UnitConversionUtils
import com.oplus.phonemanager.cardview.utils.getIntValue
import com.oplus.phonemanager.cardview.utils.getLongValue
import com.oplus.phonemanager.cardview.utils.getStringValue
import com.oplus.phonemanager.cardview.utils.splitNumberAndUnit
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

/**
 * 超算调度卡-动态数字，采用文本动画实现
 */
class NumberAnimTextEntity: IEngineView() {

    companion object {
        const val TAG = "NumberAnimTextEntity"
        const val SHARED_CARDVIEW = "shared_cardview"
        const val RAM_DATA_SUPER_COMPUTING = "ram_data_super_computing"
        const val STATUS = "status" // 状态码，0 初始化，1 加载中，2 加载完成
        const val STATUS_INIT = 0
        const val STATUS_LOADING = 1
        const val STATUS_LOAD_FINISH = 2
        const val PLATFORM_SUPERCOMPUTING_LAND = 2
        const val DEFAULT_VALUE_UNIT = "MB"
    }

    private var memoryInfoText = "--"
    private var optimizeSize = 0L
    private var id = ""
    private var ramData = ""
    private var visible = false
    /**
     * Start value passed to every count; nothing in this class changes it, so counts begin at 0.
     */
    private var dataStart = "0"
    private var platformTypeLand = 0
    private var status = 0  // 状态：0 初始化，1 加载中，2 加载完成
    private var oldStatus = 0 // 上一次状态：0 初始化, 1 加载中，2 加载完成

    override fun createView(context: Context): View {
        return NumberAnimTextView(context)
    }

    override fun customApplyListData(context: Context, view: View, drawable: ViewGroup?) {
        // While the card is hidden, parsed data is only stored; onVisible calls update again, so
        // nothing is lost.
        if (visible) {
            update(view)
        }
    }

    private fun update(view: View?) {
        if (view is NumberAnimTextView) {
            Log.d(TAG, "[update] platformTypeLand: $platformTypeLand, status：$status," +
                    "oldStatus: $oldStatus, memoryInfoText: $memoryInfoText, optimizeSize：$optimizeSize" +
                    ",id: $id, ramData: $ramData, animexist: ${view.animExist}")
            // A count-up is queued or running, so record the status to keep it from being handled
            // twice. On finish, pass the final value with isAnim false, which only stores it and
            // clears animExist, so a still-queued message 0 animates to it.
            if (view.animExist) {
                oldStatus = status
                if (status.isFinish()) {
                    updateValueOfNumberTextView(view, false)
                }
                return
            }
            // 目前只有超算才有动效
            if (platformTypeLand == PLATFORM_SUPERCOMPUTING_LAND) {
                // 数据加载完成，且未更新过，才变换动效
                if (status.isFinish() && oldStatus != STATUS_INIT) {
                    // Finish after loading drops back to init without drawing. oldStatus becomes 0
                    // below, so the next update takes the init branch and writes the saved value;
                    // for example, status 1 then 2 with no pending count-up turns 2 into 0 here.
                    status = STATUS_INIT
                } else if (status.isLoading() && oldStatus != STATUS_LOADING) {
                   // 数据加载中，刷新数字布局动画
                    view.animExist = true
                    // Message 0 fires after 1500 ms and animates from dataStart to whatever end
                    // value the view holds at that moment.
                    view.sendMessage(0)
                } else if (status.isInit()) {
                    view.animExist = false
                    // isAnim true makes setStartAndEndValue write the text at once, with no
                    // count-up.
                    updateValueOfNumberTextView(view, true)
                }
                oldStatus = status
            }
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
        val statusCode = jsonObject.getIntValue(STATUS, 0) ?: 0
        // A missing status reads as 0. A finish code that arrives while status is init is ignored,
        // so the value already written stays; any other code, including 0, replaces status.
        if (!(statusCode == STATUS_LOAD_FINISH && status == 0)) {
            status = statusCode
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
        view?.let { update(view) }
    }

    override fun setViewParams(context: Context, view: View, drawable: ViewGroup?) {
        customApplyListData(context, view, drawable)
    }

    /**
     * 超算数据显示在卡片的第4个数字控件中
     */
    private fun updateValueOfNumberTextView(view: NumberAnimTextView, isAnim: Boolean) {
        // Only the entity whose id is tv_4 writes the value; the others parse and track status but
        // draw nothing.
        if (id == "tv_4") {
            val ramData = getRamData(view.context)
            var ramValue = ramData.second
            var unit = ramData.third
            // splitNumberAndUnit may give no unit, so fall back to MB.
            if (unit == null) {
                unit = DEFAULT_VALUE_UNIT
            }
            Log.d(TAG, "[updateValueOfNumberTextView] ramValue: $ramValue, unit: $unit")
            view.setStartAndEndValue(dataStart, ramValue, unit, isAnim)
        }
    }

    /**
     * 获取超算数据。
     * 加载完成且优化大小不为0时，使用传入的优化大小并保存；否则取系统设置中保存的值。
     */
    private fun getRamData(context: Context): Triple<Boolean, String, String?> {
        val sharedPreferences = context.getSharedPreferences(SHARED_CARDVIEW, Context.MODE_PRIVATE)
        val unitValue: String
        // Without a finished, non-zero size, show the last value stored in system settings, or 0
        // if none was ever stored.
        if (optimizeSize == 0L || status != STATUS_LOAD_FINISH) {
            val temp = Settings.System.getLong(context.contentResolver, SHARED_CARDVIEW, 0)
            Log.d(TAG, "[getRamData] optimizeSize: $optimizeSize, status: $status, temp:$temp")
            unitValue = UnitConversionUtils.getUnitValue(context, temp)
        } else {
            unitValue = UnitConversionUtils.getUnitValue(context, optimizeSize)
            // Persist the finished size so that later init-state draws, which read system
            // settings, show the same figure.
            sharedPreferences.edit().putLong(RAM_DATA_SUPER_COMPUTING, optimizeSize).apply()
            Settings.System.putLong(context.contentResolver, SHARED_CARDVIEW, optimizeSize)
        }
        return unitValue.splitNumberAndUnit()
    }

    private fun Int.isFinish() = this == STATUS_LOAD_FINISH

    private fun Int.isLoading() = this == STATUS_LOADING

    private fun Int.isInit() = this == STATUS_INIT
}
