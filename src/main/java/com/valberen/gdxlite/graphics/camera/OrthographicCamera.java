/*
 * Builds an orthographic camera whose visible box is the viewport size scaled by zoom and centred
 * on the view axis. Each update rebuilds the projection, the look-at view and their product in
 * combined, so fields changed directly only take effect after the next update. The frustum is
 * refreshed from the inverted product unless false is passed.
 */
package com.valberen.gdxlite.graphics.camera;

import com.valberen.gdxlite.math.Matrix4;
import com.valberen.gdxlite.math.Vector3;

public class OrthographicCamera extends Camera {
    public float zoom = 1.0F;
    private final Vector3 tmp = new Vector3();

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.near = 0.0F;
        this.update();
    }

    public void update() {
        this.update(true);
    }

    public void update(boolean updateFrustum) {
        // Half-extents scale with zoom: width 800 at zoom 2 gives left -800 and right 800, so a
        // larger zoom shows more of the world.
        this.projection.setToOrtho(-viewportWidth * zoom / 2.0F, viewportWidth * zoom / 2.0F, -(viewportHeight * zoom) / 2.0F, viewportHeight * zoom / 2.0F, this.near, this.far);
        this.view.setToLookAt(this.position, this.tmp.set(this.position).add(this.direction), this.up);
        this.combined.set(this.projection);
        Matrix4.mul(this.combined.val, this.view.val);
        if (updateFrustum) {
            this.invProjectionView.set(this.combined);
            Matrix4.inv(this.invProjectionView.val);
            this.frustum.update(this.invProjectionView);
        }

    }
}
