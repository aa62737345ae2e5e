package com.valberen.gdxlite.math;

/**
 * The eight corner points of a camera's view volume in world space.
 */
public class Frustum {
    private static final float[][] CLIP_CORNERS = {
            {-1, -1, -1}, {1, -1, -1}, {1, 1, -1}, {-1, 1, -1},
            {-1, -1, 1}, {1, -1, 1}, {1, 1, 1}, {-1, 1, 1}};

    /**
     * Near plane corners first, then far plane corners, each counter-clockwise from bottom left.
     */
    public final Vector3[] planePoints = new Vector3[8];

    public Frustum() {
        for (int i = 0; i < planePoints.length; i++) {
            planePoints[i] = new Vector3();
        }
    }

    /**
     * Takes the corners of the clip cube back through the inverse projection-view matrix.
     */
    public void update(Matrix4 inverseProjectionView) {
        for (int i = 0; i < CLIP_CORNERS.length; i++) {
            planePoints[i].set(CLIP_CORNERS[i][0], CLIP_CORNERS[i][1], CLIP_CORNERS[i][2])
                    .prj(inverseProjectionView);
        }
    }
}
