/*
 * Tests that a ten-star StarTrailSprite sized to 1080 by 1920 returns one point per star while
 * still. Half a second into a long touch it returns 120 points, twelve per star. After release it
 * keeps trailing briefly, and within a further second it stops.
 */
package com.oplus.weathereffect.sunny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valberen.gdxlite.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarTrailSpriteTest {
    @Test
    public void longTouchDrawsTrailsThatShrinkAfterRelease() {
        StarTrailSprite sprite = new StarTrailSprite(10, new Vector2(0.5f, 0.3f), 1f);
        sprite.resize(1080, 1920);
        // One point per star while still.
        assertEquals(10, sprite.update(0.016f));
        assertFalse(sprite.isStarTrailing());
        sprite.onLongTouchDown();
        assertEquals(120, sprite.update(0.5f));
        assertTrue(sprite.isStarTrailing());
        sprite.onLongTouchUp();
        sprite.update(0.2f);
        assertTrue(sprite.isStarTrailing());
        // The 0.2 s after release is not enough to end the trail, but the extra 1 s is.
        sprite.update(1f);
        assertFalse(sprite.isStarTrailing());
    }
}
