/*
 * Checks engine features that reach outside the card, all through the CardHost helper. These are
 * provider replies feeding text and list pagination, editor actions, remote and registered engine
 * views, lottie assets, and image loading with its error callback. Two nested classes act as a
 * card app's provider and as an IEngineView implementation. Tests register them with Robolectric
 * or the host api, send card JSON, then inspect the inflated views. Host switches that a test
 * changes, such as the error callback and the image thread, are reset within that same test.
 */
package com.oplus.smartengine

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Host switches and the elements that reach outside the card: providers, remote views, lottie, images.
 */
@RunWith(RobolectricTestRunner::class)
class EngineHostCallsTest {

    /**
     * A new host for each test instance, loaded again before each test.
     */
    private val host = CardHost()

    @Before
    fun load() {
        host.load()
    }

    /**
     * Resolves a card element's string id to its view through ViewEntity.findViewId.
     */
    private fun <T : View> View.byId(id: String): T = findViewById(ViewEntity.findViewId(id))

    /**
     * Unlike the other test class's helper, this wrap takes no extra keys.
     */
    private fun wrap(children: String) = """{"type":"constraint","package":"com.oplus.smartengine",
        "layout_width":"match_parent","layout_height":"wrap_content","child":[$children]}"""

    /**
     * A key pair with no braces and no trailing comma, spliced into element JSON.
     */
    private val size = """"layout_width":"wrap_content","layout_height":"wrap_content""""

    /** A card app's provider that answers text and list pages. */
    class AppProvider : ContentProvider() {
        /**
         * Chooses the reply by method: title echoes the city extra under result, and page returns
         * a list page as JSON bytes under data. Any other method gets an empty Bundle.
         */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle = Bundle().apply {
            when (method) {
                "title" -> putString("result", "From app ${extras?.getString("city")}")
                "page" -> putByteArray("data", """{"data":[{"count":2,"value":[{"id":"hc_row","text":"more #position"}]}]}""".toByteArray())
            }
        }

