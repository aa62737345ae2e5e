/*
 * Keeps two same-sized frame buffers for ping-pong passes. begin renders into the back target, and
 * end finishes it and swaps the pair. After each end, read returns the texture just drawn, and the
 * other buffer becomes the next write target. Each begin must be matched by an end. Out-of-range
 * sizes are logged and then clamped to 1..5000.
 */
package com.valberen.gdxlite.graphics.framebuffer;

import com.valberen.gdxlite.Debugger;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.utils.Disposable;
import com.valberen.gdxlite.utils.Dispose;

public class DualFrameBuffer implements Disposable {
    private final int mWidth;
    private final int mHeight;
    private final PixelFormat mFormat;
    private final boolean mHasDepth;
    private final FrameBuffer[] mTargets = new FrameBuffer[2];
    
    public DualFrameBuffer(PixelFormat format, int width, int height, boolean hasDepth) {
        this.mFormat = format;
        if (width < 1 || width > 5000) {
            Debugger.e("DualFrameBuffer", "Width is out of range: " + width);
        }

        if (height < 1 || height > 5000) {
            Debugger.e("DualFrameBuffer", "Height is out of range: " + height);
        }

        // A width of 0 is logged and becomes 1, and 6000 becomes 5000, so both buffers always have
        // a valid size.
        this.mWidth = MathUtils.clamp(width, 1, 5000);
        this.mHeight = MathUtils.clamp(height, 1, 5000);
        this.mHasDepth = hasDepth;
        this.validateFrameBuffer();
    }

    /**
     * Recreates any target that is missing or has lost its color texture, which lets begin work
     * again after dispose has nulled both slots.
     */
    private void validateFrameBuffer() {
        if (this.mTargets[0] == null || this.mTargets[0].getColorBufferTexture() == null) {
            this.mTargets[0] = new FrameBuffer(this.mFormat, this.mWidth, this.mHeight, this.mHasDepth);
        }

        if (this.mTargets[1] == null || this.mTargets[1].getColorBufferTexture() == null) {
            this.mTargets[1] = new FrameBuffer(this.mFormat, this.mWidth, this.mHeight, this.mHasDepth);
        }

    }

    /**
     * Slot 0 holds the output of the most recent end, or an undrawn buffer before the first pass.
     */
    public Texture read() {
        return this.mTargets[0].getColorBufferTexture();
    }

    /**
     * After the swap, slot 0 is the buffer just rendered, so read sees it, and slot 1 is free for
     * the next begin.
     */
    private void swap() {
        FrameBuffer temp = this.mTargets[0];
        this.mTargets[0] = this.mTargets[1];
        this.mTargets[1] = temp;
    }

    public void begin() {
        this.validateFrameBuffer();
        this.mTargets[1].begin();
    }

    public void end(int x, int y, int width, int height) {
        // The rectangle is passed straight to the target's end before swapping, so it must
        // describe the area to restore for the caller.
        this.mTargets[1].end(x, y, width, height);
        this.swap();
    }

    @Override
    public void dispose() {
        Dispose.dispose(this.mTargets[0]);
        Dispose.dispose(this.mTargets[1]);
        this.mTargets[0] = null;
        this.mTargets[1] = null;
    }
}
