package com.oplus.iotui

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.oplus.iotui.utils.FontUtils

/** One line of status message of a device card. */
@SuppressLint("AppCompatCustomView")
class MessageTextView(context: Context) : TextView(context) {
    init {
        textSize = FontUtils.getContentFontSize(context)
    }

    fun setMessage(message: String) {
        text = message
    }
}
