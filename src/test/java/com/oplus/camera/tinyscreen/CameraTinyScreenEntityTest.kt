/*
 * Robolectric tests of the camera tiny-screen card. One sends an example card through a CardHost,
 * taps the video card with real touch events and checks the launch intent, first unlocked and then
 * locked. The other parses card JSON straight into the entity and reads its private text map by
 * reflection to see which mode name each card gets.
 */
package com.oplus.camera.tinyscreen

import android.app.KeyguardManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The camera tiny-screen cards ("CameraTinyScreenLayout") through the engine, and how mode names reach them.
 */
@RunWith(RobolectricTestRunner::class)
class CameraTinyScreenEntityTest {

    private val host = CardHost()

    /**
     * Loads the host before each test so that send can build cards.
     */
    @Before
    fun setUp() {
        host.load()
    }

    /**
     * Sends a down event and then an up event 100 ms later, 10 px inside the view's top-left
     * corner, so the tap goes through touch handling rather than performClick.
     */
    private fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val x = at[0] + 10f
        val y = at[1] + 10f
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun tappingTheVideoCardStartsTheCameraInVideoMode() {
        val (view, code) = host.send("rec-camera", File("examples/recorder/camera.json").readText())
        assertEquals(0, code)
        host.show(view!!)
        val layout = view.findViewById<CameraTinyScreenLayout>(ViewEntity.findViewId("camera"))
        // The first child group holds three cards.
        assertEquals(3, (layout.getChildAt(0) as android.view.ViewGroup).childCount)

        tap(layout.findViewById(R.id.camera_card_video))
        // One second of fake time lets any posted launch run before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val intent = shadowOf(host.app).nextStartedActivity
        assertNotNull(intent)
        assertEquals("com.oplus.camera", intent.`package`)
        assertEquals(6, intent.getIntExtra("mode", -1))
        assertEquals("tiny", intent.getStringExtra("extra_from"))
        assertEquals(true, intent.getBooleanExtra("extra_hd", false))
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", intent.action)

        // On a locked device the card opens the secure camera.
        shadowOf(host.app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        tap(layout.findViewById(R.id.camera_card_video))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // With the keyguard locked, the same tap must use the secure still-image action.
        assertEquals("android.media.action.STILL_IMAGE_CAMERA_SECURE", shadowOf(host.app).nextStartedActivity.action)
    }

    @Test
    fun modeNameReachesItsCardAndAnEntryWithoutArgsEndsTheLoop() {
        // Hands the entity the app context before it parses anything.
        val entity = CameraTinyScreenEntity().apply { setMAppContext(host.app) }
        // The first entry has no launchActivityArgs; the second has an empty list.
        entity.customParseFromJson(host.app, JSONObject("""{"camera_cards":[
            {"mode_key":"camera_mode_key_video","mode_name":"camera_mode_portrait"},
            {"mode_key":"camera_mode_key_common","mode_name":"camera_mode_video","launchActivityArgs":[]}]}"""))
        // mCardTexts is private, so reflection is used to read it.
        val texts = CameraTinyScreenEntity::class.java.getDeclaredField("mCardTexts")
            .apply { isAccessible = true }.get(entity) as Map<*, *>
        // The video card is expected to get the first entry's mode name, and the common card to
        // keep Photo, so the second entry, the one with empty args, sets nothing.
        assertEquals("Portrait", texts["camera_mode_video"])
        assertEquals("Photo", texts["camera_mode_common"])
    }
}
