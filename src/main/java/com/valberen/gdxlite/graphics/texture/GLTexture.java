package com.valberen.gdxlite.graphics.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.valberen.gdxlite.utils.Disposable;

/**
 * A GL texture object of some target, with the filter and wrap it was last given.
 */
public abstract class GLTexture implements Disposable {
    protected final int mTarget;
    protected int mHandle;
    protected Texture.TextureFilter mMinFilter = Texture.TextureFilter.Nearest;
    protected Texture.TextureFilter mMagFilter = Texture.TextureFilter.Nearest;
    protected Texture.TextureWrap mUWrap = Texture.TextureWrap.ClampToEdge;
    protected Texture.TextureWrap mVWrap = Texture.TextureWrap.ClampToEdge;

    public GLTexture(int target, int handle) {
        mTarget = target;
        mHandle = handle;
    }

    public int getHandle() {
        return mHandle;
    }

    /**
     * Binds to the active texture unit.
     */
    public void bind() {
        GLES20.glBindTexture(mTarget, mHandle);
    }

    /**
     * Applies the filters to the texture bound to the active unit, when changed or forced.
     */
    public void unsafeSetFilter(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter, boolean force) {
        if (minFilter != null && (force || mMinFilter != minFilter)) {
            GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MIN_FILTER, minFilter.getGLEnum());
            mMinFilter = minFilter;
        }
        if (magFilter != null && (force || mMagFilter != magFilter)) {
            GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MAG_FILTER, magFilter.getGLEnum());
            mMagFilter = magFilter;
        }
    }

    public void setFilter(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
        bind();
        unsafeSetFilter(minFilter, magFilter, true);
    }

    /**
     * Applies the wraps to the texture bound to the active unit, when changed or forced.
     */
    public void unsafeSetWrap(Texture.TextureWrap uWrap, Texture.TextureWrap vWrap, boolean force) {
        if (uWrap != null && (force || mUWrap != uWrap)) {
            GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_WRAP_S, uWrap.getGLEnum());
            mUWrap = uWrap;
        }
        if (vWrap != null && (force || mVWrap != vWrap)) {
            GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_WRAP_T, vWrap.getGLEnum());
            mVWrap = vWrap;
        }
    }

    public void setWrap(Texture.TextureWrap uWrap, Texture.TextureWrap vWrap) {
        bind();
        unsafeSetWrap(uWrap, vWrap, true);
    }

    /**
     * Uploads the data into the texture bound to the target: a bitmap through GLUtils, custom
     * data through the data itself.
     */
    protected void uploadImageData(int target, TextureData data) {
        if (!data.isPrepared()) {
            data.prepare();
        }
        if (data.getType() == TextureData.TextureDataType.CUSTOM) {
            data.consumeCustomData(target);
            return;
        }
        final Bitmap bitmap = data.consumeBitmap();
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLUtils.texImage2D(target, 0, bitmap, 0);
        if (data.useMipMaps()) {
            GLES20.glGenerateMipmap(target);
        }
        if (data.disposeBitmap()) {
            bitmap.recycle();
        }
    }

    /**
     * Deletes the GL texture object.
     */
    public void delete() {
        if (mHandle != 0) {
            GLES20.glDeleteTextures(1, new int[] {mHandle}, 0);
            mHandle = 0;
        }
    }
}
