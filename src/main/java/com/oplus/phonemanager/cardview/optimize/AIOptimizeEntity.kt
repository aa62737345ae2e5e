/*
 * Holds card state parsed from JSON and draws it into an AIOptimizeView. customParseFromJson and
 * customParseFromListData copy JSON fields into the fields below. setViewParams and
 * customApplyListData call update only while visible is true, and onVisible sets that flag and
 * updates at once. update picks one of two rendering paths by platformType. On the supercomputing
 * path, oldStatus and oldPercent record what was last drawn so the next call can detect a change.
 * A finish status is drawn once and then reset to init, and parsing drops a repeated finish while
 * status is init.
 */
package com.oplus.phonemanager.cardview.optimize

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.phonemanager.cardview.R
import com.oplus.phonemanager.cardview.utils.VibrationUtils
import com.oplus.phonemanager.cardview.utils.getFloatValue
import com.oplus.phonemanager.cardview.utils.getIntValue
import com.oplus.phonemanager.cardview.utils.getLongValue
import com.oplus.phonemanager.cardview.utils.getOptimizeMemorySize
import com.oplus.phonemanager.cardview.utils.getStringValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class AIOptimizeEntity : IEngineView() {

    companion object {
        const val TAG = "AIOptimizeEntity"
        const val ASSET_NAME = "asset"

        //坐标系设计图类型
        const val SIZE_FOUR2FOUR = 0 //4*4
        const val SIZE_FOUR2TWO = 1 //4*2
        const val SIZE_TWO2TWO = 2 //2*2

        const val PLATFORM_SUPERCOMPUTING = 1//是否为算能平台

        const val STATUS_INIT = 0 //未清理
        const val STATUS_LOADING = 1 //清理中
        const val STATUS_LOAD_FINISH = 2 //清理完成

        const val TAG_RAW = "raw"
        const val RAW_TYPE = "@raw/"
        const val VIBRATE_DURATION = 300L
    }

    private var percent = 0 // 0 - 100
    /**
     * Compared with percent to choose the finish text; it comes from the "percentOld" key and is
     * overwritten with percent after each update.
     */
    private var oldPercent = 0
    private var optimizeSize: Long = 0
    private var visible: Boolean = false
    /**
     * Set from the "asset" key only while still null, so the first value parsed stays for the life
     * of this entity.
     */
    private var assetsResName: Any? = null
    private var status: Int = STATUS_INIT // 0 : 未清理 1: 清理中 2：清理后
    private var platformType: Int = 0
    private var memoryInfoText: String = "--"
    /**
     * Status drawn by the previous update on the supercomputing path only; it tells a new loading
     * run from one already in progress.
     */
    private var oldStatus: Int = 0
    private var progressTextSize = 0F
    private var memoryInfoTextSize = 0F
    /**
     * Reparsed on every parse with a null default, so it becomes null whenever the key is missing,
     * unlike the other fields.
     */
    private var cardSize: Int? = null

    private fun isLoading(): Boolean {
        return status == STATUS_LOADING
    }

    private fun isFinish(): Boolean {
        return status == STATUS_LOAD_FINISH
    }

    private fun isInit(): Boolean {
        return status == STATUS_INIT
    }

    override fun setViewParams(context: Context, view: View, cardData: ViewGroup?) {
        customApplyListData(context, view, cardData)
    }

    override fun customApplyListData(context: Context, view: View, cardData: ViewGroup?) {
        if (visible) {
            update(view)
        }
    }

    private fun update(view: View) {
        if (view is AIOptimizeView) {
            Log.d(
                TAG,
                "[update] " +
                    "platformType: $platformType,, " +
                    "status：$status,," +
                    "memoryInfoText: $memoryInfoText,," +
                    "percent: $percent,, " +
                    "oldPercent: $oldPercent,," +
                    "optimizeSize：$optimizeSize"
            )
            // Only platformType 1 takes this path; any other value, including the default 0, uses
            // the else branch.
            if (PLATFORM_SUPERCOMPUTING == platformType) {
                view.updateViewByComputingPlatform()
                // Any pending delayed message is cancelled before redrawing; a finish sends a new
                // one below.
                view.cancelDelayMessage()
                view.updateCardViewSize(cardSize)
                view.setProgress(percent, oldPercent)
                view.setStatusTextSize(progressTextSize)
                if (isFinish()) {
                    // Reset before drawing, so the parser ignores a later finish that repeats this
                    // one until a different status arrives.
                    status = STATUS_INIT
                    view.updateCenterView(
                        showSpeedIcon = false,
                        showOptimize = false,
                        showStatus = true
                    )
                    // A changed percent shows the formatted optimizeSize; for example, percent 60
                    // with oldPercent 75 shows the cleaned size, while 60 with 60 shows the
                    // good-condition string.
                    if (percent != oldPercent) {
                        val size = getOptimizeMemorySize(optimizeSize)
                        Log.d(TAG, "[update] size: $size")
                        view.setStatusText(
                            view.context.getString(R.string.optimize_clean_size),
                            size
                        )
                    } else {
                        view.setStatusText(
                            view.context.getString(R.string.optimize_condition_good)
                        )
                    }
                    view.sendDelayMessage()
                } else if (isLoading()) {
                    // Only the first loading update vibrates, shows the speed icon and starts the
                    // Lottie animation; later loading updates show the status view instead.
                    if (oldStatus != STATUS_LOADING) {
                        VibrationUtils.vibrate(view.context)
                        view.updateCenterView(
                            showSpeedIcon = true,
                            showOptimize = false,
                            showStatus = false
                        )
                        view.updateLottieView(
                            mAppContext,
                            assetsResName,
                            isLoading()
                        )
                        view.firstLoad = false
                    } else {
                        view.updateCenterView(
                            showSpeedIcon = false,
                            showOptimize = false,
                            showStatus = true
                        )
                    }
                } else if (isInit()) {
                    view.updateCenterView(
                        showSpeedIcon = false,
                        showOptimize = true,
                        showStatus = false
                    )
                }
                // Recorded after drawing so the next update compares against what is on screen
                // now.
                oldStatus = status
                oldPercent = percent
            } else {
                // On other platforms every update redraws the animation and the memory info text,
                // and a finish is cleared after being shown once.
                view.updateCardViewSize(cardSize)
                view.setProgress(percent, oldPercent)
                view.setMemoryInfoTextSize(memoryInfoTextSize)
                view.setProgressTextSize(progressTextSize)
                oldPercent = percent
                view.updateLottieView(mAppContext, assetsResName, isLoading())
                view.firstLoad = false
                view.updateMemoryInfo(memoryInfoText, status)
                if (status == STATUS_LOAD_FINISH) {
                    status = STATUS_INIT
                }
            }
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        Log.d(TAG, "[customParseFromListData] jsonObject: $jsonObject")
        // Each getter gets the current value as its default, so a missing key keeps the previous
        // state; the !! throws if a getter still returns null.
        percent = jsonObject.getIntValue("percent", percent)!!
        oldPercent = jsonObject.getIntValue("percentOld", oldPercent)!!
        optimizeSize = jsonObject.getLongValue("optimizeSize", optimizeSize)!!
        platformType = jsonObject.getIntValue("isSupercomputingPlatform", platformType)!!
        memoryInfoText =
            jsonObject.getStringValue("memoryInfo", memoryInfoText).toString()
        progressTextSize = jsonObject.getFloatValue("progressTextSize", progressTextSize)!!
        memoryInfoTextSize = jsonObject.getFloatValue("memoryTextSize", memoryInfoTextSize)!!
        if (assetsResName == null) {
            assetsResName = jsonObject.opt("asset")
        }
        // Status is replaced by any value except a finish arriving while status is init. For
        // example, init then finish is dropped, and loading then finish is kept.
        val tempStatus = jsonObject.getIntValue("status", STATUS_INIT) ?: STATUS_INIT
        if (tempStatus == STATUS_LOAD_FINISH && status == STATUS_INIT) {
            // 完成状态已展示过，忽略重复的完成状态
        } else {
            status = tempStatus
        }
        cardSize = jsonObject.getIntValue("cardSize", null)
    }

    override fun onVisible(view: View?) {
        // The flag is set before updating so that later customApplyListData calls also redraw.
        visible = true
        if (view != null) {
            update(view)
        }
    }

    override fun onInVisible(view: View?) {
        // Parsing continues while hidden, and the latest state is drawn on the next onVisible.
        visible = false
    }

    override fun onRelease(view: View?) {
        visible = false
    }

    override fun createView(context: Context): View {
        return AIOptimizeView(context)
    }
}
