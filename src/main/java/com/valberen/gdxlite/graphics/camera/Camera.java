package com.valberen.gdxlite.graphics.camera;

import com.valberen.gdxlite.math.Frustum;
import com.valberen.gdxlite.math.Matrix4;
import com.valberen.gdxlite.math.Vector3;

/**
 * Base of the cameras: an eye position with a direction and up vector, and the matrices that
 * update() derives from them.
 */
public abstract class Camera {
    public final Vector3 position = new Vector3();
    public final Vector3 direction = new Vector3(0, 0, -1);
    public final Vector3 up = new Vector3(0, 1, 0);

    public final Matrix4 projection = new Matrix4();
    public final Matrix4 view = new Matrix4();
    public final Matrix4 combined = new Matrix4();
    public final Matrix4 invProjectionView = new Matrix4();

    public float near = 1;
    public float far = 100;
    public float viewportWidth = 0;
    public float viewportHeight = 0;

    public final Frustum frustum = new Frustum();

    public abstract void update();

    public abstract void update(boolean updateFrustum);

    /**
     * Turns the camera toward the point, keeping up at right angles to the new direction.
     */
    public void lookAt(float x, float y, float z) {
        final Vector3 target = new Vector3(x, y, z).sub(position).nor();
        if (target.isZero()) {
            return;
        }
        direction.set(target);
        final Vector3 right = new Vector3(direction).crs(up).nor();
        if (right.isZero()) {
            // The old up is parallel to the new direction; keep it as it is.
            return;
        }
        up.set(right).crs(direction).nor();
    }

    public void lookAt(Vector3 target) {
        lookAt(target.x, target.y, target.z);
    }
}
