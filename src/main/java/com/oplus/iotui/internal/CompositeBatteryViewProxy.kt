/*
 * Hosts one of two battery view implementations and forwards every battery call to it. setVersion
 * picks GrayCompositeBatteryView for versions that Version.isAtLeast14 accepts and
 * CompositeBatteryView otherwise, replacing any current child. It must therefore be called before
 * the setters, which do nothing until a child exists.
 */
package com.oplus.iotui.internal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.oplus.iotui.constant.Version
import com.oplus.iotui.internal.battery.GrayCompositeBatteryView
import com.oplus.iotui.internal.batteryCompat.CompositeBatteryView
import com.oplus.iotui.model.BatteryInfo

internal class CompositeBatteryViewProxy(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ICompositeBatteryView {

    // 当前已创建视图对应的版本，版本不变时不重建视图
    private var version: Int? = null

    private var iCompositeBatteryView: ICompositeBatteryView? = null

    override fun setVersion(version: Int) {
        // Repeating the same version keeps the current child and its settings. A different version
        // builds a fresh view, so style and battery data set earlier must be applied again.
        if (this.version != null && this.version == version) {
            return
        }
        if (Version.isAtLeast14(version)) {
            this.iCompositeBatteryView = GrayCompositeBatteryView(context)
        } else {
            this.iCompositeBatteryView = CompositeBatteryView(context)
        }
        this.version = version
        removeAllViews()
        // The cast relies on both implementations being Views.
        this.addView(iCompositeBatteryView as View)
    }

    override fun setBatteryStyle(style: String) {
        iCompositeBatteryView?.setBatteryStyle(style)
    }

    override fun setBatteryProgressColor(color: Int) {
        iCompositeBatteryView?.setBatteryProgressColor(color)
    }

    override fun setBatteryAlign(align: String) {
        iCompositeBatteryView?.setBatteryAlign(align)
    }

    override fun setBatterySpaceWidth(width: Int) {
        iCompositeBatteryView?.setBatterySpaceWidth(width)
    }

    override fun setupSingleBattery(percent: Int, hasConnected: Boolean) {
        iCompositeBatteryView?.setupSingleBattery(percent, hasConnected)
    }

    override fun setupMultiBattery(batteryList: List<BatteryInfo>) {
        iCompositeBatteryView?.setupMultiBattery(batteryList)
    }
}
