package com.oplus.weather.quickcard

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import com.oplus.smartengine.host.CardHost
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The weather app (com.coloros.weather2) as the device has it: installed, with the background-location guide and
 * the main activity the cards start. The cards take it as their app context (the JSON's "package").
 */
object WeatherApp {
    const val PACKAGE = "com.coloros.weather2"
    const val ACTION_GUIDE = "com.oplus.weather.action.BACKGROUND_LOCATION_PERMISSION_GUIDE"
    const val ACTION_MAIN = "com.oplus.action.oppoWeather"

    /** Installs the weather app, loads the engine and shows the example card file as card [cardId]. */
    fun show(host: CardHost, example: String, cardId: String, json: String = File("examples/weather/$example").readText()): View {
        val pm = shadowOf(host.app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = PACKAGE
            applicationInfo = ApplicationInfo().apply { packageName = PACKAGE }
        })
        for ((name, action) in listOf("GuideActivity" to ACTION_GUIDE, "MainActivity" to ACTION_MAIN)) {
            val component = ComponentName(PACKAGE, "$PACKAGE.$name")
            pm.addActivityIfNotPresent(component)
            pm.addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        host.load()
        val (view, code) = host.send(cardId, json)
        check(code == 0 && view != null) { "card $example gave code $code" }
        host.show(view)
        settle(host, view)
        return view
    }

    /** Lets posted work, Lottie loading and animations finish, then lays the card out again. */
    fun settle(host: CardHost, view: View, seconds: Long = 3) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        Thread.sleep(200)
        host.idle()
        host.layout(view)
    }
}
