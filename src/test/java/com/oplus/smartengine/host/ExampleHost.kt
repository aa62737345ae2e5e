package com.oplus.smartengine.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The example host (the start): shows a card file as a launcher would. Run it with
 * mvn -o -q test -Dtest=ExampleHost -Dcard=examples/card.json [-Dupdate=examples/update.json] [-Dclick=<dsl id>]
 * [-Dpng=card.png] [-Dinstall=<package>[=<res folder>][,...]]
 * It prints the result code and the view tree, writes a PNG of the card, then sends the update as a refresh of the
 * same card and clicks the view with the DSL id, printing what each did. The picture is drawn with Robolectric's
 * native graphics where its runtime exists (Linux x86_64, macOS: build/resources.sh sets it for this package);
 * elsewhere it stays blank. -Dinstall installs those app packages first,
 * as the device has them, for cards that work in another app's context.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi") // a phone's screen: 1080 px wide at 480 dpi
class ExampleHost {

    @Test
    fun run() {
        val card = System.getProperty("card")?.takeIf { it.isNotEmpty() } ?: "examples/card.json"
        val host = CardHost()
        // Apps the card works in or reads from, installed as the device has them; with a res folder the app
        // gets those resources of its own.
        System.getProperty("install")?.split(',')?.filter { it.isNotBlank() }?.forEach {
            val parts = it.trim().split('=', limit = 2)
            if (parts.size == 2) InstalledPackage.install(host.app, parts[0], File(parts[1]))
            else InstalledPackage.install(host.app, parts[0])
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
        System.getProperty("update")?.takeIf { it.isNotEmpty() }?.let { update ->
            val (updated, updateCode) = host.send(cardId, File(update).readText(), view)
            println("== update $update: result code $updateCode")
            updated?.let {
                host.layout(it)
                print(host.dump(it))
            }
        }
        System.getProperty("click")?.takeIf { it.isNotEmpty() }?.let { id ->
            println("== click #$id")
            print(host.click(view, id))
            host.layout(view)
            print(host.dump(view))
        }
    }
}
