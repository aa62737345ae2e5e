/*
 * Turns an "onClick" JSON block into a content-provider uri, a method name and a Bundle of typed
 * params, and later forwards a value through them. parseContentProviderParams must run first.
 * Until it has seen an "onClick" object, uri and method stay null and call does nothing.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.os.Bundle
import com.oplus.iotui.utils.ResourceHelp
import com.oplus.iotui.utils.parseBoolean
import org.json.JSONObject

class ClickEventHelper {
    private var method: String? = null
    private var providerUrl: String? = null
    private var bundle: Bundle = Bundle()

    /**
     * 调用外部方法
     */
    fun call(context: Context, value: Any) {
        // After a parse that found "onClick", optString has set both fields to at least "". So
        // this early return only fires when no "onClick" block was ever parsed.
        if (null == providerUrl || null == method) {
            return
        }
        // This overwrites any param that was also named "value". The value passes through
        // toString, so true becomes "true" and 3 becomes "3".
        bundle.putString("value", value.toString())
        ResourceHelp.parseAndCall(context, providerUrl ?: "", method ?: "", bundle)
    }

    /**
     * 点击事件的解析
     */
    fun parseContentProviderParams(jsonObject: JSONObject) {
        val clickEvent = jsonObject.optJSONObject("onClick")
        clickEvent?.run {
            providerUrl = optString("uri")
            method = optString("method")
            val extra = optJSONObject("params")
            // The Bundle is replaced only when "onClick" exists, so params from an earlier parse
            // are dropped rather than merged.
            bundle = Bundle()
            extra?.run {
                extra.keys().forEach {
                    val value = extra.optString(it)
                    // The checks run in order: Boolean first, then Int, then String. So "12" is
                    // stored with putInt as 12 unless parseBoolean accepts it. A value like "1.5"
                    // fails toIntOrNull and falls through to putString.
                    when {
                        value.parseBoolean() != null -> {
                            bundle.putBoolean(it, value.parseBoolean()!!)
                        }
                        value.toIntOrNull() != null -> {
                            bundle.putInt(it, value.toInt())
                        }
                        else -> {
                            bundle.putString(it, value)
                        }
                    }
                }
            }
        }
    }

    companion object {

    }
}
