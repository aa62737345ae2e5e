/*
 * Shows upgrade-guide cards through a fresh CardHost and checks the texts, button visibility and
 * background of each card view. show() loads the host and installs the upgrade-guide package built
 * from the example res folder before it sends the JSON, so cards that fall back to that package's
 * strings can find them. The view helpers read fixed ids. background() relies on Robolectric
 * recording the resource id each drawable was created from.
 */
package com.oplus.upgrade.libcard

import com.oplus.smartengine.host.InstalledPackage
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpgradeCardsTest {

    /**
     * Joins the texts of the given views with "|", so one assertion covers several fields in the
     * given order.
     */
    private fun View.texts(vararg ids: Int) = ids.joinToString("|") { findViewById<TextView>(it).text.toString() }

    private fun View.background() = shadowOf(findViewById<ImageView>(R.id.img_small_card_background).drawable).createdFromResId

    private fun View.buttonShown() = findViewById<View>(R.id.layout_card_button).visibility == View.VISIBLE

    private fun show(cardId: String, json: String): View {
        // Each call builds its own host, so the two tests share no engine state.
        val host = CardHost().apply { load() }
        // This overload builds an APK by running aapt2, so an aapt2 binary must be found on the
        // PATH for the test to run.
        InstalledPackage.install(host.app, "com.oplus.upgradeguide", File("examples/assistant/upgradeguide"))
        val (root, code) = host.send(cardId, json)
        assertEquals(0, code)
        host.show(root!!)
        return root
    }

    @Test
    fun upgradeCardsShowTheirDataOrTheGuidePlaceholder() {
        val root = show("upgradeCards", File("examples/assistant/upgrade.json").readText())
        val recruit = root.findViewById<View>(ViewEntity.findViewId("recruit"))
        assertEquals("Beta program|Try the next system|Join", recruit.texts(R.id.tv_card_subject, R.id.tv_card_title, R.id.tv_card_button))
        assertEquals(true, recruit.buttonShown())
        assertEquals(R.drawable.upgrade_quick_card_bg_grey_with_cloud, recruit.background())

        val instructions = root.findViewById<View>(ViewEntity.findViewId("instructions"))
        assertEquals("Version 15.0.1|Open", instructions.texts(R.id.tv_card_title, R.id.tv_card_button))
        assertEquals(true, instructions.buttonShown())
        assertEquals(R.drawable.upgrade_quick_card_bg_blue_resource, instructions.background())

        // display_code 1: the installed upgrade guide's own strings stand in for the missing data.
        val resource = root.findViewById<View>(ViewEntity.findViewId("resource"))
        // The title placeholder is two em dashes separated by a space.
        assertEquals("System update|\u2014 \u2014|Couldn't get data",
            resource.texts(R.id.tv_card_subject, R.id.tv_card_title, R.id.tv_card_content))
        assertEquals(R.drawable.upgrade_quick_card_bg_blue_resource, resource.background())
    }

    /** The button shows only for real data (display_code 0) with button text. */
    @Test
    fun buttonNeedsRealDataAndText() {
        // Builds one recruit card holding only the given keys, so each child lacks exactly one
        // condition for the button.
        fun card(id: String, keys: String) =
            """{"type":"UpgradeRecruitSmallQuickCard","id":"$id","layout_width":"match_parent","layout_height":"150dp",$keys}"""
        val root = show("upgradeButtons", """{"type":"constraint","package":"com.oplus.upgradeguide",
            "layout_width":"match_parent","layout_height":"wrap_content","child":[
            ${card("noText", "\"display_code\":0,\"tv_card_title\":\"T\"")},
            ${card("placeholder", "\"tv_card_button\":\"Join\"")}]}""")
        // display_code 0 with a title but no button text shows no button.
        assertEquals(false, root.findViewById<View>(ViewEntity.findViewId("noText")).buttonShown())
        val placeholder = root.findViewById<View>(ViewEntity.findViewId("placeholder"))
        // Button text without display_code shows no button either, and the subject falls back to
        // the installed guide's string.
        assertEquals(false, placeholder.buttonShown())
        assertEquals("System update", placeholder.texts(R.id.tv_card_subject))
    }
}
