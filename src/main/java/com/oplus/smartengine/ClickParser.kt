/*
 * Handles the parsed onClick event by making itself the view's click listener, but only when an
 * event exists.
 */
package com.oplus.smartengine

import android.view.View

class ClickParser(animParser: AnimParser?) : EventParser(animParser, "onClick"),
        View.OnClickListener {

    fun bindView(view: View) {
        if (hasEvent()) {
            view.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        v ?: return
        handleEvent(v)
    }
}
