/*
 * Checks that getValueInternal fills the frame info from its arguments for an overriding callback,
 * and that a callback made with a fixed value returns that value.
 */
package com.oplus.anim.value;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EffectiveValueCallbackTest {
    @Test
    public void computesTheValueFromTheFrameInfo() {
        EffectiveValueCallback<Float> interpolating = new EffectiveValueCallback<Float>() {
            @Override
            public Float getValue(EffectiveFrameInfo<Float> frameInfo) {
                return frameInfo.getStartValue()
                        + (frameInfo.getEndValue() - frameInfo.getStartValue()) * frameInfo.getInterpolatedKeyframeProgress();
            }
        };
        // Start 0, end 100 and interpolated progress 0.25 give 0 + (100 - 0) * 0.25 = 25.
        assertEquals(25f, interpolating.getValueInternal(0f, 10f, 0f, 100f, 0.5f, 0.25f, 0.1f), 0f);
        // Start 20: 20 + (100 - 20) * 0.5 = 60.
        assertEquals(60f, interpolating.getValueInternal(0f, 10f, 20f, 100f, 0.5f, 0.5f, 0.1f), 0f);
        // A callback made with the fixed value 7 returns 7 whatever the frame arguments are.
        assertEquals(7, (int) new EffectiveValueCallback<>(7).getValueInternal(0f, 10f, 0, 100, 0.5f, 0.5f, 0.1f));
    }
}
