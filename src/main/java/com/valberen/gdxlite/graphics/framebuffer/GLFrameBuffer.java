/*
 * Builds and owns an off-screen frame buffer. A subclass fills mBufferBuilder and calls build(),
 * which makes the frame buffer, its depth and stencil render buffers, and one texture per colour
 * spec through the subclass hooks. begin() sends drawing there at full size, and end() returns to
 * the default frame buffer with the caller's viewport. dispose() hands each texture back to the
 * subclass and deletes the GL objects; a handle left at 0 marks a render buffer that was never
 * made.
 */
package com.valberen.gdxlite.graphics.framebuffer;

import android.opengl.GLES20;

import com.valberen.gdxlite.Debugger;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.texture.GLTexture;
import com.valberen.gdxlite.utils.Disposable;

import java.util.ArrayList;

/**
 * A frame buffer object with a colour texture and optional depth and stencil render buffers, as
 * described by its builder. Subclasses make and attach the colour texture.
 */
public abstract class GLFrameBuffer<T extends GLTexture> implements Disposable {
    private static final String TAG = "GLFrameBuffer";

    /**
     * getWidth and getHeight read it on every call, so it must be set before build() runs, and the
     * sizes always follow it.
     */
    protected FrameBufferBuilder mBufferBuilder;
    /**
     * Textures are kept in spec order, and index 0 is the one getColorBufferTexture returns.
     */
    private final ArrayList<T> mTextureAttachments = new ArrayList<>();
    private int mFramebufferHandle;
    private int mDepthBufferHandle;
    private int mStencilBufferHandle;

    protected abstract T createTexture(FrameBufferTextureAttachmentSpec attachmentSpec);

    protected abstract void disposeColorTexture(T colorTexture);

    protected abstract void attachFrameBufferColorTexture(T texture);

    /**
     * Creates the GL objects from mBufferBuilder. An incomplete frame buffer is logged, not thrown.
     */
    protected void build() {
        final int[] handles = new int[1];
        GLES20.glGenFramebuffers(1, handles, 0);
        mFramebufferHandle = handles[0];
        // The frame buffer stays bound through all the attachment calls below, because they act on
        // the bound frame buffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebufferHandle);
        final int width = getWidth();
        final int height = getHeight();
        if (mBufferBuilder.mHasDepth) {
            // This makes a 16-bit depth buffer at the builder's size. createRenderBuffer unbinds
            // it again, so it is attached by its handle.
            mDepthBufferHandle = createRenderBuffer(GLES20.GL_DEPTH_COMPONENT16, width, height);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, mDepthBufferHandle);
        }
        if (mBufferBuilder.mHasStencil) {
            mStencilBufferHandle = createRenderBuffer(GLES20.GL_STENCIL_INDEX8, width, height);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_STENCIL_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, mStencilBufferHandle);
        }
        for (FrameBufferTextureAttachmentSpec spec : mBufferBuilder.mTextureAttachmentSpecs) {
            final T texture = createTexture(spec);
            mTextureAttachments.add(texture);
            // The texture is bound before the hook, so the subclass works on it through
            // GL_TEXTURE_2D. The binding is cleared after the loop.
            texture.bind();
            attachFrameBufferColorTexture(texture);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The status is read before unbinding, because it describes the bound frame buffer. A
        // failure is only logged, so the caller still gets the object.
        final int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Debugger.e(TAG, "Frame buffer " + width + "x" + height + " is not complete: " + status);
        }
    }

    private static int createRenderBuffer(int format, int width, int height) {
        final int[] handles = new int[1];
        GLES20.glGenRenderbuffers(1, handles, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, handles[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, format, width, height);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        return handles[0];
    }

    public int getWidth() {
        return mBufferBuilder.mWidth;
    }

    public int getHeight() {
        return mBufferBuilder.mHeight;
    }

    /**
     * The colour texture, or null once disposed.
     */
    public T getColorBufferTexture() {
        // The list is empty when the builder had no colour spec or after dispose has cleared it.
        return mTextureAttachments.isEmpty() ? null : mTextureAttachments.get(0);
    }

    /**
     * Draws into this frame buffer, over its whole size.
     */
    public void begin() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebufferHandle);
        // GL keeps one viewport whatever frame buffer is bound, so begin sets it to this buffer's
        // size and end must be told the caller's.
        GLES20.glViewport(0, 0, getWidth(), getHeight());
    }

    /**
     * Draws into the default frame buffer again, with the given viewport.
     */
    public void end(int x, int y, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(x, y, width, height);
    }

    @Override
    public void dispose() {
        // Textures go back through the subclass hook, then the list is emptied so
        // getColorBufferTexture returns null.
        for (T texture : mTextureAttachments) {
            disposeColorTexture(texture);
        }
        mTextureAttachments.clear();
        if (mDepthBufferHandle != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[] {mDepthBufferHandle}, 0);
        }
        if (mStencilBufferHandle != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[] {mStencilBufferHandle}, 0);
        }
        // This is deleted without a zero check, since GL ignores the name 0.
        GLES20.glDeleteFramebuffers(1, new int[] {mFramebufferHandle}, 0);
    }

    public static class FrameBufferTextureAttachmentSpec {
        public final PixelFormat format;

        FrameBufferTextureAttachmentSpec(PixelFormat format) {
            this.format = format;
        }
    }

    public static class FrameBufferBuilder {
        private final int mWidth;
        private final int mHeight;
        /**
         * Each addBasicColorTextureAttachment call adds one spec, and build attaches them in call
         * order. Adding the same format twice makes a second texture.
         */
        private final ArrayList<FrameBufferTextureAttachmentSpec> mTextureAttachmentSpecs = new ArrayList<>();
        private boolean mHasDepth;
        private boolean mHasStencil;

        public FrameBufferBuilder(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public FrameBufferBuilder addBasicColorTextureAttachment(PixelFormat format) {
            mTextureAttachmentSpecs.add(new FrameBufferTextureAttachmentSpec(format));
            return this;
        }

        public FrameBufferBuilder addBasicDepthRenderBuffer() {
            mHasDepth = true;
            return this;
        }

        public FrameBufferBuilder addBasicStencilRenderBuffer() {
            mHasStencil = true;
            return this;
        }
    }
}