        /**
         * The other ContentProvider members return null, 0 or true and store nothing.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Shows its label. customParseFromJson keeps the label, and setViewParams casts the view to
     * TextView and sets the text, so it relies on receiving the TextView that createView made.
     */
    class RemoteCard : IEngineView() {
        private var text = ""
        override fun createView(context: Context): View = TextView(context)
        override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
            text = jsonObject.optString("label")
        }
        override fun customParseFromListData(context: Context, jsonObject: JSONObject) {}
        override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {}
        override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
            (view as TextView).text = text
        }
        override fun onVisible(view: View?) {}
        override fun onInVisible(view: View?) {}
        override fun onRelease(view: View?) {}
    }

    @Test
    fun providerRepliesFillTextAndListPages() {
        // Registers AppProvider under authority hc.app, so content calls to that authority resolve
        // inside Robolectric.
        Robolectric.buildContentProvider(AppProvider::class.java).create(ProviderInfo().apply { authority = "hc.app" })
        // Escaped slashes keep the host's recording providers off this authority.
        val (view, _) = host.send("hc-provider", wrap("""
            {"type":"text","id":"hc_text",$size,"text":{"type":"cp","uri":"content:\/\/hc.app\/t","method":"title",
              "params":{"city":"Oslo"}}},
            {"type":"list","id":"hc_list","layoutManager":"LinearLayoutManager","orientation":"vertical",
              "layout_width":"match_parent","layout_height":"30dp","supportPaginationLoad":true,
              "paginationOnScrollListener":{"type":"cp","uri":"content:\/\/hc.app\/l","method":"page"},
              "itemLayout":[{"viewType":0,"layout":{"type":"constraint","layout_width":"match_parent",
                "layout_height":"wrap_content","child":[{"type":"text","id":"hc_row",$size}]}}],
              "data":[{"count":2,"value":[{"id":"hc_row","text":"row #position"}]}]}
        """))
        host.show(view!!)
        val text = view.byId<TextView>("hc_text")
        // The text is filled from the provider reply some time after inflation, so the test waits
        // for it.
        host.waitFor { text.text.isNotEmpty() }
        assertEquals("From app Oslo", text.text.toString())
        // Scrolling to the end of the list asks the provider for the next page.
        val list = view.byId<RecyclerView>("hc_list")
        // The list is only 30dp tall, so scrolling by 100 px reaches its end and fires the
        // pagination listener.
        list.scrollBy(0, 100)
        // The page reply holds count 2, so the item count grows from 2 to 2 + 2 = 4.
        host.waitFor { list.adapter!!.itemCount == 4 }
        list.scrollToPosition(3)
        // Lays the view out again so the row at position 3 is bound before it is looked up.
        host.layout(view)
        // #position in the page's text becomes the adapter position, so the row at 3 reads more 3.
        val last = list.layoutManager!!.findViewByPosition(3)!!
        assertEquals("more 3", last.byId<TextView>("hc_row").text.toString())
    }

    @Test
    fun editorActionRunsOnSearch() {
        val (view, _) = host.send("hc-editor", wrap("""
            {"type":"editText","id":"hc_edit","imeOptions":"actionSearch",$size,
              "editorAction":{"type":"setText","id":"hc_edit_result","newText":"searched"}},
            {"type":"text","id":"hc_edit_result","text":"",$size}"""))
        host.show(view!!)
        // Triggering the search action directly runs the editorAction, which sets the text of the
        // other element.
        view.byId<EditText>("hc_edit").onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.idle()
        assertEquals("searched", view.byId<TextView>("hc_edit_result").text.toString())
    }

    @Test
    fun remoteViewLoadsItsClassAndRegisteredViewsNeedTheDemoPackage() {
        // The engine loads remote classes from the app's APK path, which must name a file.
        val apk = File.createTempFile("app", ".apk")
        // Writes a zip holding one empty classes.dex entry, so the APK path names a real file.
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("classes.dex")); it.closeEntry() }
        // The path is set both on the live ApplicationInfo and on the package manager's stored
        // copy, so either lookup finds the file.
        host.app.applicationInfo.sourceDir = apk.path
        shadowOf(host.app.packageManager).getInternalMutablePackageInfo(host.app.packageName)
            .applicationInfo!!.sourceDir = apk.path
        val (view, _) = host.send("hc-remote", wrap("""
            {"type":"remoteView","id":"hc_remote","className":"${RemoteCard::class.java.name}","label":"remote",$size}"""))
        // The remote class is created from className and the label is applied during send, so no
        // show is needed.
        assertEquals("remote", view!!.byId<TextView>("hc_remote").text.toString())

        // Registered through the test app's own context, the hcDelegate type is not inflated, and
        // no view with hc_delegate appears.
        host.api.registerEngineView(host.app, "hcDelegate", RemoteCard::class.java.name)
        val plain = host.send("hc-delegate", wrap("""{"type":"hcDelegate","id":"hc_delegate","label":"d",$size}""")).first
        assertNull(plain!!.findViewById<View?>(ViewEntity.findViewId("hc_delegate")))
        // This wrapper reports the demo package name, and registering through it makes the
        // hcDelegate type inflate into RemoteCard.
        val demo = object : ContextWrapper(host.app) {
            override fun getPackageName() = "com.example.testengineviewdemo"
        }
        host.api.registerEngineView(demo, "hcDelegate", RemoteCard::class.java.name)
        val shown = host.send("hc-delegate2", wrap("""{"type":"hcDelegate","id":"hc_delegate2","label":"d",$size}""")).first
        assertEquals("d", shown!!.byId<TextView>("hc_delegate2").text.toString())
    }

    @Test
    fun lottiePlaysItsRawAnimation() {
        val (view, code) = host.send("hc-lottie", wrap("""
            {"type":"lottie","id":"hc_lottie","asset":"@raw/run_man","loop":true,"autoPlay":true,
              "layout_width":"40dp","layout_height":"40dp"}"""))
        // A first send for a new card id gives code 0.
        assertEquals(0, code)
        host.show(view!!)
        val lottie = view.byId<LottieAnimationView>("hc_lottie")
        // The composition from the @raw resource arrives after show, and a positive duration shows
        // it was parsed.
        host.waitFor { lottie.composition != null }
        assertTrue(lottie.composition!!.duration > 0)
    }

    @Test
    fun failedImagesReachTheErrorCallbackAndImagesCanLoadOnTheCallingThread() {
        var error: Pair<String, Int>? = null
        // Records the card id and the state number passed to the error callback.
        host.api.registerErrorCallback { card, state -> error = Pair(card, state) }
        val (view, _) = host.send("hc-image", wrap("""
            {"type":"image","id":"hc_broken","src":"content://hc.images/missing.png","layout_width":"20dp","layout_height":"20dp"}"""))
        host.show(view!!)
        // The missing content URI fails to load, and the callback is expected to receive this
        // card's id.
        host.waitFor { error != null }
        assertEquals("hc-image", error!!.first)
        // Unregisters the callback so it holds no reference to this test's local variable
        // afterwards.
        host.api.registerErrorCallback(null)

        // With the image thread off, the gradient drawable is already set when send returns, so it
        // is checked without waiting.
        host.api.setUseImageThread(false)
        try {
            val (sync, _) = host.send("hc-image-sync", wrap("""
                {"type":"image","id":"hc_sync","src":{"type":"gradientDrawable","colors":["#FF00FF00","#FF0000FF"]},
                  "layout_width":"20dp","layout_height":"20dp"}"""))
            assertTrue(sync!!.byId<ImageView>("hc_sync").drawable != null)
        } finally {
            // Reset in finally, so a failed assertion still leaves image loading on its own thread
            // for later tests.
            host.api.setUseImageThread(true)
        }
    }
}
