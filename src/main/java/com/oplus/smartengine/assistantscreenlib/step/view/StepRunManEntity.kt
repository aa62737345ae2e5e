/*
 * Controls a Lottie-based RunMan animation whose source, loop mode and trigger number come from
 * JSON. Parsing keeps the last asset value unless a new one is present, and flags a refresh when
 * the number changes. Applying, which setViewParams also reaches, sets looping, loads the
 * animation from a raw resource, an asset file or an Int resource id, and then tries to play.
 * runAnim plays only when the view is visible and refreshed and then clears the flag, so each
 * number change plays once. Load failures reported by Lottie arrive in onResult, which only logs
 * them.
 */
package com.oplus.smartengine.assistantscreenlib.step.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieListener
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import com.oplus.smartengine.assistantscreenlib.utils.getBooleanValue
import com.oplus.smartengine.assistantscreenlib.utils.getIntValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

/**
 * 步数运动人 动画
 */
class StepRunManEntity : IEngineView(), LottieListener<Throwable> {
    companion object {
        const val LOOP = "loop"
        const val VISIBLE = "visible"
        const val ASSET_NAME = "asset"
        const val TAG = "StepRunManEntity"
        const val RAW_TYPE = "@raw/"
        const val TAG_RAW = "raw"
        const val TAG_IS_RESUME = "is_resume"
        const val TAG_NUMBER = "number"
    }
    /**
     * Last Int resource id that was loaded; -1 means none, so the first Int always loads.
     */
    private var resourceInt = -1
    private var mLoop: Boolean? = null
    private var mDataRefresh: Boolean = false
    private var mVisible: Boolean = false
    private var mAssetResName: Any? = null
    private var mAutoPlay: Boolean = true
    private var mNumber: Int? = 0

    override fun createView(context: Context): View {
        val runMan = RunMan(context)
        // Registers this entity so that Lottie's load failures are passed to onResult.
        runMan.setFailureListener(this)
        LogUtil.i(TAG, "createView")
        return runMan
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        if (view is RunMan) {
            mLoop?.apply {
                view.loop(this)
            }

            val assetResName = mAssetResName
            if (assetResName is String) {
                try {
                    val resName = assetResName
                    val appContext = mAppContext
                    if (appContext != null) {
                        // Example: "@raw/run_man" is looked up as the raw resource "run_man" in
                        // the app package, while other strings are opened as asset file paths.
                        if (resName.startsWith(RAW_TYPE)) {
                            val resourceId = getResourceId(
                                mAppContext,
                                resName.substring(RAW_TYPE.length),
                                TAG_RAW
                            )
                            // An unknown name yields id 0, which openRawResource rejects with an
                            // exception that the catch below logs.
                            val inputStream = appContext.resources?.openRawResource(resourceId)
                            // The second argument joins the name with the current configuration,
                            // so its value differs between configurations.
                            view.setAnimation(
                                inputStream,
                                "${resName}${appContext.resources?.configuration ?: null}"
                            )
                        } else {
                            val inputStream = appContext.assets?.open(resName)
                            view.setAnimation(
                                inputStream,
                                "${resName}${appContext.resources?.configuration ?: null}"
                            )
                        }
                    } else {
                        // without an app context, load by asset name
                        view.setAnimation(resName)
                    }
                } catch (e: Exception) {
                    LogUtil.i(TAG, "customApplyListData String error: ${e.message}")
                }
            } else if (assetResName is Int) {
                try {
                    val next = assetResName
                    // String sources reload on every apply, but Int sources reload only when the
                    // id differs from the last one loaded.
                    if (resourceInt != next) {
                        val inputStream = mAppContext?.resources?.openRawResource(next)
                        view.setAnimation(inputStream, null)
                        LogUtil.i(
                            TAG,
                            "customApplyListData setAnimation invoke,resourceInt is diff, originResourceInt = $resourceInt,next = $next"
                        )
                        resourceInt = next
                    } else {
                        LogUtil.i(
                            TAG,
                            "customApplyListData no need setAnimation,because resource id is same "
                        )
                    }
                } catch (e: Exception) {
                    LogUtil.i(TAG, "customApplyListData Int error: ${e.message}")
                }
            }

            // The apply path only attempts playback; runAnim still requires a number change.
            if (mVisible) {
                runAnim(view)
            }
        }
    }

    private fun getResourceId(context: Context?, resName: String, type: String): Int {
        // Returns 0 for a missing context or an empty name, which is the same value getIdentifier
        // returns when nothing is found.
        if (context == null || resName.isEmpty()) {
            return 0
        }
        return context.resources.getIdentifier(resName, type, context.packageName)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        LogUtil.i(TAG, "customParseFromListData----this: $this, jsonObject: $jsonObject")
        val assetResName = jsonObject.opt(ASSET_NAME)
        // When the key is absent the previous asset is kept, so a payload that only updates the
        // number reuses it.
        if (assetResName != null) {
            mAssetResName = assetResName
        }

        val oldNumber = mNumber

        mLoop = jsonObject.getBooleanValue(LOOP, mLoop)

        mNumber = jsonObject.getIntValue(TAG_NUMBER, mNumber)

        mDataRefresh = oldNumber != mNumber
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        customApplyListData(context, view, group)
    }

    override fun onVisible(view: View?) {
        mVisible = true
        view?.apply {
            runAnim(this)
        }
    }

    override fun onInVisible(view: View?) {
        mVisible = false
    }

    override fun onRelease(view: View?) {
        mVisible = false
    }

    private fun runAnim(view: View?) {
        if (view is RunMan) {
            LogUtil.i(TAG, "mDataRefresh = $mDataRefresh , mVisible = $mVisible")
            if (mDataRefresh && mVisible) {
                // The flag is cleared before starting, so a later apply or onVisible does not
                // replay the animation until the number changes again.
                mDataRefresh = false
                view.startAnim()
            }
        }
    }

    override fun onResult(result: Throwable?) {
        result?.let {
            LogUtil.i(TAG, "lottie error: ${it.message}")
        }
    }
}
