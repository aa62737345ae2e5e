package com.valberen.gdxlite.graphics.texture;

import android.opengl.GLES20;

/**
 * Hands out texture units from offset to offset + count - 1 in turn (round robin). A texture that
 * is still bound to one of them since begin() keeps its unit.
 */
public class DefaultTextureBinder implements TextureBinder {
    /**
     * Units that OpenGL ES 3.0 guarantees to the fragment stage.
     */
    private static final int MAX_UNITS = 16;

    private final int mMethod;
    private final int mOffset;
    private final GLTexture[] mTextures;
    private int mCurrent;

    /**
     * Round robin is the method handed out; method only names it.
     */
    public DefaultTextureBinder(int method) {
        this(method, 0, MAX_UNITS);
    }

    public DefaultTextureBinder(int method, int offset, int count) {
        mMethod = method;
        mOffset = offset;
        mTextures = new GLTexture[count];
    }

    @Override
    public void begin() {
        for (int i = 0; i < mTextures.length; i++) {
            mTextures[i] = null;
        }
        mCurrent = 0;
    }

    @Override
    public int bind(GLTexture texture) {
        for (int i = 0; i < mTextures.length; i++) {
            if (mTextures[i] == texture) {
                return mOffset + i;
            }
        }
        final int index = mCurrent;
        mCurrent = (mCurrent + 1) % mTextures.length;
        mTextures[index] = texture;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + mOffset + index);
        texture.bind();
        return mOffset + index;
    }

    @Override
    public void end() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public String toString() {
        return "DefaultTextureBinder(method " + mMethod + ", units " + mOffset + ".."
                + (mOffset + mTextures.length - 1) + ")";
    }
}
