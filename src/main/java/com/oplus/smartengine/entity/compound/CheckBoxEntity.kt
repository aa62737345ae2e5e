/*
 * Maps a JSON card entity to a plain CheckBox; all checked-state and button styling comes from
 * CompoundButtonEntity.
 */
package com.oplus.smartengine.entity.compound

import android.content.Context
import android.view.View
import android.widget.CheckBox

/**
 * 多选框 [android.widget.CheckBox]
 * 无特有属性，父类 [CompoundButtonEntity]
 */
class CheckBoxEntity : CompoundButtonEntity() {
    override fun createView(context: Context): View {
        return CheckBox(context)
    }
}
