/*
 * Cycles a button through a list of enumerated modes: each click moves to the next listed value,
 * wrapping to the first, reports it to the ModeChangeListener and redraws icon, name and
 * selection. Two values are kept: currentValue is the selection, which may be unlisted, while
 * realValue is the listed mode whose icon and name are shown. setModeList and setCurrentValue are
 * dropped whenever DelayUpdateInterceptor says not to update, and each click notifies the
 * interceptor after the mode changes.
 */
package com.oplus.iotui

import android.content.Context
import android.util.AttributeSet

import com.oplus.iotui.constant.Version
import com.oplus.iotui.listener.ButtonClickListener
import com.oplus.iotui.listener.ModeChangeListener
import com.oplus.iotui.model.EnumModeData
import com.oplus.iotui.utils.DelayUpdateInterceptor

/**
 * SingleModeButton
 * 适用于多模式切换功能的按钮，点击按钮一次循环切换模式
 * show icon and name
 * @sample:
 * <com.oplus.iotui.SingleModeButton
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
class SingleModeButton @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : IconButton(context, attr) {
    private val modeList = mutableListOf<EnumModeData>()
    /**
     * Selected value, which may match no listed mode; in that case the button is drawn unselected.
     */
    private var currentValue: Int = 0
    /**
     * Value of the mode whose icon and name are shown; it starts at 0 and is later set only to a
     * listed value, or to 0 when the list is empty.
     */
    private var realValue: Int = 0
    private var modeChangeListener: ModeChangeListener? = null
    private val delayUpdateInterceptor = DelayUpdateInterceptor()
    /**设备版本号*/
    private var version: Int = 0

    init {
        setNameVisible(true)
        setAutoLoading(false)
        // This is the inherited ButtonClickListener overload, not the ModeChangeListener setter
        // below; the click's selected flag is ignored.
        setListener(object : ButtonClickListener {
            override fun onClick(isCurrentSelected: Boolean) {
                nextMode()
                // Runs after nextMode, so the ModeChangeListener has already been told of the new
                // value.
                delayUpdateInterceptor.onManualChange()
            }
        })
    }

    /**构建版本号*/
    fun setVersion(version: Int) {
        // Nothing is redrawn here; the version takes effect on the next refreshButton call.
        this.version = version
    }

    /**
     * 设置模式列表
     */
    fun setModeList(modes: List<EnumModeData>, currentModeValue: Int, oplusWearStatus: Int = 1) {
        // While updates are blocked, the whole call is dropped, including the wear status.
        if (!delayUpdateInterceptor.isShouldUpdate()) {
            return
        }
        modeList.clear()
        modeList.addAll(modes)
        val curMode = modeList.firstOrNull { it.enumValue == currentModeValue }
        this.currentValue = currentModeValue
        // With modes 5 and 7 and currentModeValue 9, currentValue becomes 9 and realValue 5, so
        // mode 5 is shown unselected.
        this.realValue = curMode?.enumValue ?: (modeList.firstOrNull()?.enumValue ?: 0)
        // Only this path passes oplusWearStatus; any value other than 1 draws the button
        // unselected.
        refreshButton(oplusWearStatus)
    }

    /**
     * 设置当前模式
     */
    fun setCurrentValue(value: Int) {
        if (!delayUpdateInterceptor.isShouldUpdate()) {
            return
        }
        // A listed value also moves realValue; an unlisted one changes only the selection.
        this.currentValue = value
        if (modeList.any { it.enumValue == value }) realValue = value
        refreshButton()
    }

    /**
     * 设置点击监听器
     */
    fun setListener(listener: ModeChangeListener) {
        modeChangeListener = listener
    }

    private fun nextMode() {
        // With values 1, 2, 3 and currentValue 3, index 2 gives nextIndex 3, which wraps to 0, so
        // value 1 is chosen.
        val index = modeList.indexOfFirst { it.enumValue == currentValue }
        // An unlisted value or an empty list reverts to realValue without advancing, yet the
        // listener still fires.
        if (index == -1) {
            currentValue = realValue
        } else {
            var nextIndex = index + 1
            if (nextIndex >= modeList.size || nextIndex < 0) nextIndex = 0
            currentValue = modeList[nextIndex].enumValue
            realValue = currentValue
        }
        modeChangeListener?.onChange(currentValue)
        refreshButton()
    }

    /**刷新按钮显示*/
    private fun refreshButton(oplusWearStatus: Int = 1) {
        //判断模式是否正确
        val selectModel = modeList.firstOrNull { it.enumValue == currentValue }
        val isSelected = selectModel != null && oplusWearStatus == 1
        //获取当前选中模式
        val curMode = modeList.firstOrNull { it.enumValue == realValue }
        //刷新Button
        if (Version.isAtLeast14(version)){
            // These styles are set before the curMode check, so they apply even when nothing else
            // is redrawn.
            setDisableStyle(DisableStyle.SOLID_BLACK)
            setEnableStyle(EnableStyle.SOLID)
        }
        // When realValue matches no listed mode, selection, icon and name keep their previous
        // state.
        if (curMode != null) {
            if (Version.isAtLeast14(version)){
                setDisableStyle(DisableStyle.SOLID_BLACK)
                setEnableStyle(EnableStyle.SOLID)
            }
            setLoadingState(false)
            setSelectedState(isSelected)
            // A URI icon takes priority and is passed together with the drawable; otherwise the
            // drawable is used alone.
            if (curMode.iconUri != null) {
                setIcon(curMode.iconUri, curMode.icon)
            } else if (curMode.icon != null) {
                setIcon(curMode.icon)
            }
            setName(curMode.enumName)
        }
    }
}
