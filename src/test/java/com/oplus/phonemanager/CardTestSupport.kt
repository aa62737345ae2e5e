package com.oplus.phonemanager

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Sends the example cards through the engine as a launcher does, and lets their timers run. */
class CardTestSupport {
    val host = CardHost().apply { load() }

    fun example(name: String) = File("examples/phonemanager/$name.json").readText()

    /** Inflates the card under a card id of its own and shows it (onVisible). */
    fun show(cardId: String, json: String): View {
        val (view, code) = host.send(cardId, json)
        check(code == 0) { "result code $code" }
        host.show(view!!)
        return view
    }

    /** Sends a later version of the card, applied as a refresh. */
    fun update(cardId: String, json: String, view: View) {
        val (_, code) = host.send(cardId, json, view)
        check(code == 1) { "result code $code" }
        host.layout(view)
    }

    fun <T : View> find(root: View, dslId: String): T = root.findViewById<T>(ViewEntity.findViewId(dslId))

    fun advance(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    fun draw(view: View): Bitmap {
        host.layout(view)
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }
}
