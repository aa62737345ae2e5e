/*
 * Turns a card's JSON into an android.widget.Switch, adding the switch's own attributes to the
 * shared checked-state and button handling. customParseFromJson only stores raw JSON values.
 * setViewParams, called after it, resolves them through ResourceParser and applies each value that
 * is present. Thumb and track accept either a drawable or a color, and the color path depends on
 * the API level.
 */
package com.oplus.smartengine.entity.compound

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.entity.appContext
import com.oplus.smartengine.utils.LogD
import org.json.JSONObject

/**
 * [android.widget.Switch]
 * 对应的属性如下：
 *      <attr name="switchMinWidth" format="dimension" />
 *      <attr name="switchPadding" format="dimension" />
 *      <attr name="textOff" format="string" />
 *      <attr name="textOn" format="string" />
 *      <attr name="thumb" format="reference" />
 *      <attr name="thumbTextPadding" format="dimension" />
 *      <attr name="track" format="reference" />
 *      <attr name="showText" format="boolean" />
 *
 */
class SwitchEntity : CompoundButtonEntity() {
    /**
     * Raw JSON values stay untyped until setViewParams, since each may be a literal or a reference
     * that ResourceParser resolves.
     */
    private var mSwitchMinWidth: Any? = null// 原style属性 | android:switchMinWidth
    private var mSwitchPadding: Any? = null// 原style属性 | android:switchPadding
    private var mTextOff: Any? = null// 原style属性 | android:textOff
    private var mTextOn: Any? = null// 原style属性 | android:textOn
    private var mThumb: Any? = null// 原style属性 | android:thumb
    private var mThumbTextPadding: Any? = null// 原style属性 | android:thumbTextPadding
    private var mTrack: Any? = null// 原style属性 | android:track

    /**
     * Defaults to false when the key is absent, because optBoolean returns false for missing or
     * unparsable values.
     */
    private var mShowText: Boolean = false// 原style属性 | android:showText

    override fun createView(context: Context): View {
        return Switch(context)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        super.customParseFromJson(context, jsonObject)

        mSwitchMinWidth = jsonObject.opt(SWITCH_MIN_WIDTH)
        mSwitchPadding = jsonObject.opt(SWITCH_PADDING)
        mTextOff = jsonObject.opt(TEXT_OFF)
        mTextOn = jsonObject.opt(TEXT_ON)
        mThumb = jsonObject.opt(THUMB)
        mThumbTextPadding = jsonObject.opt(THUMB_TEXT_PADDING)
        mTrack = jsonObject.opt(TRACK)
        mShowText = jsonObject.optBoolean(SHOW_TEXT)
    }

    override fun setViewParams(context: Context, view: View, parent: ViewGroup?) {
        // Runs the parent setup first, which applies checked state and button styling, before the
        // switch-specific values.
        super.setViewParams(context, view, parent)

        view as Switch
        view.showText = mShowText

        if (mSwitchMinWidth != null) {
            val minWidth =
                ResourceParser.parseSize(context, appContext, mSmartInfo, mSwitchMinWidth)
            // toInt truncates toward zero, so a parsed size of 24.6 becomes 24.
            view.switchMinWidth = minWidth.toInt()
        }
        if (mSwitchPadding != null) {
            val padding =
                ResourceParser.parseSize(context, appContext, mSmartInfo, mSwitchPadding)
            view.switchPadding = padding.toInt()
        }
        if (mTextOff != null) {
            // A String goes through parseString, an Int is treated as a string resource id, and
            // any other type is ignored.
            if (mTextOff is String) {
                view.textOff =
                    ResourceParser.parseString(appContext, mSmartInfo, mTextOff as String)
            } else if (mTextOff is Int) {
                // A bad resource id makes getString throw; the exception is caught and only
                // logged, leaving textOff unchanged. If appContext is null, textOff is set to
                // null.
                try {
                    view.textOff = appContext?.getString((mTextOff as Int))
                } catch (e: Exception) {
                    if (LogD.showLog()) {
                        LogD.log("SwitchEntity don't find text:$mTextOff")
                    }
                }
            }
        }
        if (mTextOn != null) {
            if (mTextOn is String) {
                view.textOn = ResourceParser.parseString(appContext, mSmartInfo, mTextOn as String)
            } else if (mTextOn is Int) {
                // Same handling as the textOff branch: failures are logged and the view keeps its
                // current text.
                try {
                    view.textOn = appContext?.getString((mTextOn as Int))
                } catch (e: Exception) {
                    if (LogD.showLog()) {
                        LogD.log("SwitchEntity don't find text:$mTextOn")
                    }
                }
            }
        }
        if (mThumb != null) {
            var drawable =
                ResourceParser.parseDrawable(this, context, appContext, mSmartInfo, mThumb!!)
            // When parseDrawable yields null, the same value is retried as a color.
            if (drawable != null) {
                view.thumbDrawable = drawable
            } else {
                val colorList =
                    ResourceParser.parseColor(context, appContext, mSmartInfo, mThumb!!)
                if (colorList != null) {
                    // From API 29, ColorStateListDrawable keeps per-state colors, so checked and
                    // unchecked thumbs can differ. Below that, only the default color is used for
                    // every state.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        drawable = ColorStateListDrawable(colorList)
                        view.thumbDrawable = drawable
                    } else {
                        drawable = ColorDrawable(colorList.defaultColor)
                        view.thumbDrawable = drawable
                    }
                }
            }
        }
        if (mThumbTextPadding != null) {
            val padding =
                ResourceParser.parseSize(context, appContext, mSmartInfo, mThumbTextPadding!!)
            // Truncated to whole units like the other sizes.
            view.thumbTextPadding = padding.toInt()
        }
        if (mTrack != null) {
            var drawable =
                ResourceParser.parseDrawable(this, context, appContext, mSmartInfo, mTrack!!)
            // Same drawable-then-color fallback as the thumb.
            if (drawable != null) {
                view.trackDrawable = drawable
            } else {
                val colorList =
                    ResourceParser.parseColor(context, appContext, mSmartInfo, mTrack!!)
                if (colorList != null) {
                    // Older versions lose state colors: a list with checked and unchecked entries
                    // shows its default color in both states.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        drawable = ColorStateListDrawable(colorList)
                        view.trackDrawable = drawable
                    } else {
                        drawable = ColorDrawable(colorList.defaultColor)
                        view.trackDrawable = drawable
                    }
                }
            }
        }
    }

    /**
     * JSON keys read by customParseFromJson; each matches the Switch attribute it sets.
     */
    companion object {
        const val SWITCH_MIN_WIDTH = "switchMinWidth"
        const val SWITCH_PADDING = "switchPadding"
        const val TEXT_OFF = "textOff"
        const val TEXT_ON = "textOn"
        const val THUMB = "thumb"
        const val THUMB_TEXT_PADDING = "thumbTextPadding"
        const val TRACK = "track"
        const val SHOW_TEXT = "showText"
    }
}
