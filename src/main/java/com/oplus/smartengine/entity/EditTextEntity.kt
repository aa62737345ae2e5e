/*
 * Text entity variant whose created view is an editable EditText.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.view.View
import android.widget.EditText

internal class EditTextEntity : TextEntity() {

    override fun createView(context: Context): View {
        return EditText(context)
    }
}
