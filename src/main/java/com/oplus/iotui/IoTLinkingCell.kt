/*
 * Shows a linking-status cell from cell_linking with a title, a body text and a tappable
 * link-again text, and passes taps on that text to a listener set later. The click handler is
 * installed at construction and reads mListener at tap time, so the listener can be set at any
 * point, and taps do nothing while none is set. The other setters look up their TextView by id on
 * each call.
 */
package com.oplus.iotui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.iotui.ripple.UDeviceTextPressRippleDrawable

/**
 * @Description： 设备关联状态cell
 */
class IoTLinkingCell : ConstraintLayout {

    private val TAG: String = IoTLinkingCell::class.java.simpleName
    private var mListener: OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout(context)
    }

    private fun initLayout(context: Context) {
        inflate(context, R.layout.cell_linking, this)
        initClick()
    }

    private fun initClick() {
        // The press ripple replaces whatever background the layout gave this text.
        findViewById<TextView>(R.id.mTextLinkAgain).background = UDeviceTextPressRippleDrawable(context)
        findViewById<TextView>(R.id.mTextLinkAgain).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onClick(v)
            }
        })
    }

    fun setReconnectListener(listener: OnClickListener) {
        mListener = listener
    }

    /**
     * Sets the same view's color as setLinkAgainBodyTextColor, so whichever runs last wins.
     */
    fun setLinkAgainTextThemeColor(color: Int) {
        findViewById<TextView>(R.id.mTextLinkAgain).setTextColor(color)
    }

    fun setLinkTitleTextAppearance(style: Int) {
        findViewById<TextView>(R.id.mTextLinkTitle).setTextAppearance(style)
    }

    fun setLinkTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.mTextLinkTitle).setTextColor(color)
    }

    fun setLinkingBodyTextAppearance(style: Int) {
        findViewById<TextView>(R.id.mTextLinking).setTextAppearance(style)
    }

    fun setLinkingBodyTextColor(color: Int) {
        findViewById<TextView>(R.id.mTextLinking).setTextColor(color)
    }

    fun setLinkAgainTextAppearance(style: Int) {
        findViewById<TextView>(R.id.mTextLinkAgain).setTextAppearance(style)
    }

    fun setLinkAgainBodyTextColor(color: Int) {
        findViewById<TextView>(R.id.mTextLinkAgain).setTextColor(color)
    }

}
