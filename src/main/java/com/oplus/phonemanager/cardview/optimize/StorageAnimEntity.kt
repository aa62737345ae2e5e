/*
 * Holds the values of a storage-cleaning card parsed from JSON and pushes them into a
 * StorageAnimView. Parsing stores the id, size text, unit, status, byte size and animation flag in
 * fields. The view is updated only while the entity is marked visible, either through the
 * list-data and view-params callbacks or when it becomes visible. Each update sets the card status
 * and, for the finish card, passes the size text and unit. It then clears the animation flag, so
 * later updates show the value without animating until new JSON sets the flag again.
 */
package com.oplus.phonemanager.cardview.optimize

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.phonemanager.cardview.utils.getBooleanValue
import com.oplus.phonemanager.cardview.utils.getIntValue
import com.oplus.phonemanager.cardview.utils.getLongValue
import com.oplus.phonemanager.cardview.utils.getStringValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class StorageAnimEntity : IEngineView() {
    private var id = ""
    private var visible = false
    private var showAnimation = false
    private var trashSize: String = ""
    private var unit: String = ""
    /**
     * Set from JSON only while it is still null, so the first non-null asset value is kept across
     * later parses.
     */
    private var assetsResName: Any? = null
    /**
     * Start value for the number view; nothing in this class changes it from "0".
     */
    private var dataStart: String = "0"
    private var status = STATUS_BEFORE_SCAN
    private var sizeByte: Long = 0

    override fun createView(context: Context): View {
        return StorageAnimView(context)
    }

    override fun customApplyListData(context: Context, v: View, viewGroup: ViewGroup?) {
        // Skipped while hidden; onVisible applies the stored values later.
        if (visible) {
            update(v)
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        // Each default is the current field value, so a key missing from this JSON keeps the
        // previous value and the non-null defaults keep these !! from seeing null; a non-numeric
        // string under a numeric key throws from the parser.
        id = jsonObject.getStringValue("id", id)!!
        trashSize = jsonObject.getStringValue(PARAMS_TRASH_SIZE, trashSize)!!
        unit = jsonObject.getStringValue(PARAMS_UNIT, unit)!!
        showAnimation = jsonObject.getBooleanValue(PARAMS_ANIMATION_FLAG, showAnimation)!!
        status = jsonObject.getIntValue(PARAMS_STATUS, status)!!
        sizeByte = jsonObject.getLongValue(PARAMS_SIZE_BYTE, sizeByte)!!
        assetsResName ?: let {
            assetsResName = jsonObject.opt(PARAMS_ASSERT)
        }
    }

    override fun onInVisible(v: View?) {
        visible = false
    }

    override fun onRelease(v: View?) {
        visible = false
    }

    override fun onVisible(v: View?) {
        visible = true
        v?.let { it1 -> update(it1) }
    }

    override fun setViewParams(context: Context, v: View, group: ViewGroup?) {
        customApplyListData(context, v, group)
    }

    private fun update(v: View) {
        if (v is StorageAnimView) {
            Log.d(
                TAG,
                "[update] trashSize: $trashSize, showAnimation :$showAnimation " +
                        "assetsResName: $assetsResName, unit:$unit, " +
                        "id: $id, status:$status, sizeByte: $sizeByte"
            )
            v.updateCardStatus(status)
            updateValueOfNumberTextView(v)
            // Cleared after each update, so repeat updates set the value without replaying the
            // animation.
            showAnimation = false
        }
    }

    private fun updateValueOfNumberTextView(view: StorageAnimView) {
        // Only the card with this id gets the size values; cards with other ids get only the
        // status.
        if (id == "storage_anim_finish") {
            view.setStartAndEndValue(
                trashSize.trim(),
                dataStart,
                unit,
                showAnimation,
                assetsResName,
                mAppContext
            )
        }
    }

    companion object {
        const val TAG = "StorageAnimEntity"
        /**
         * Card states passed to StorageAnimView.updateCardStatus; this class uses
         * STATUS_BEFORE_SCAN only as the starting value.
         */
        const val STATUS_BEFORE_SCAN = 0
        const val STATUS_AFTER_SCAN = 1
        const val STATUS_AFTER_CLEAN = 2
        const val STATUS_DEEP_CLEAN = 3

        private const val PARAMS_TRASH_SIZE = "params_trash_size"
        private const val PARAMS_UNIT = "params_unit"
        private const val PARAMS_ANIMATION_FLAG = "params_animation_flag"
        private const val PARAMS_STATUS = "params_status"
        private const val PARAMS_SIZE_BYTE = "params_size_byte"
        private const val PARAMS_ASSERT = "params_assert"
    }
}
