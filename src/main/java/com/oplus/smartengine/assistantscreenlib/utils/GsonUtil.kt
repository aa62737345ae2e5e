/*
 * Converts between objects and JSON strings with Gson. Null input, empty input and any thrown
 * error all return null, and errors are logged.
 */
package com.oplus.smartengine.assistantscreenlib.utils

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.lang.reflect.Type

class GsonUtil {
    companion object {

        /**
         * bean转json
         * @param bean Any?
         * @return String?
         */
        fun beanToJsonStr(bean: Any?): String? {
            return try {
                bean?.let {
                    val gsonBuilder = GsonBuilder()
                    // With HTML escaping disabled, characters such as <, > and = are written
                    // literally rather than as Unicode escapes.
                    val gson = gsonBuilder.disableHtmlEscaping().create();
                    gson.toJson(bean)
                }
            } catch (e: Throwable) {
                LogUtil.e("GsonUtil", "beanToJsonStr error:$e")
                null
            }
        }

        /**
         * json转bean
         * @param json String?
         * @param typeOfT Type
         * @return T?
         */
        fun <T> jsonStrToBean(json: String?, typeOfT: Type): T? {
            return try {
                // A null or empty json string returns null before any parsing. Other strings go to
                // a fresh Gson with default settings.
                if (TextUtils.isEmpty(json)) {
                    return null
                }
                Gson().fromJson(json, typeOfT)
            } catch (e: Throwable) {
                LogUtil.e("GsonUtil", "jsonStrToBean error:$e")
                null
            }
        }
    }
}
