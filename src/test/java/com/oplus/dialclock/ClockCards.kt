package com.oplus.dialclock

import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.oplus.smartengine.host.CardHost
import org.robolectric.Robolectric
import kotlin.math.abs

/** Card JSON, the clock app's provider and pixel checks shared by the clock, timer and calendar card tests. */
object ClockCards {

    fun card(type: String, id: String, width: String, height: String, fields: String) =
        """{"type":"constraint","package":"com.oplus.smartengine","layout_width":"match_parent",
        "layout_height":"wrap_content","child":[{"type":"$type","id":"$id","layout_width":"$width",
        "layout_height":"$height","layout_constraintStart_toStartOf":"parent",
        "layout_constraintTop_toTopOf":"parent",$fields}]}"""

    /** The clock app's provider, recording its calls into the host's list. */
    fun clockApp(host: CardHost) {
        val authority = "com.oplus.alarmclock.provider.communicate"
        Robolectric.buildContentProvider(CardHost.RecordingProvider::class.java)
            .create(ProviderInfo().apply { this.authority = authority }).get().apply {
                calls = host.providerCalls
                this.authority = authority
            }
    }

    /** Lays the view out at size x size unless it has a size already, and draws it. */
    fun draw(view: View, size: Int = 0): Bitmap {
        if (size > 0) {
            val spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
            view.measure(spec, spec)
            view.layout(0, 0, size, size)
        }
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    fun near(pixel: Int, color: Int, tolerance: Int = 40) =
        abs(Color.red(pixel) - Color.red(color)) <= tolerance &&
            abs(Color.green(pixel) - Color.green(color)) <= tolerance &&
            abs(Color.blue(pixel) - Color.blue(color)) <= tolerance

    fun Bitmap.shows(color: Int): Boolean {
        for (x in 0 until width) for (y in 0 until height) if (near(getPixel(x, y), color)) return true
        return false
    }
}
