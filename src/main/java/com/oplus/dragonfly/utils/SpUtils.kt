/*
 * Reads and writes single values in the private preferences file dragonfly_sp. The typed getter or
 * putter is chosen from the value's runtime type, and the file is opened lazily on first use.
 */
package com.oplus.dragonfly.utils

import android.content.Context
import android.content.SharedPreferences

class SpUtils(private val mContext: Context) {

    private val mSp by lazy { getSp(mContext) }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getValue(key: String, defaultValue: T): T {
        // For any other type, the default comes back without reading.
        return when (defaultValue) {
            is String -> mSp.getString(key, defaultValue) as T
            is Int -> mSp.getInt(key, defaultValue) as T
            is Long -> mSp.getLong(key, defaultValue) as T
            is Float -> mSp.getFloat(key, defaultValue) as T
            is Boolean -> mSp.getBoolean(key, defaultValue) as T
            else -> defaultValue
        }
    }

    fun putValue(key: String, value: Any) {
        val edit = mSp.edit()
        // Other types match no branch and write nothing.
        when (value) {
            is String -> edit.putString(key, value)
            is Int -> edit.putInt(key, value)
            is Long -> edit.putLong(key, value)
            is Float -> edit.putFloat(key, value)
            is Boolean -> edit.putBoolean(key, value)
        }
        // apply writes asynchronously and runs even when nothing was put.
        edit.apply()
    }

    private fun getSp(context: Context): SharedPreferences {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE)
    }

    companion object {
        private const val SP_FILE = "dragonfly_sp"
        /**
         * Returns null for a null context and a new instance on each call.
         */
        fun getInstance(context: Context?): SpUtils? {
            return context?.let { SpUtils(context) }
        }
    }
}
