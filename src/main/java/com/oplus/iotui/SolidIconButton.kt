/*
 * Icon button whose style depends on device version: setVersion gives version 14 and above a solid
 * black disabled style and a solid enabled style. Older versions leave the inherited styles as
 * they are.
 */
package com.oplus.iotui

import android.content.Context
import android.util.AttributeSet

import com.oplus.iotui.constant.Version

/**
 * SolidIconButton
 *
 * @sample:
 * <com.oplus.iotui.SolidIconButton
 *  android:layout_width="120dp"
 *  android:layout_height="120dp"
 *  android:layout_marginStart="8dp"
 *  android:layout_marginTop="12dp"
 *  android:layout_marginEnd="8dp"
 *  app:layout_constraintEnd_toStartOf="@+id/test_btn"
 *  app:layout_constraintHorizontal_bias="0.5"
 *  app:layout_constraintStart_toEndOf="@+id/r1_link"
 *  app:layout_constraintTop_toBottomOf="@+id/mux_group" />
 */
open class SolidIconButton @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null
) : IconButton(context, attr) {
    /**
     * Nothing is reset for lower versions, so a later call with an older version keeps any styles
     * already set.
     */
    fun setVersion(version: Int) {
        if(Version.isAtLeast14(version)){
            //禁用状态为实心黑色，默认可用方式为实心
            setDisableStyle(DisableStyle.SOLID_BLACK)
            setEnableStyle(EnableStyle.SOLID)
        }
    }
}
