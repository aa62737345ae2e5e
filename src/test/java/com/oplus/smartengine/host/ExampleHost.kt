package com.oplus.smartengine.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/**
 * The example host (the start): shows a card file as a launcher would. Run it with
 * mvn -o -q test -Dtest=ExampleHost -Dcard=examples/card.json [-Dupdate=examples/update.json[,...]] [-Dwait=<ms>]
 * [-Dclick=<dsl id or resource id name>[,...]] [-Dpng=card.png] [-Dinstall=<package>[@<version>][=<res folder>][,...]]
 * It prints the result code and the view tree, writes a PNG of the card, then sends each update in order as a refresh
 * of the same card, running the clock for the wait after each, and clicks each named view in order, printing what
 * each did. The picture is drawn with Robolectric's native graphics where its runtime exists (Linux x86_64, macOS:
 * build/resources.sh sets it for this package); elsewhere it stays blank. -Dinstall installs those app packages first,
 * as the device has them (with that version name), for cards that work in another app's context.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi") // a phone's screen: 1080 px wide at 480 dpi
class ExampleHost {

    @Test
    fun run() {
        val card = System.getProperty("card")?.takeIf { it.isNotEmpty() } ?: "examples/card.json"
        val host = CardHost()
        // A device has been up a while: code that keeps -1 as "not yet" compares it with the uptime.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))
        // Apps the card works in or reads from, installed as the device has them, with the version name after '@';
        // with a res folder the app gets those resources of its own.
        System.getProperty("install")?.split(',')?.filter { it.isNotBlank() }?.forEach {
            val parts = it.trim().split('=', limit = 2)
            val name = parts[0].substringBefore('@')
            val version = parts[0].substringAfter('@', "").ifEmpty { null }
            if (parts.size == 2) InstalledPackage.install(host.app, name, File(parts[1]), version)
            else InstalledPackage.install(host.app, name, version)
        }
        host.load()
        val cardId = File(card).nameWithoutExtension
        val (view, code) = host.send(cardId, File(card).readText())
        println("== $card: result code $code")
        if (view == null) return
        host.show(view)
        print(host.dump(view))
        val png = File(System.getProperty("png")?.takeIf { it.isNotEmpty() } ?: "target/$cardId.png")
        host.png(view, png)
        println("== picture: ${png.absolutePath}")
        val waitMs = System.getProperty("wait")?.toLongOrNull() ?: 0
        System.getProperty("update")?.split(',')?.filter { it.isNotBlank() }?.forEach { update ->
            val (updated, updateCode) = host.send(cardId, File(update.trim()).readText(), view)
            println("== update $update: result code $updateCode")
            if (waitMs > 0) host.runFor(waitMs)
            updated?.let {
                host.layout(it)
                print(host.dump(it))
            }
        }
        System.getProperty("click")?.split(',')?.filter { it.isNotBlank() }?.forEach { id ->
            println("== click #${id.trim()}")
            print(host.click(view, id.trim()))
            host.layout(view)
            print(host.dump(view))
        }
    }
}
