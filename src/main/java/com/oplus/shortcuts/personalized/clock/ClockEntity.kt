/*
 * Abstract base for clock engine views that resolves a pointer color from list JSON data and
 * tracks visibility through the engine's lifecycle callbacks. setViewParams and
 * customParseFromJson only forward to customApplyListData and customParseFromListData, so
 * subclasses do their work there. Each subclass supplies the fallback color resource through
 * defaultPointerColorId.
 */
package com.oplus.shortcuts.personalized.clock

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep

import com.oplus.shortcuts.personalized.clock.util.LogUtils
import com.oplus.shortcuts.personalized.clock.util.getStringValue
import com.oplus.smartenginecustomlib.IEngineView

import org.json.JSONObject

@Keep
abstract class ClockEntity : IEngineView() {
    var pointColor = 0

    override fun setViewParams(context: Context, contentView: View, viewGroup: ViewGroup?) {
        customApplyListData(context, contentView, viewGroup)
    }

    override fun customParseFromJson(context: Context, dataJson: JSONObject) {
        customParseFromListData(context, dataJson)
    }

    override fun customParseFromListData(context: Context, listJsonData: JSONObject) {
        try {
            val color = listJsonData.getStringValue(TEXT_COLOR, "")
            // A value such as "#FF0000" is parsed directly; an empty or missing textColor takes
            // the subclass default resource.
            pointColor = if (color.isNotEmpty()) {
                Color.parseColor(color)
            } else {
                context.resources.getColor(defaultPointerColorId(), context.theme)
            }
        } catch (t: Throwable) {
            // A value Color.parseColor rejects lands here and also falls back to the default
            // resource.
            pointColor = context.resources.getColor(defaultPointerColorId(), context.theme)
            LogUtils.e(TAG, "customParseFromListData error", t)
        }

        LogUtils.d(TAG, "customParseFromListData json:$listJsonData   $this")
    }

    abstract fun defaultPointerColorId(): Int

    /**
     * Set to true only by onVisible; onInVisible and onRelease both clear it.
     */
    private var visible = false

    override fun onInVisible(contentView: View?) {
        LogUtils.d(TAG, "onInVisible: ")
        visible = false
    }

    override fun onRelease(contentView: View?) {
        LogUtils.d(TAG, "onRelease: ")
        visible = false
    }

    override fun onVisible(contentView: View?) {
        LogUtils.d(TAG, "onVisible: ")
        visible = true
    }

    override fun toString(): String {
        return javaClass.name + ":pointColor=" + pointColor + "}"
    }

    companion object {
        private const val TAG = "ClockEntity"
        private const val TEXT_COLOR = "textColor"
    }
}
