/*
 * Keeps the state of a memory-optimize card parsed from JSON and replays its status changes on an
 * AIOptimizeAnimView. customParseFromListData copies fields from each payload. update runs from
 * onVisible and, while visible, from setViewParams and customApplyListData; it acts only when
 * platformTypeLand equals PLATFORM_SUPERCOMPUTING_LAND, comparing status with oldStatus so each
 * transition fires once. A loading transition starts vibration and the frame animation, while a
 * finish is consumed by resetting status to STATUS_INIT, and the parser refuses to bring that
 * finish back. The view's animexist flag pauses transitions while its text sequence runs.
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

class AIOptimizeAnimEntity : IEngineView() {
    companion object {
        const val TAG = "AIOptimizeAnimEntity"
        const val STATUS_INIT = 0
        const val STATUS_LOADING = 1//优化中
        const val STATUS_LOAD_FINISH = 2
        const val PLATFORM_SUPERCOMPUTING_LAND = 2 // super computing platform type
        const val ASSET_LAND_FINISH = "land_finish"
        const val ASSET_LAND_GOOD = "land_good"
    }

    /**
     * Each parse passes the current value as the fallback to the JSON getters, so these fields
     * carry over between payloads.
     */
    private var memoryInfoText: String = "--";
    private var percent: Int = 0;
    private var oldPercent: Int = 0;
    private var optimizeSize: Long = 0L;
    private var platformTypeLand: Int = 0;
    private var status: Int = 0;
    /**
     * Taken with opt only while still null, so the first payload carrying the key fixes the value
     * and later payloads cannot replace it.
     */
    private var assetsLandFinish: Any? = null
    private var assetsLandGood: Any? = null
    private var progressTextSize: Float = 0F
    private var memoryInfoTextSize: Float = 0F
    private var visible: Boolean = false
    /**
     * Status that update last acted on; the loading and finish branches fire only when status
     * differs from it.
     */
    private var oldStatus: Int = 0

    override fun createView(context: Context): View {
        return AIOptimizeAnimView(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        if (visible) {
            update(view)
        }
    }

    /**
     * Each helper tests the status of the given instance; update always passes this.
     */
    private fun isLoading(bean: AIOptimizeAnimEntity): Boolean {
        return STATUS_LOADING == bean.status
    }

    private fun isFinish(bean: AIOptimizeAnimEntity): Boolean {
        return STATUS_LOAD_FINISH == bean.status
    }

    private fun isInit(bean: AIOptimizeAnimEntity): Boolean {
        return STATUS_INIT == bean.status
    }

    private fun update(itemView:View?) {
        if (itemView is AIOptimizeAnimView) {
            Log.d(TAG,
                "[update] platformTypeLand: $platformTypeLand, status：$status,oldStatus: $oldStatus, memoryInfoText: $memoryInfoText, " +
                        "percent: $percent, oldPercent: $oldPercent, optimizeSize：$optimizeSize, animexist: ${itemView.animexist}"
            )
            // While the view reports a text animation in progress, only the status and, for a finish,
            // the result are recorded, so the same transition is not replayed when update runs again.
            if (itemView.animexist) {
                if (platformTypeLand == PLATFORM_SUPERCOMPUTING_LAND && isFinish(this)) {
                    itemView.optimizeSuccess = percent != oldPercent
                }
                oldStatus = status;
                return;
            }
            if (platformTypeLand ==
                PLATFORM_SUPERCOMPUTING_LAND
            ) {
                // The finish is consumed by resetting status. As on the sibling cards, a changed
                // percent means memory was freed and picks the finish text.
                if (isFinish(this) && oldStatus != STATUS_INIT) {
                    this.status = STATUS_INIT
                    itemView.optimizeSuccess = percent != oldPercent
                } else if (isLoading(this) && oldStatus != STATUS_LOADING) {
                    // On entering loading, the card vibrates now and again about 100 ms later
                    // through message 3, shows the optimizing text with animexist set, shrinks the
                    // text away, and starts the one-shot frames whose end posts message 1; from
                    // here update returns early until the view's message 2 clears animexist.
                    val context = itemView.context
                    VibrationUtils.vibrate(context)
                    itemView.sendMessage(3)
                    itemView.updateCenterViewLand(itemView.context.getString(R.string.optimize_now_land), true)
                    itemView.playDisappearTvAnimation()
                    itemView.enterOptimizingAnim()
                } else if (isInit(this)) {
                    // The init branch has no oldStatus check, so each update while idle rewrites
                    // the clear text and clears animexist.
                    itemView.updateCenterViewLand(itemView.context.getString(R.string.optimize_clear_land), false)
                }
                oldStatus = status;
                oldPercent = percent;
            }
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject);
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        // The !! throws NullPointerException if a getter hands back null.
        percent = jsonObject.getIntValue("percent", percent)!!;
        oldPercent = jsonObject.getIntValue("percentOld", oldPercent)!!;
        optimizeSize = jsonObject.getLongValue("optimizeSize", optimizeSize)!!;
        platformTypeLand = jsonObject.getIntValue("isSupercomputingPlatformLand", platformTypeLand)!!;
        memoryInfoText = jsonObject.getStringValue("memoryInfo", memoryInfoText).toString();
        progressTextSize = jsonObject.getFloatValue("progressTextSize", progressTextSize)!!;
        memoryInfoTextSize = jsonObject.getFloatValue("memoryTextSize", memoryInfoTextSize)!!;
        if (assetsLandFinish == null) {
            assetsLandFinish = jsonObject.opt(ASSET_LAND_FINISH);
        }
        if (assetsLandGood == null) {
            assetsLandGood = jsonObject.opt(ASSET_LAND_GOOD);
        }
        val statusProtocol = jsonObject.getIntValue("status", 0);
        val status = statusProtocol ?: 0
        // Example: after update has reset status from 2 to 0, a repeated payload with status 2 is
        // ignored, while 1 or 0 is taken as usual.
        if (status == STATUS_LOAD_FINISH && this.status == STATUS_INIT) {
            // A finish already handled by update() keeps the status reset to STATUS_INIT.
        } else {
            this.status = status;
        }
    }

    override fun onInVisible(view: View?) {
        // Clearing visible stops customApplyListData, and so setViewParams, from updating the
        // view.
        visible = false;
    }

    override fun onRelease(view: View?) {
        visible = false;
    }

    override fun onVisible(view: View?) {
        visible = true;
        if(view != null){
            update(view)
        }
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        customApplyListData(context, view, group);
    }
}
