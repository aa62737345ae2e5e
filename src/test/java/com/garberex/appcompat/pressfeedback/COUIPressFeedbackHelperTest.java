/*
 * Robolectric test of press feedback on a 200x100 view attached to an activity. Pressing animates
 * scale and alpha down, and releasing animates them back. Two seconds of fake time let each
 * animation finish before the values are read.
 */
package com.garberex.appcompat.pressfeedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class COUIPressFeedbackHelperTest {
    @Test
    public void pressScalesAndDimsTheViewAndReleaseRestoresIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View card = new View(activity);
        // The 200x100 size gives the 20000 px² area used in the scale calculation below.
        root.addView(card, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // type 3: scale and view alpha
        COUIPressFeedbackHelper helper = new COUIPressFeedbackHelper(card, 3);

        helper.executeFeedbackAnimator(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 20000 px² lies between the minimum (48dp)² and the maximum 300dp x 160dp:
        // 0.98 + (20000 - 48000) * 0.04 / (48000 - 2304)
        assertEquals(0.9555f, card.getScaleX(), 0.002f);
        // The scale must be the same on both axes.
        assertEquals(card.getScaleX(), card.getScaleY(), 0f);
        // Type 3 also dims the view to half alpha while pressed.
        assertEquals(0.5f, card.getAlpha(), 0.001f);

        helper.executeFeedbackAnimator(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Release brings both scale and alpha back to 1.
        assertEquals(1f, card.getScaleX(), 0.002f);
        assertEquals(1f, card.getAlpha(), 0.001f);
    }
}
