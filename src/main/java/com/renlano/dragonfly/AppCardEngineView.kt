/*
 * Adapts the app card to the IEngineView host by building the card view, turning the host's JSON
 * into AppCardData and forwarding visibility events. customParseFromJson stores the parsed data
 * and a widget code on this instance, and setViewParams later pushes that data into the view, so
 * parsing must come first. Visibility and release events report an action with the widget code on
 * a background task, then notify the layout.
 */
package com.renlano.dragonfly

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.Keep

import com.oplus.smartenginecustomlib.IEngineView
import com.renlano.dragonfly.bean.AppCardData
import com.renlano.dragonfly.utils.AppCardUtils
import com.renlano.dragonfly.view.AppCardLayout

import org.json.JSONObject

@Keep
class AppCardEngineView : IEngineView() {
    private var widgetCode = ""
    private var cardData: AppCardData? = null

    @SuppressLint("InflateParams")
    override fun createView(context: Context): View {
        // If building AppCardLayout throws, a plain TextView is returned, which the later
        // AppCardLayout casts skip.
        return try {
            AppCardLayout(context)
        } catch (e: Exception) {
            AppCardUtils.log(e)
            TextView(context)
        }
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        // Does nothing until a parse has stored data, or when the view is the fallback TextView.
        val data = cardData ?: return
        val cardView = view as? AppCardLayout ?: return
        cardView.refreshData(data)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        try {
            // A missing or non-string "data" key throws and is only logged, so the stored data
            // stays; a null result from fromJson clears the stored data instead.
            val json = jsonObject.getString("data")
            val cardData = AppCardUtils.fromJson(json, AppCardData::class.java)
            cardData?.let {
                AppCardUtils.setAppPackageName(cardData.packageName)
                // The widget code comes only from the first parse that carries a non-empty one,
                // and later codes are ignored.
                if (widgetCode.isEmpty() && cardData.widgetCode.isNotEmpty()) {
                    widgetCode = cardData.widgetCode
                }
            }
            this.cardData = cardData
        } catch (e: Exception) {
            AppCardUtils.log(e)
        }
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
    }

    override fun onVisible(view: View?) {
        AppCardUtils.log("onVisible view = ${view.hashCode()}")
        (view as? AppCardLayout)?.let {
            AppCardUtils.runBackground {
                AppCardUtils.doAction(it.context, "onVisible", widgetCode)
            }
            it.onVisible()
        }
    }

    override fun onInVisible(view: View?) {
        AppCardUtils.log("onInVisible view = ${view.hashCode()}")
        (view as? AppCardLayout)?.let {
            AppCardUtils.runBackground {
                it.context?.let { context ->
                    AppCardUtils.doAction(context, "onInVisible", widgetCode)
                }
            }
            it.onInVisible()
        }
    }

    override fun onRelease(view: View?) {
        AppCardUtils.log("onRelease view = ${view.hashCode()}")
        // Releasing the card is reported and handled the same way as it becoming invisible
        (view as? AppCardLayout)?.let {
            AppCardUtils.runBackground {
                AppCardUtils.doAction(it.context, "onInVisible", widgetCode)
            }
            it.onInVisible()
        }
    }
}
