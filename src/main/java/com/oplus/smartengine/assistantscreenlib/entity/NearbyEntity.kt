/*
 * Lets the engine host a nearby card. createView inflates the layout and stores a NearbyCardView
 * in the root view's tag. customParseFromJson fills the shared NearbyCardViewParam, and
 * setViewParams later renders from it. Rendering and release are posted to a main-thread handler
 * and find the card only through that tag, so parsing must happen before setViewParams for the
 * parsed state to show. The list-data hooks only log.
 */
package com.oplus.smartengine.assistantscreenlib.entity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.oplus.smartengine.assistantscreenlib.R
import com.oplus.smartengine.assistantscreenlib.nearby.NearbyCardView
import com.oplus.smartengine.assistantscreenlib.nearby.NearbyCardViewParam
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class NearbyEntity : IEngineView() {

    /**
     * Adding hashCode() lets log lines from several card instances be told apart.
     */
    private val mTAG = "NearbyEntity${hashCode()}"

    /**
     * One instance is parsed into and read from; a posted render sees its contents when the
     * runnable runs, not when it was posted.
     */
    private val mNearbyCardViewParam = NearbyCardViewParam()

    private var mVisible = false

    /**
     * Bound to the main looper so view updates run on the UI thread whichever thread calls in.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    @SuppressLint("PrintExt")
    override fun createView(context: Context): View {
        LogUtil.registerObserver(context)
        val view = LayoutInflater.from(context).inflate(R.layout.nearby_card_view, null)
        val nearbyCardView = NearbyCardView(view, callback)
        // setViewParams and onRelease find the card only through this tag; if it holds anything
        // else, their safe casts yield null and they do nothing.
        view.tag = nearbyCardView
        LogUtil.d(mTAG, "createView:${view}")

        return view
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        mNearbyCardViewParam.parseParam(jsonObject)
        LogUtil.d(mTAG, "customParseFromJson: $mNearbyCardViewParam")
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        LogUtil.d(mTAG, "customParseFromListData: ")
    }

    @SuppressLint("PrintExt")
    override fun setViewParams(context: Context, view: View, userData: ViewGroup?) {
        // 修改view的布局UI
        LogUtil.d(mTAG, "setViewParams:${mNearbyCardViewParam.mNearbyCardState},view=$view")

        // Posting defers the render until after this method returns; a view not built by
        // createView fails the cast and is skipped.
        mHandler.post {
            (view.tag as? NearbyCardView)?.showState(mNearbyCardViewParam)
        }
    }

    override fun customApplyListData(context: Context, view: View, userData: ViewGroup?) {
        LogUtil.d(mTAG, "customApplyListData: ")
    }

    /**
     * Passed to NearbyCardView; returns false without a view, otherwise whatever
     * handleStartActivityBySystem returns.
     */
    private val callback: (View?, List<Intent>) -> Boolean = { view, intents ->
        if (view != null) {
            handleStartActivityBySystem(view, intents)
        } else {
            false
        }
    }

    @SuppressLint("PrintExt")
    override fun onInVisible(view: View?) {
        mVisible = false
        LogUtil.d(mTAG, "onInVisible")
    }

    @SuppressLint("PrintExt")
    override fun onVisible(view: View?) {
        mVisible = true
        LogUtil.d(mTAG, "onVisible")
    }

    @SuppressLint("PrintExt")
    override fun onRelease(view: View?) {
        mVisible = false
        // The handler runs messages in order, so a render posted earlier runs before this release.
        mHandler.post {
            (view?.tag as? NearbyCardView)?.release()
        }
    }
}
