/*
 * Tests the library's cameras, matrix inverse, vector rotation and spring conversion against
 * values worked out by hand. Each test builds its own objects and shares nothing with the others.
 * Camera tests set near, far, position and viewport, then call update() before reading combined or
 * frustum, since those fields are only refreshed by that call.
 */
package com.valberen.gdxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valberen.gdxlite.graphics.camera.OrthographicCamera;
import com.valberen.gdxlite.graphics.camera.PerspectiveCamera;
import com.valberen.gdxlite.math.Matrix4;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.rebound.SpringConfig;

import org.junit.Test;

public class GdxMathTest {
    /**
     * Float tolerance that absorbs rounding from matrix products and trigonometry.
     */
    private static final float EPS = 1e-4f;

    /**
     * Expected components come first and the vector last, matching assertEquals(expected, actual).
     */
    private static void assertVec(float x, float y, float z, Vector3 v) {
        assertEquals(x, v.x, EPS);
        assertEquals(y, v.y, EPS);
        assertEquals(z, v.z, EPS);
    }

    @Test
    public void orthographicCameraMapsViewportCornersToClipCorners() {
        // LightningSprite's camera: viewport 800x600 centred on (400, 300).
        OrthographicCamera camera = new OrthographicCamera(800, 600);
        camera.near = -1024;
        camera.far = 1024;
        camera.position.set(400, 300, 0);
        camera.update();
        // An 800-wide viewport centred at x = 400 spans 0..800, so x = 800 maps to +1 and x = 0 to
        // -1; y works the same over 0..600. z = 0 lies halfway between near -1024 and far 1024, so
        // it maps to 0.
        assertVec(1, 1, 0, new Vector3(800, 600, 0).prj(camera.combined));
        assertVec(-1, -1, 0, new Vector3(0, 0, 0).prj(camera.combined));
        // The frustum corners come back through the inverse: near bottom left is (0, 0, 1024).
        assertVec(0, 0, 1024, camera.frustum.planePoints[0]);
    }

    @Test
    public void perspectiveCameraProjectsThroughItsFieldOfView() {
        // Camera one unit in front of the origin, 90 degrees: the plane z = 0 spans -1..1.
        PerspectiveCamera camera = new PerspectiveCamera(90f, 100, 100);
        camera.near = 0.1f;
        camera.far = 4f;
        camera.position.set(0, 0, 1);
        camera.lookAt(0, 0, 0);
        camera.update();
        // With a 90 degree field of view, tan 45° = 1, so one unit away the view spans -1..1. With
        // aspect 1, x = 0.5 and y = 1 come out unchanged.
        Vector3 p = new Vector3(0.5f, 1f, 0f).prj(camera.combined);
        assertEquals(0.5f, p.x, EPS);
        assertEquals(1f, p.y, EPS);
        // A 4:1 viewport squeezes x by the aspect.
        camera.viewportWidth = 400;
        camera.update();
        // The aspect is 400 / 100 = 4, so x = 0.5 becomes 0.5 / 4 = 0.125.
        assertEquals(0.125f, new Vector3(0.5f, 0f, 0f).prj(camera.combined).x, EPS);
    }

    @Test
    public void inverseTimesMatrixIsIdentity() {
        // A look-at from (1, 2, 3) mixes rotation and translation, giving a matrix that is
        // invertible but not trivial.
        Matrix4 m = new Matrix4().setToLookAt(new Vector3(1, 2, 3), new Vector3(0, 0, 0), new Vector3(0, 1, 0));
        // inv overwrites its array and reports failure as false, so it works on a copy and m.val
        // stays intact.
        float[] inv = m.val.clone();
        assertTrue(Matrix4.inv(inv));
        float[] product = m.val.clone();
        // The product is written into the first array; m times its inverse must match a fresh
        // Matrix4, which serves as the identity.
        Matrix4.mul(product, inv);
        float[] identity = new Matrix4().val;
        for (int i = 0; i < 16; i++) {
            assertEquals(identity[i], product[i], EPS);
        }
        // A singular matrix is refused.
        assertTrue(!Matrix4.inv(new float[16]));
    }

    @Test
    public void vectorsRotateCounterClockwise() {
        // The angle is in degrees: (1, 0) turned by 90 gives (0, 1), and angle() measures from +x.
        Vector2 v = new Vector2(1, 0).rotate(90);
        assertEquals(0f, v.x, EPS);
        assertEquals(1f, v.y, EPS);
        assertEquals(90f, v.angle(), EPS);
        // Rain's camera orbit turns around Y: x goes to -z.
        assertVec(0, 0, -1, new Vector3(1, 0, 0).rotate(Vector3.Y, 90));
    }

    @Test
    public void origamiValuesConvertToTensionAndFriction() {
        // SunnyDaytimeEffect's spring: origami 60 / 20.
        SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(60, 20);
        // Expected values follow Rebound's origami mapping: 194 + 3.62 × (60 − 30) = 302.6 and 25
        // + 3 × (20 − 8) = 61.
        assertEquals(302.6, config.tension, 1e-9);
        assertEquals(61.0, config.friction, 1e-9);
    }
}
