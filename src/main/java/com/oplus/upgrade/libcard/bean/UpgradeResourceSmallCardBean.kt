/*
 * Card bean built by a companion factory, which creates a default instance and fills it only
 * through the inherited parseJsonToBean, reading no keys of its own.
 */
package com.oplus.upgrade.libcard.bean

import android.content.Context
import com.oplus.upgrade.libcard.utils.DebugLog
import org.json.JSONObject

class UpgradeResourceSmallCardBean(
    private var url: String? = ""
) : BaseCardBean() {

    companion object{
        private const val TAG = "UpgradeResourceSmallCardBean"
        fun parseJsonToBean(context: Context,json: JSONObject): UpgradeResourceSmallCardBean{
            DebugLog.i(TAG, "json $json")
            val data = UpgradeResourceSmallCardBean()
            data.parseJsonToBean(context, json)
            return data
        }
    }
}
