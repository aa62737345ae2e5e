/*
 * Asks GL for one new texture name through a one-element array and returns it.
 */
package com.valberen.gdxlite.graphics;

import android.opengl.GLES20;

public final class GLTool {
    private GLTool() {
    }

    public static int glGenTexture() {
        final int[] handles = new int[1];
        GLES20.glGenTextures(1, handles, 0);
        return handles[0];
    }
}
