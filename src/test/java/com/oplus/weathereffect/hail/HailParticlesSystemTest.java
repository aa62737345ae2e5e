package com.oplus.weathereffect.hail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valberen.gdxlite.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HailParticlesSystemTest {
    private static float[] particles(HailParticlesSystem system) throws Exception {
        Field field = HailParticlesSystem.class.getDeclaredField("mParticles");
        field.setAccessible(true);
        return (float[]) field.get(system);
    }

    @Test
    public void particlesFallUnderGravityAndBounceOffTheFloor() throws Exception {
        HailParticlesSystem system = new HailParticlesSystem(4, 1.0f);
        system.addParticle(new Vector2(0f, 0f), new Vector2(0f, -2f));
        float[] p = particles(system);
        float vy0 = p[3];
        system.updateParticle(0.1f);
        assertEquals(vy0 * 0.1f, p[1], 1e-6f);
        assertEquals(vy0 - 2.0f, p[3], 1e-5f);
        // Put it just above the floor, falling: the next step crosses y = -1 and bounces up.
        p[1] = -0.99f;
        p[2] = 1f;
        system.updateParticle(0.1f);
        // Falling at about -3 it would reach -5; reversed and scaled by 0.25..0.45 it ends near -1.
        assertTrue("bounced: " + p[3], p[3] > -1.3f && p[3] < -0.35f);
        assertTrue("x damped: " + p[2], p[2] >= 0.6f && p[2] <= 0.7f);
    }
}
