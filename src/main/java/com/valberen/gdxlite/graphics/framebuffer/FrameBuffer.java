/*
 * Frame buffer that renders into one color texture, plus optional depth and stencil render
 * buffers. The constructor describes these attachments on a builder, stores it and builds. The
 * overrides below define how the color texture is created, attached to color attachment 0 and
 * disposed.
 */
package com.valberen.gdxlite.graphics.framebuffer;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureData;

public class FrameBuffer extends GLFrameBuffer<Texture> {
    public FrameBuffer(PixelFormat format, int width, int height, boolean hasDepth) {
        // Convenience form without a stencil buffer.
        this(format, width, height, hasDepth, false);
    }

    public FrameBuffer(PixelFormat format, int width, int height, boolean hasDepth, boolean hasStencil) {
        GLFrameBuffer.FrameBufferBuilder bufferBuilder = new GLFrameBuffer.FrameBufferBuilder(width, height);
        bufferBuilder.addBasicColorTextureAttachment(format);
        if (hasDepth) {
            bufferBuilder.addBasicDepthRenderBuffer();
        }

        if (hasStencil) {
            bufferBuilder.addBasicStencilRenderBuffer();
        }

        this.mBufferBuilder = bufferBuilder;
        this.build();
    }

    @Override
    protected Texture createTexture(GLFrameBuffer.FrameBufferTextureAttachmentSpec attachmentSpec) {
        // The texture data takes the attachment's format and this buffer's own size, so the color
        // texture always matches the frame buffer dimensions.
        TextureData data = TextureData.Factory.createWithFormat(attachmentSpec.format, this.getWidth(), this.getHeight());
        Texture result = new Texture(data);
        // Linear filtering with clamp to edge lets the result be sampled when scaled without
        // pulling in texels from the opposite border.
        result.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        result.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        return result;
    }

    @Override
    protected void disposeColorTexture(Texture colorTexture) {
        colorTexture.dispose();
    }

    @Override
    protected void attachFrameBufferColorTexture(Texture texture) {
        // Attaches mip level 0 of the texture to the frame buffer currently bound to
        // GL_FRAMEBUFFER, so that binding must be in place when this runs.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getHandle(), 0);
    }
}
