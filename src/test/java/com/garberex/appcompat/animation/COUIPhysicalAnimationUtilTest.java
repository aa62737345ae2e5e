/*
 * Checks the overscroll and over-fling distance helpers with plain numbers, so no Android runtime
 * is needed.
 */
package com.garberex.appcompat.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class COUIPhysicalAnimationUtilTest {
    @Test
    public void overScrollShrinksWithOffsetAndFlingStaysBounded() {
        // Offsets of 250 and -250 on a range of 1000 both give 150, so only the size of the offset
        // counts. An offset beyond the range gives 0.
        assertEquals(150, COUIPhysicalAnimationUtil.calcRealOverScrollDist(500, 250, 1000));
        assertEquals(150, COUIPhysicalAnimationUtil.calcRealOverScrollDist(500, -250, 1000));
        assertEquals(0, COUIPhysicalAnimationUtil.calcRealOverScrollDist(500, 2000, 1000));

        // Zero velocity adds nothing, leaving the base distance of 100.
        assertEquals(100, COUIPhysicalAnimationUtil.calcOverFlingDecelerateDist(100, 0, 1000));
        // tanh caps the extra distance at 0.3731 of the deceleration distance, signed like the velocity
        assertEquals(473, COUIPhysicalAnimationUtil.calcOverFlingDecelerateDist(100, 10_000_000, 1000));
        // With a base of 0, the result is the cap alone, negative like the velocity.
        assertEquals(-373, COUIPhysicalAnimationUtil.calcOverFlingDecelerateDist(0, -10_000_000, 1000));
    }
}
