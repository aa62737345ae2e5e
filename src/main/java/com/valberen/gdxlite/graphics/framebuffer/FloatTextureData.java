/*
 * Supplies a float texture image from a direct buffer rather than a bitmap, so getType reports
 * CUSTOM and both bitmap methods throw. prepare must run exactly once before consumeCustomData; it
 * allocates a zero-filled buffer sized from the pixel format and exposes it as floats.
 * consumeCustomData uploads that data as the only level, with no mipmaps, and dispose drops the
 * buffer.
 */
package com.valberen.gdxlite.graphics.framebuffer;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.texture.TextureData;
import com.valberen.gdxlite.utils.GdxRuntimeException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FloatTextureData implements TextureData {
    private final int mWidth;
    private final int mHeight;
    private boolean mPrepared = false;
    private final PixelFormat mFormat;
    private FloatBuffer mBuffer;

    public FloatTextureData(PixelFormat format, int width, int height) {
        if (format == null) {
            throw new GdxRuntimeException("PixelFormat cannot be null.");
        } else {
            this.mFormat = format;
            this.mWidth = width;
            this.mHeight = height;
        }
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return this.mHeight;
    }

    @Override
    public TextureDataType getType() {
        return TextureDataType.CUSTOM;
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void prepare() {
        if (this.mPrepared) {
            throw new GdxRuntimeException("Already prepared");
        } else {
            // Bytes are width * height * bitsPerPixel / 8: a 4x2 texture at 128 bits per pixel
            // gets 128 bytes, seen as 32 floats.
            ByteBuffer buffer = ByteBuffer.allocateDirect(this.mWidth * this.mHeight * this.mFormat.bitsPerPixel() / 8);
            // Byte order must be set before asFloatBuffer, because the float view takes the byte
            // order the buffer has when the view is created.
            buffer.order(ByteOrder.nativeOrder());
            // The float view shares the byte buffer's storage, so only the view needs to be kept.
            this.mBuffer = buffer.asFloatBuffer();
            this.mPrepared = true;
            System.gc();
        }
    }

    @Override
    public Bitmap consumeBitmap() {
        throw new GdxRuntimeException("This TextureData implementation does not return a Bitmap");
    }

    @Override
    public boolean disposeBitmap() {
        throw new GdxRuntimeException("This TextureData implementation does not return a Bitmap");
    }

    @Override
    public boolean useMipMaps() {
        return false;
    }

    @Override
    public void consumeCustomData(int target) {
        // Restricting base and max level to 0 keeps the texture complete with just the uploaded
        // level, consistent with useMipMaps returning false.
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_BASE_LEVEL, 0);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MAX_LEVEL, 0);
        GLES30.glTexImage2D(target, 0, this.mFormat.internalFormat(), this.getWidth(), this.getHeight(), 0, this.mFormat.format(), this.mFormat.type(), this.mBuffer);
    }

    @Override
    public void dispose() {
        if (this.mBuffer != null) {
            // The null check lets dispose run before prepare or twice; mPrepared is left true, so
            // prepare cannot be called again on this instance.
            this.mBuffer.clear();
            this.mBuffer = null;
        }
        System.gc();
    }
}
