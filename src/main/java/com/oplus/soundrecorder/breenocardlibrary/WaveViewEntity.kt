/*
 * Turns a card node into the recorder's small card view. customParseFromJson reads the node's
 * "data" string with the shared Gson into a SmallCardData. setViewParams pushes the last
 * successfully parsed data into the SmallCardLayout that createView made. Visibility and release
 * calls are forwarded to that layout.
 */
package com.oplus.soundrecorder.breenocardlibrary

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.oplus.smartenginecustomlib.IEngineView
import com.oplus.soundrecorder.breenocardlibrary.bean.SmallCardData
import com.oplus.soundrecorder.breenocardlibrary.utils.AppCardUtils
import com.oplus.soundrecorder.breenocardlibrary.views.SmallCardLayout
import org.json.JSONObject

/**
 * The recorder's small card in the engine: the node's "data" holds the SmallCardData json that the
 * recorder's provider also returns under "data".
 */
@Keep
class WaveViewEntity : IEngineView() {
    private var cardData: SmallCardData? = null

    override fun createView(context: Context): View = SmallCardLayout(context)

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        try {
            // If parsing fails, the error is only logged and cardData keeps the value from the
            // previous successful parse, which may still be null.
            cardData = AppCardUtils.gson.fromJson(jsonObject.getString("data"), SmallCardData::class.java)
        } catch (e: Exception) {
            AppCardUtils.log(e)
        }
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        // With nothing parsed yet, the view is left untouched.
        val data = cardData ?: return
        (view as? SmallCardLayout)?.refreshData(data)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
    }

    override fun onVisible(view: View?) {
        (view as? SmallCardLayout)?.onVisible()
    }

    override fun onInVisible(view: View?) {
        (view as? SmallCardLayout)?.onInVisible()
    }

    /**
     * Release is handled the same way as going invisible.
     */
    override fun onRelease(view: View?) {
        (view as? SmallCardLayout)?.onInVisible()
    }
}
