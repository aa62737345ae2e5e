/*
 * Rebuilds a perspective camera's projection, view and combined matrices from the fields inherited
 * from Camera. When asked, it also rebuilds the frustum from their inverse. The constructor runs
 * it once, so the matrices hold values from the start.
 */
package com.valberen.gdxlite.graphics.camera;

import com.valberen.gdxlite.math.Matrix4;
import com.valberen.gdxlite.math.Vector3;

/**
 * Camera with a perspective projection of the given vertical field of view.
 */
public class PerspectiveCamera extends Camera {
    public float fieldOfView;
    private final Vector3 tmp = new Vector3();

    public PerspectiveCamera(float fieldOfViewY, float viewportWidth, float viewportHeight) {
        this.fieldOfView = fieldOfViewY;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        update();
    }

    @Override
    public void update() {
        update(true);
    }

    @Override
    public void update(boolean updateFrustum) {
        final float aspect = viewportWidth / viewportHeight;
        // Negative near or far values are used as their magnitudes. A viewportHeight of 0 makes
        // the aspect infinite or NaN.
        projection.setToProjection(Math.abs(near), Math.abs(far), fieldOfView, aspect);
        view.setToLookAt(position, tmp.set(position).add(direction), up);
        combined.set(projection);
        Matrix4.mul(combined.val, view.val);
        if (updateFrustum) {
            invProjectionView.set(combined);
            Matrix4.inv(invProjectionView.val);
            frustum.update(invProjectionView);
        }
    }
}
