package com.oplus.iotui

import android.view.View
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

/** Sends one device card through the engine and reads what its provider got. */
class IotCards {
    val host = CardHost().apply { load() }

    /** A card of the given children, inflated (code 0) and shown. */
    fun show(cardId: String, vararg children: String): View {
        val json = """{"type":"constraint","package":"com.oplus.smartengine","layout_width":"match_parent",
            "layout_height":"wrap_content","child":[${children.joinToString(",")}]}"""
        val (view, code) = host.send(cardId, json)
        assertEquals(0, code)
        host.show(view!!)
        return view
    }

    fun <T : View> View.dsl(id: String): T = findViewById(ViewEntity.findViewId(id))

    /** Clicks [view] and asserts exactly one provider call, of [method], holding every "key=value". */
    fun assertCall(view: View, method: String, vararg extras: String) {
        val before = host.providerCalls.size
        view.performClick()
        host.idle()
        val calls = host.providerCalls.drop(before)
        assertEquals(calls.toString(), 1, calls.size)
        assertTrue(calls[0], calls[0].startsWith("$PROVIDER $method "))
        extras.forEach { assertTrue("$it in ${calls[0]}", calls[0].contains(Regex("[{,]$it[,}]"))) }
    }

    fun assertNoCall(view: View) {
        val before = host.providerCalls.size
        view.performClick()
        host.idle()
        assertEquals(host.providerCalls.drop(before).toString(), before, host.providerCalls.size)
    }

    companion object {
        const val PROVIDER = "com.example.iot.provider"
        const val ON_CLICK = """"onClick":{"uri":"content://$PROVIDER","method":"""
    }
}
