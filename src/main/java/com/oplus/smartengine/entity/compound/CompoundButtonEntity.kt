package com.oplus.smartengine.entity.compound

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.oplus.smartengine.CardManager
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.entity.ButtonEntity
import com.oplus.smartengine.utils.parseBlendMode
import com.oplus.smartengine.utils.parsePorterDuffMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * [android.widget.CompoundButton]
 * 本身是抽象类，对应布局文件属性如下：
 * <attr name="button" format="reference" />
 * <attr name="buttonTint" format="color" />
 * <attr name="buttonTintMode">
 * <enum name="src_over" value="3" /> 3
 * <enum name="src_atop" value="9" /> 9
 * <enum name="multiply" value="14" /> 14
 * <enum name="screen" value="15" /> 15
 * <enum name="add" value="16" /> 16
 * </attr>
 *
 */
abstract class CompoundButtonEntity : ButtonEntity(), CompoundButton.OnCheckedChangeListener {
    /**
     * Raw JSON values; ResourceParser turns them into a drawable or color list at bind time.
     */
    private var mButton: Any? = null// 原style属性 | android:button
    private var mButtonTint: Any? = null// 原style属性 | android:buttonTint
    private var mButtonTintMode: String? = null// 原style属性 | android:buttonTintMode

    var mIsChecked: Boolean = false// checked | 是否选中

    /**
     * The new state goes to CardManager first, then into mIsChecked, so a later rebind shows it.
     */
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        CardManager.replaceViewData(mCardIdentify, mIdStr, CHECKED, isChecked)

        mIsChecked = isChecked
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        super.customParseFromJson(context, jsonObject)

        mIsChecked = jsonObject.optBoolean(CHECKED)
        mButton = jsonObject.opt(BUTTON)
        mButtonTint = jsonObject.opt(BUTTON_TINT)
        // optString returns "" rather than null for a missing key, so the -1 check below, not the
        // null check, must filter out an absent or unknown mode.
        mButtonTintMode = jsonObject.optString(BUTTON_TINT_MODE)
    }

    override fun setViewParams(context: Context, view: View, parent: ViewGroup?) {
        super.setViewParams(context, view, parent)
        view as CompoundButton

        // State is set before the listener is attached, so on a fresh view the initial value is
        // not reported back to CardManager. Both run on the main thread, where a switch's thumb
        // can animate.
        CoroutineScope(Dispatchers.Main).launch {
            view.isChecked = mIsChecked
            view.setOnCheckedChangeListener(this@CompoundButtonEntity)
        }

        if (mButton != null) {
            view.buttonDrawable =
                ResourceParser.parseDrawable(this, context, mAppContext, mSmartInfo, mButton)
        }
        if (mButtonTint != null) {
            view.buttonTintList =
                ResourceParser.parseColor(context, mAppContext, mSmartInfo, mButtonTint)
        }
        if (mButtonTintMode != null) {
            val mode = parseBlendMode(mButtonTintMode!!)
            if (mode != -1) {
                // BlendMode setters exist only from API 29; older releases take the PorterDuff
                // mode instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    view.buttonTintBlendMode = parseBlendMode(mode)
                } else {
                    view.buttonTintMode = parsePorterDuffMode(mode)
                }
            }
        }
    }

    companion object {
        const val CHECKED = "checked"

        // 自定义格式"button|drawable"
        const val BUTTON = "button"

        // 自定义格式"buttonTint|color"
        const val BUTTON_TINT = "buttonTint"

        // 自定义格式buttonTintMode
        const val BUTTON_TINT_MODE = "buttonTintMode"
    }
}
