/*
 * Star positions are computed on the CPU each frame in update(). They are written as point
 * vertices (clip x, clip y, size, alpha) and drawn as GL_POINTS in a viewport raised by
 * mViewportY. The touch flag, set from another thread, drives mTrailProgress. That progress scales
 * both the sky's rotation speed and the trail length. create() must run before render(), which
 * uses the program and buffer it makes; dispose() frees both.
 */
package com.oplus.weathereffect.sunny;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.utils.Dispose;

/**
 * Twinkling stars around a centre. While a long touch holds, the sky turns around the centre and
 * each star draws a fading trail behind it (a long-exposure star trail); after release the trail
 * shrinks back.
 */
public class StarTrailSprite extends Sprite {
    private static final int TRAIL_SAMPLES = 12;
    private static final int FLOATS_PER_VERTEX = 4;
    // Degrees per second at a full trail.
    private static final float TRAIL_SPEED = 20f;
    // Arc of a full trail, in degrees.
    private static final float TRAIL_SPAN = 90f;

    private final int mStarsAmount;
    private final Vector2 mCenter;
    private final float mDpiScale;
    // Per star: distance from the centre (fraction of the view diagonal), angle, size, brightness.
    private final float[] mStars;
    private final float[] mVertexData;
    private ShaderProgram mProgram;
    private VertexBufferObject mVertices;
    private int mViewportY;
    private float mAlpha = 1f;
    private float mTime;
    private float mRotation;
    private float mTrailProgress;
    /**
     * Written by the touch calls and read once per frame in update().
     */
    private volatile boolean mTouching;

    public StarTrailSprite(int starsAmount, Vector2 center, float dpiScale) {
        mStarsAmount = starsAmount;
        mCenter = center;
        mDpiScale = dpiScale;
        // The vertex array is sized for the longest case, a full trail on every star. For 300
        // stars that is 300 × 12 × 4 = 14400 floats.
        mStars = new float[starsAmount * 4];
        mVertexData = new float[starsAmount * TRAIL_SAMPLES * FLOATS_PER_VERTEX];
        for (int i = 0; i < starsAmount; i++) {
            // Taking the square root of a uniform value spreads stars evenly over the disc's area
            // rather than bunching them at the centre; the largest distance is 0.9.
            mStars[i * 4] = (float) Math.sqrt(MathUtils.random()) * 0.9f;
            mStars[i * 4 + 1] = MathUtils.random(0f, 360f);
            // Base point size, multiplied by mDpiScale when written.
            mStars[i * 4 + 2] = MathUtils.random(2f, 6f);
            mStars[i * 4 + 3] = MathUtils.random(0.3f, 1f);
        }
    }

    public void create() {
        mProgram = new ShaderProgram("sunny/star.vert", "sunny/star.frag");
        mVertices = new VertexBufferObject(false, mVertexData.length,
                new VertexAttribute(2, "a_position"),
                new VertexAttribute(1, "a_size"),
                new VertexAttribute(1, "a_alpha"));
    }

    public void setViewportY(int viewportY) {
        mViewportY = viewportY;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    /**
     * True while the trail grows, holds, or is still shrinking after release.
     */
    public boolean isStarTrailing() {
        return mTrailProgress > 0f;
    }

    public void onLongTouchDown() {
        mTouching = true;
    }

    public void onLongTouchUp() {
        mTouching = false;
    }

    /**
     * Advances the trail by delta seconds and fills the vertices of this frame; returns their
     * count.
     */
    int update(float delta) {
        mTime += delta;
        // The trail grows over 2 s while touched and shrinks over 1 s after.
        mTrailProgress = mTouching ? Math.min(1f, mTrailProgress + delta / 2f)
                : Math.max(0f, mTrailProgress - delta);
        // At a full trail the sky turns 20° per second. At progress 0.5 a 0.016 s frame adds 0.016
        // × 20 × 0.5 = 0.16°.
        mRotation += delta * TRAIL_SPEED * mTrailProgress;
        // Without a trail each star is a single point, so the vertex count drops from 12 per star
        // to 1.
        final int samples = mTrailProgress > 0f ? TRAIL_SAMPLES : 1;
        final float width = getWidth();
        final float height = getHeight();
        // Star distances scale with the diagonal. For a 1080 × 2400 view it is about 2632 px, so a
        // star at 0.9 lies about 2369 px from the centre, far off screen, and GL clips it.
        final float radiusScale = (float) Math.hypot(width, height);
        int index = 0;
        for (int i = 0; i < mStarsAmount; i++) {
            final float radius = mStars[i * 4] * radiusScale;
            // Brightness swings between 0.5 and 1.0 with a period of π seconds. Adding i offsets
            // each star's phase so they do not pulse together.
            final float twinkle = 0.75f + 0.25f * (float) Math.sin(mTime * 2f + i);
            for (int k = 0; k < samples; k++) {
                // Sample k trails the head by 90° × progress × k / 12. At a full trail the last
                // sample (k = 11) is 82.5° behind.
                final float angle = mStars[i * 4 + 1] + mRotation - TRAIL_SPAN * mTrailProgress * k / TRAIL_SAMPLES;
                final float x = mCenter.x * width + radius * MathUtils.cosDeg(angle);
                final float y = mCenter.y * height + radius * MathUtils.sinDeg(angle);
                // Pixels to clip space: x from 0..width becomes -1..1, and y is flipped, so pixel
                // row 0 becomes 1.
                mVertexData[index++] = x / width * 2f - 1f;
                mVertexData[index++] = 1f - y / height * 2f;
                mVertexData[index++] = mStars[i * 4 + 2] * mDpiScale;
                // Alpha falls linearly along the trail, from the head's full value down to 1/12 of
                // it at the last sample.
                mVertexData[index++] = mStars[i * 4 + 3] * twinkle * (1f - (float) k / samples);
            }
        }
        return index / FLOATS_PER_VERTEX;
    }

    public void render(float delta, TextureBinder textureBinder) {
        final int count = update(delta);
        // Only the part of the array filled this frame is uploaded.
        mVertices.setVertices(mVertexData, 0, count * FLOATS_PER_VERTEX);
        GLES20.glViewport(0, mViewportY, getWidth(), getHeight());
        mProgram.begin();
        mProgram.setUniformf("u_alpha", mAlpha);
        mVertices.bind(mProgram);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count);
        mVertices.unbind(mProgram);
        mProgram.end();
        // Puts the viewport back at the origin so later draws in the same frame do not inherit the
        // offset.
        GLES20.glViewport(0, 0, getWidth(), getHeight());
    }

    @Override
    public void dispose() {
        Dispose.dispose(mProgram);
        Dispose.dispose(mVertices);
    }
}
