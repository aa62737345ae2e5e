/*
 * Card bean that adds a button label. Its companion factory runs the base JSON parse, then reads
 * tv_card_button whatever the display code is; the label becomes "" when the key is absent.
 */
package com.oplus.upgrade.libcard.bean

import android.content.Context
import com.oplus.upgrade.libcard.utils.DebugLog
import org.json.JSONObject

class UpgradeRecruitSmallCardBean(
    private var status: Int = 0,
    var buttonText: String? = ""
) : BaseCardBean() {

    companion object{
        private const val TAG = "UpgradeRecruitSmallCardBean"
        fun parseJsonToBean(context: Context,json: JSONObject): UpgradeRecruitSmallCardBean{
            DebugLog.i(TAG, "json $json")
            val data = UpgradeRecruitSmallCardBean()
            data.parseJsonToBean(context, json)
            data.buttonText = json.optString("tv_card_button")
            return data
        }
    }

}
