package com.oplus.smartengine.host

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartsdk.ISmartViewApi
import com.oplus.smartsdk.SmartApiInfo
import com.oplus.smartsdk.SmartEngineManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The launcher's part, as an example host does it under Robolectric: loads the engine through the SDK,
 * sends card JSON, shows the card in an activity, and reports what the card did.
 */
class CardHost {

    val app: Application = RuntimeEnvironment.getApplication()

    /** Provider calls the cards made, one line each: "authority method arg extras". */
    val providerCalls = ArrayList<String>()

    private val providers = HashSet<String>()

    lateinit var manager: SmartEngineManager
    lateinit var api: ISmartViewApi
    lateinit var activity: Activity
    private lateinit var container: FrameLayout

    /** SDK load: SmartEngineManager -> getSmartApi, waiting for the loader thread. */
    fun load(): ISmartViewApi {
        manager = SmartEngineManager(app)
        var loaded: ISmartViewApi? = null
        manager.getSmartApi { loaded = it }
        waitFor { loaded != null }
        api = loaded!!
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
        return api
    }

    /** registerUiCallback -> sendCardData; returns the view and the result code. */
    fun send(cardId: String, json: String, view: View? = null, name: String = cardId): Pair<View?, Int> {
        recordProviders(json)
        var result: Pair<View?, Int>? = null
        api.registerUiCallback(cardId) { v, code, _ -> result = Pair(v, code) }
        api.sendCardData(manager.hostContext, cardId, view, SmartApiInfo(json.toByteArray(), name))
        waitFor { result != null }
        return result!!
    }

    /** Attaches the card to the activity and lays it out at the given width. */
    fun show(view: View, widthPx: Int = 1080) {
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view, FrameLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT))
        api.onVisible(view)
        idle()
        layout(view, widthPx)
    }

    fun layout(view: View, widthPx: Int = 1080) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Clicks the view with the given DSL id, or else with that resource id name inside the card, and returns what the
     * click did. Background work (coroutines, thread pools) and delayed launches land later: the clock runs with the
     * main looper until nothing new has landed for a second, ten seconds at most, frames coming as it goes on.
     */
    fun click(root: View, id: String): String {
        val target = root.findViewById<View>(ViewEntity.findViewId(id))
            ?: root.findViewById(app.resources.getIdentifier(id, "id", app.packageName))
            ?: return "no view with id $id\n"
        val callsBefore = providerCalls.size
        if (target.width > 0) tap(root, target) else target.performClick()
        val out = StringBuilder()
        val shadowApp = shadowOf(app)
        val end = System.currentTimeMillis() + 10_000
        var landed = -1
        var quietMs = 0
        while (quietMs < 1000 && System.currentTimeMillis() < end) {
            runFor(10)
            Thread.sleep(10)
            while (true) {
                val intent = shadowApp.nextStartedActivity ?: break
                out.append("started activity: ").append(describe(intent)).append('\n')
            }
            while (true) {
                val intent = shadowApp.nextStartedService ?: break
                out.append("started service: ").append(describe(intent)).append('\n')
            }
            quietMs = if (out.length + providerCalls.size == landed) quietMs + 10 else 0
            landed = out.length + providerCalls.size
        }
        providerCalls.drop(callsBefore).forEach { out.append("provider call: ").append(it).append('\n') }
        if (out.isEmpty()) out.append("nothing started\n")
        return out.toString()
    }

    /**
     * A tap at the view's centre, as a finger gives it: sent through the card's root, so whatever view a finger there
     * hits takes it (a label's clickable row, say); the events carry the screen point as raw coordinates.
     */
    private fun tap(root: View, target: View) {
        val at = IntArray(2).also { target.getLocationOnScreen(it) }
        val rootAt = IntArray(2).also { root.getLocationOnScreen(it) }
        val x = at[0] + target.width / 2f
        val y = at[1] + target.height / 2f
        val t = android.os.SystemClock.uptimeMillis()
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to t, MotionEvent.ACTION_UP to t + 50)) {
            val event = MotionEvent.obtain(t, time, action, x, y, 0)
            event.offsetLocation(-rootAt[0].toFloat(), -rootAt[1].toFloat())
            root.dispatchTouchEvent(event)
        }
    }

    /**
     * Runs the clock on as a device's goes: the display's frames come one by one as time passes, not all at once, so
     * an animation that never ends (a paused timer's blink) runs at the frame rate and the wait still ends. From then
     * on frames come only as the clock goes on.
     */
    fun runFor(ms: Long) {
        ShadowChoreographer.setPaused(true)
        val frame = ShadowChoreographer.getFrameDelay().toMillis()
        for (step in 0 until ms step frame) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(frame, ms - step)))
        }
    }

    /** The view tree: class, DSL id, text, visibility and size, one view a line. */
    fun dump(view: View, depth: Int = 0, out: StringBuilder = StringBuilder()): String {
        val dslId = ViewEntity.STR_TO_ID.entries.firstOrNull { it.value == view.id && view.id != View.NO_ID }?.key
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        dslId?.let { out.append(" #").append(it) }
        if (view is TextView) out.append(" \"").append(view.text).append('"')
        out.append(' ').append(
            when (view.visibility) {
                View.VISIBLE -> "visible"
                View.INVISIBLE -> "invisible"
                else -> "gone"
            }
        )
        out.append(' ').append(view.width).append('x').append(view.height).append('\n')
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
        }
        return out.toString()
    }

    /** Draws the laid-out view into a PNG file. */
    fun png(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            view.draw(this)
        }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
        idle()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Every content:// authority the card names gets a provider that records its calls, as a device app's would. */
    private fun recordProviders(json: String) {
        Regex("content://([A-Za-z0-9_.\\-]+)").findAll(json).map { it.groupValues[1] }.forEach { authority ->
            if (providers.add(authority)) {
                val provider = Robolectric.buildContentProvider(RecordingProvider::class.java)
                    .create(ProviderInfo().apply { this.authority = authority }).get()
                provider.calls = providerCalls
                provider.authority = authority
            }
        }
    }

    private fun describe(intent: Intent): String {
        val extras = intent.extras?.let { b -> b.keySet().joinToString(",", "{", "}") { "$it=${b.get(it)}" } } ?: ""
        return listOfNotNull(
            intent.action, intent.`package`, intent.component?.flattenToShortString(), intent.dataString,
            intent.categories?.joinToString(), extras.ifEmpty { null }
        ).joinToString(" ")
    }

    class RecordingProvider : ContentProvider() {
        var calls: MutableList<String> = ArrayList()
        var authority = ""

        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            val args = extras?.let { b -> b.keySet().joinToString(",", "{", "}") { "$it=${b.get(it)}" } } ?: "{}"
            calls.add("$authority $method ${arg ?: ""} $args")
            return Bundle()
        }

        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
