/*
 * Supplies a placeholder IEngineView whose parse, apply and visibility callbacks all do nothing.
 * Its only effect is creating an empty Space view, so it fills a slot in the layout without
 * drawing content or reacting to data.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

internal class EmptyCustomEntity : IEngineView() {

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        // Not used
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        // Not used
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        // Not used
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        // Not used
    }

    /**
     * Space takes part in layout but draws nothing.
     */
    override fun createView(context: Context): View {
        return Space(context)
    }

    override fun onVisible(view: View?) {
        // Not used
    }

    override fun onInVisible(view: View?) {
        // Not used
    }

    override fun onRelease(view: View?) {
        // Not used
    }

}
