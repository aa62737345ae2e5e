/*
 * Holds the view settings for the nearby card, read from a JSON object. Each field starts as an
 * empty string and changes only through parseParam, so calling it again merges in new values and
 * keeps earlier ones for absent keys.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import org.json.JSONObject

class NearbyCardViewParam {

    var mNearbyCardDefaultPrompt: String = EMPTY
        private set

    var mNearbyCardDefaultBtn: String = EMPTY
        private set

    var mNearbyCardDefaultBtnColor: String = EMPTY
        private set

    /**
     * Raw card UI data text, stored as given and not parsed here.
     */
    var mNearbyCardUiData: String = EMPTY
        private set

    var mNearbyCardState: String = EMPTY
        private set

    var mNearbyUriString: String = EMPTY
        private set

    var mNearbyTitle: String = EMPTY
        private set

    /**
     * Each optString falls back to the field's current value, so a key missing from jsonObject
     * leaves that field as it was instead of clearing it. For example, parsing
     * {"nearby_title":"A"} and then {} leaves mNearbyTitle as "A".
     */
    fun parseParam(jsonObject: JSONObject) {
        mNearbyCardDefaultPrompt = jsonObject.optString("nearby_default_prompt", mNearbyCardDefaultPrompt)
        mNearbyCardDefaultBtn = jsonObject.optString("nearby_card_default_btn", mNearbyCardDefaultBtn)
        mNearbyCardDefaultBtnColor = jsonObject.optString("nearby_card_default_btn_color", mNearbyCardDefaultBtnColor)
        mNearbyCardState = jsonObject.optString("nearby_card_state", mNearbyCardState)
        mNearbyUriString = jsonObject.optString("nearby_uri", mNearbyUriString)
        mNearbyTitle = jsonObject.optString("nearby_title", mNearbyTitle)
        mNearbyCardUiData = jsonObject.optString("nearby_card_ui_data", mNearbyCardUiData)
    }

    override fun toString(): String {
        // The UI data payload can be large, so only its length is printed
        return "NearbyCardViewParam(" +
                "mNearbyCardDefaultPrompt=$mNearbyCardDefaultPrompt, " +
                "mNearbyCardDefaultBtn=$mNearbyCardDefaultBtn, " +
                "mNearbyCardDefaultBtnColor=$mNearbyCardDefaultBtnColor, " +
                "mNearbyCardUiData=${mNearbyCardUiData?.length}, " +
                "mNearbyCardState=$mNearbyCardState, " +
                "mNearbyUriString=$mNearbyUriString, " +
                "mNearbyTitle=$mNearbyTitle" +
                ")"
    }

    companion object {
        private const val EMPTY = ""
    }
}
