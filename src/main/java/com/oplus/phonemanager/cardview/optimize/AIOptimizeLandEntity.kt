/*
 * Landscape variant that draws parsed card state into an AIOptimizeLandView, but only when
 * platformTypeLand is 2; other values leave the view unchanged. Parsing mirrors the portrait
 * entity, with two differences: it loads the land_finish and land_good assets once each, and it
 * has no card size. update does nothing while the view's animexist flag is set. Otherwise it plays
 * the rocket animation when loading begins. On finish it picks the asset and text by comparing
 * percent with oldPercent. It pairs cancelDelayMessage and sendDelayMessage using ids 1 and 2.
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
import com.oplus.phonemanager.cardview.utils.getStringValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class AIOptimizeLandEntity : IEngineView() {

    companion object {
        const val TAG = "AIOptimizeLandEntity"
        const val ASSET_LAND_FINISH = "land_finish"  // 横版完成状态
        const val ASSET_LAND_GOOD = "land_good"

        const val PLATFORM_SUPERCOMPUTING_LAND = 2//是否为算能横版平台

        const val STATUS_INIT = 0 //未清理
        const val STATUS_LOADING = 1 //清理中
        const val STATUS_LOAD_FINISH = 2 //清理完成

        const val TAG_RAW = "raw"
        const val RAW_TYPE = "@raw/"
    }

    private var percent = 0 // 0 - 100
    private var oldPercent = 0
    private var optimizeSize: Long = 0
    private var visible: Boolean = false
    /**
     * Taken from the "land_finish" key on the first parse that has it, then kept.
     */
    private var assetsLandFinish: Any? = null  // 横版完成状态动画
    /**
     * Taken from the "land_good" key on the first parse that has it, then kept.
     */
    private var assetsLandGood: Any? = null  // 横版完美状态动画
    private var status: Int = STATUS_INIT // 0 : 未清理 1: 清理中 2：清理后
    private var platformTypeLand: Int = 0 // 2: 算能横版
    private var memoryInfoText: String = "--"
    /**
     * Starts at init, which delays drawing a finish by one update; see the finish branch of
     * update.
     */
    private var oldStatus: Int = 0
    private var progressTextSize = 0F
    private var memoryInfoTextSize = 0F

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
        if (view is AIOptimizeLandView) {
            Log.d(
                TAG,
                "[update] " +
                        "platformTypeLand: $platformTypeLand, " +
                        "status：$status, " +
                        "memoryInfoText: $memoryInfoText, " +
                        "percent: $percent, " +
                        "oldPercent: $oldPercent, " +
                        "optimizeSize：$optimizeSize"
            )

            //当正在播放展开动画时，直接返回不继续执行后续逻辑
            if (view.animexist){
                // Returning here skips recording oldStatus and oldPercent, so the next update
                // after the animation still detects the transition.
                return
            }
            if (PLATFORM_SUPERCOMPUTING_LAND == platformTypeLand) {
                // Message 1 is cancelled on every supercomputing update and sent again only when a
                // finish is drawn.
                view.cancelDelayMessage(1)
                if (isFinish()) {
                    // If oldStatus is init, nothing is drawn and status stays finish. oldStatus
                    // then becomes finish, so the next update plays it.
                    if (oldStatus != STATUS_INIT) {
                        val finishAsset: Any?
                        val finishText: String
                        status = STATUS_INIT
                        // For example, percent 40 with oldPercent 70 uses the finish asset and
                        // text, while 70 with 70 uses the good asset and text.
                        if (percent != oldPercent) {
                            finishAsset = assetsLandFinish
                            finishText = view.context.getString(R.string.optimize_finish_land)
                        } else {
                            finishAsset = assetsLandGood
                            finishText = view.context.getString(R.string.optimize_good_land)
                        }
                        // Message 2, sent when loading began, is cancelled here.
                        view.cancelDelayMessage(2)
                        view.updateCenterViewLand(
                            show = false,
                            showOptimize = false,
                            text = finishText
                        )

                        view.speedAnimation(
                            mAppContext,
                            finishAsset
                        )
                        view.playFinishLandTvAnimation()
                        view.sendDelayMessage(1)
                    }
                } else if (isLoading()) {
                    // Only the first loading update vibrates, plays the rocket and sends message
                    // 2; repeated loading updates draw nothing new.
                    if (oldStatus != STATUS_LOADING) {
                        VibrationUtils.vibrate(view.context)
                        val lanTvText = view.context.getString(R.string.optimize_now_land)
                        view.updateCenterViewLand(
                            show = false,
                            showOptimize = true,
                            text = lanTvText
                        )
                        view.playLandRocketViewAnimation()
                        view.sendDelayMessage(2)
                    }
                } else if (isInit()) {
                    // Init redraws the clear prompt on every update.
                    val lanTvText = view.context.getString(R.string.optimize_clear_land)
                    view.updateCenterViewLand(
                        show = false,
                        showOptimize = true,
                        text = lanTvText
                    )
                }
                // Recorded after drawing so the next update compares against what is on screen
                // now.
                oldStatus = status
                oldPercent = percent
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
        platformTypeLand =
            jsonObject.getIntValue("isSupercomputingPlatformLand", platformTypeLand)!!
        memoryInfoText =
            jsonObject.getStringValue("memoryInfo", memoryInfoText).toString()
        progressTextSize = jsonObject.getFloatValue("progressTextSize", progressTextSize)!!
        memoryInfoTextSize = jsonObject.getFloatValue("memoryTextSize", memoryInfoTextSize)!!

        if (assetsLandFinish == null) {
            assetsLandFinish = jsonObject.opt("land_finish")
        }
        if (assetsLandGood == null) {
            assetsLandGood = jsonObject.opt("land_good")
        }
        val tempStatus = jsonObject.getIntValue("status", STATUS_INIT) ?: STATUS_INIT
        // Status is replaced by any value except a finish arriving while status is init. This
        // stops a finish that update already reset from being replayed.
        if (tempStatus == STATUS_LOAD_FINISH && status == STATUS_INIT) {
            // 完成状态已展示过，忽略重复的完成状态
        } else {
            status = tempStatus
        }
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
        return AIOptimizeLandView(context)
    }
}
