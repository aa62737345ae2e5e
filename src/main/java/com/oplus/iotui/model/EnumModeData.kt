package com.oplus.iotui.model

import android.content.Context
import android.graphics.drawable.Drawable
import com.oplus.iotui.utils.ResourceHelp
import org.json.JSONObject

/**
 * One mode of a mode button: its value, its label, its state (1 = the device reports it usable) and its
 * icon, given as a drawable or as a URI that is loaded later.
 */
class EnumModeData(
    val enumValue: Int,
    val enumName: String,
    val state: Int,
    val icon: Drawable?,
    val iconUri: String?
) {
    companion object {
        /**
         * Reads one mode of a stateData enum: {"value":2,"label":"High","state":1,"icon":".."}. An
         * "@drawable/" icon is resolved at once; any other icon text is kept as a URI.
         */
        fun fromJson(context: Context, json: JSONObject): EnumModeData {
            val icon = json.optString("icon")
            val isRes = icon.startsWith("@drawable/")
            return EnumModeData(
                json.optInt("value"),
                json.optString("label"),
                json.optInt("state", 1),
                if (isRes) ResourceHelp.getDrawable(context, icon, null) else null,
                if (isRes || icon.isEmpty()) null else icon
            )
        }
    }
}
