/*
 * Forwards a JSON request to a ContentProvider through ContentResolver.call. The request's uri,
 * method (defaulting to "get") and params object are read, every param being copied into a Bundle
 * as a string, and the provider's "data" byte array is decoded as UTF-8. callPaginationListener
 * returns that text, while callSelfTouchCallback makes the same call and drops the result.
 */
package com.oplus.smartengine.utils

import android.content.Context
import android.net.Uri
import android.os.Bundle
import org.json.JSONObject
import kotlin.text.Charsets

object ListUtil {
    /**
     * 提供给外部调用：通过 ContentProvider 调用分页监听，返回结果字符串
     */
    fun callPaginationListener(context: Context?, json: JSONObject?):String? {
        if (context == null || json == null) {
            return null
        }
        return parseAndCall(context,json)
    }

    private fun parseAndCall(context: Context,json: JSONObject):String?{
        val uri: String = json.optString("uri")

            val parameter: JSONObject? = json.optJSONObject("params")
        var method = json.optString("method")
        if(method.isNullOrEmpty()){
            method = "get"
        }
        val params = Bundle()
        if (parameter != null) {
            val listKeys = parameter.keys()
            while (listKeys.hasNext()) {
                val key = listKeys.next()
                val value = parameter.optString(key)
                params.putString(key, value)
            }
        }
        try {
            // Returns null when the provider gives no bundle or no "data" entry; any exception is
            // logged and also yields null.
            val bundle = context.getContentResolver().call(Uri.parse(uri), method, null, params)
            if(bundle != null){
                 return bundle.getByteArray("data")?.toString(Charsets.UTF_8)
            }
        } catch (e: Exception) {
            if(LogD.showLog()){
                LogD.log(e.stackTraceToString())
            }
        }

        return null
    }

    fun callSelfTouchCallback(context: Context?, json: JSONObject?) {
        if (context == null || json == null) {
            return
        }
        parseAndCall(context,json)
    }
}
