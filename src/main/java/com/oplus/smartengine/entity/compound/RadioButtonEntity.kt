/*
 * Builds RadioButton views whose groupId links them through a shared static map instead of a
 * RadioGroup. Parsing registers each button's id under its group name. When one button becomes
 * checked, its listener records it and unchecks the group's other ids found under the same root
 * layout.
 */
package com.oplus.smartengine.entity.compound

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import com.oplus.smartengine.utils.findRootConstraintLayout
import org.json.JSONObject

/**
 * 单选框 [android.widget.RadioButton]
 * 无特有属性，父类 [CompoundButtonEntity]
 */
class RadioButtonEntity : CompoundButtonEntity() {
    /**
     * 分组id，相同值即为同组
     */
    private var mGroupId: String? = null// 字符串String

    override fun createView(context: Context): View {
        return RadioButton(context)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        super.customParseFromJson(context, jsonObject)

        mGroupId = jsonObject.optString(GROUP_ID)

        // A missing or empty groupId leaves the button out of any group, so it behaves as a
        // standalone radio button.
        if (mGroupId.isNullOrEmpty()) return// 去除GroupId置空的影响
        var radioGroup = GROUP_CACHE[mGroupId]
        if (radioGroup == null) {
            radioGroup = RadioGroupData()
            GROUP_CACHE[mGroupId!!] = radioGroup
        }
        radioGroup.checkId = if (mIsChecked) mId else -1
        radioGroup.groupId.add(mId)
    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        super.onCheckedChanged(button, isChecked)

        // Unchecking siblings in the loop below fires their listeners with false, which stop here,
        // so the loop never recurses.
        if (!isChecked || mGroupId.isNullOrEmpty()) return

        val radioGroup = GROUP_CACHE[mGroupId] ?: return
        radioGroup.checkId = mId// 记录选中id

        if (radioGroup.groupId.size <= 1) return// 只有单个时，不需要刷新其他id
        val rootView = if (button != null) button.findRootConstraintLayout() else null
        if (rootView != null) {
            // 取消同组其他按钮的选中状态
            for (groupId in radioGroup.groupId) {
                if (groupId == mId) continue
                val groupView = rootView.findViewById<CompoundButton>(groupId) ?: continue
                groupView.isChecked = false
            }
        }
    }

    companion object {
        const val GROUP_ID = "groupId"
        /**
         * Shared by every instance, and nothing in this class removes entries, so ids from all
         * parsed cards build up under each group name.
         */
        private val GROUP_CACHE = mutableMapOf<String, RadioGroupData>()
    }
}
