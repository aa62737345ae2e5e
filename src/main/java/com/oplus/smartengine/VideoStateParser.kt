/*
 * Parses a video's stateListener JSON into separate play, pause and end lists, then runs every
 * listener stored for a state when playVideo, pauseVideo or endVideo is called. Activity and
 * service listeners go to jump, cp listeners go to a content-provider call, and any other state or
 * type throws IllegalStateException. Until parseVideoStateByJson has run, the three play calls do
 * nothing.
 */
package com.oplus.smartengine

import android.view.View
import com.oplus.smartengine.utils.Utils
import com.oplus.smartengine.utils.jump
import org.json.JSONArray
import org.json.JSONObject

class VideoStateParser {
    private val mPauseStateArray = mutableListOf<JSONObject>()
    private val mPlayStateArray = mutableListOf<JSONObject>()
    private val mEndStateArray = mutableListOf<JSONObject>()

    companion object

    fun parseVideoStateByJson(jsonObject: JSONObject) {
        // Clearing first makes each parse replace the previous listeners; if a later entry throws,
        // the entries added before it stay.
        mPlayStateArray.clear()
        mPauseStateArray.clear()
        mEndStateArray.clear()

        // stateListener may be a single object or an array of them; a missing value or any other
        // type leaves all lists empty. For example [{"state":"play"},{"state":"end"}] puts one
        // object in the play list and one in the end list.
        when (val listener = jsonObject.opt("stateListener")) {
            is JSONObject -> {
                val state = listener.optString("state")
                addListenerObj(state, listener)
            }
            is JSONArray -> {
                val length = listener.length()
                for (i in 0 until length) {
                    val jo = listener.getJSONObject(i)
                    val state = jo.optString("state")
                    addListenerObj(state, jo)
                }
            }
        }
    }

    private fun addListenerObj(s: String, obj: JSONObject) {
        // Unknown states throw here at parse time, while an unknown type is only caught in
        // handleListener once that state fires.
        when (s) {
            "pause" -> {
                mPauseStateArray.add(obj)
            }
            "play" -> {
                mPlayStateArray.add(obj)
            }
            "end" -> {
                mEndStateArray.add(obj)
            }
            else -> {
                throw IllegalStateException(" parse VideoStateByJson error !!")
            }
        }
    }

    fun playVideo(view: View) {
        if (mPlayStateArray.isNotEmpty()) {
            mPlayStateArray.forEach {
                handleListener(view, it)
            }
        }
    }

    fun pauseVideo(view: View) {
        if (mPauseStateArray.isNotEmpty()) {
            mPauseStateArray.forEach {
                handleListener(view, it)
            }
        }
    }

    fun endVideo(view: View) {
        if (mEndStateArray.isNotEmpty()) {
            mEndStateArray.forEach {
                handleListener(view, it)
            }
        }
    }

    private fun handleListener(view: View, jo: JSONObject?) {
        jo?.run {
            when (val type = optString("type")) {
                "activity", "service" -> {
                    jump(jo, view, type)
                }
                "cp" -> {
                    Utils.callContentProviderWithBindService(view, jo)
                }
                else -> {
                    throw IllegalStateException(" parse VideoStateByJson error !!")
                }
            }
        }
    }
}
