/*
 * Builds a card's view in two steps: Parser.parse turns the JSON into a root entity, then
 * Parser.getView creates the view from it; setCanLog switches LogD output.
 */
package com.oplus.smartengine

import android.content.Context
import android.view.View
import com.oplus.smartengine.utils.LogD
import com.oplus.smartsdk.SmartApiInfo
import org.json.JSONObject

object Engine {

    var mUseImageThread = true

    /**
     * 打印log日志开关
     * @param canLog 是否输出log
     */
    fun setCanLog(canLog: Boolean) {
        LogD.canLog(canLog)
    }

    @Throws(Exception::class)
    fun inflateView(
        context: Context,
        smartInfo: SmartApiInfo,
        json: JSONObject,
        cardIdentify: String
    ): View? {
        // If parsing yields no root entity, inflateView returns null and getView is not called.
        val rootEntity = Parser.parse(context, smartInfo, null, json, cardIdentify)
                ?: return null
        return Parser.getView(context, rootEntity)
    }

}
