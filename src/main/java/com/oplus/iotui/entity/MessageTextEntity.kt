/*
 * Shows the text stored under the "msg" key in a MessageTextView. setViewParams delegates to
 * customApplyListData. List-data parsing is empty, so only a full JSON parse changes the message.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.MessageTextView
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class MessageTextEntity : IEngineView() {
    private var mMsg = ""

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        // A missing key keeps the previous message. The message starts as an empty string.
        mMsg = jsonObject.optString(TAG_MSG, mMsg)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {

    }

    override fun setViewParams(context: Context, view: View, root: ViewGroup?) {
        customApplyListData(context, view, root)
    }

    override fun customApplyListData(context: Context, view: View, root: ViewGroup?) {
        (view as MessageTextView).setMessage(mMsg)
    }

    override fun createView(context: Context): View {
        return MessageTextView(context)
    }

    override fun onRelease(view: View?) {

    }

    override fun onVisible(view: View?) {

    }

    override fun onInVisible(view: View?) {

    }

    companion object {
        private const val TAG_MSG = "msg"
    }
}
