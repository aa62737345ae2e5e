package com.oplus.weathereffect.sunny;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.utils.Dispose;

/**
 * A shooting star: after each shootStars() a bright head crosses the upper sky down to the left
 * in one second, drawn as a line strip that fades toward its tail.
 */
public class ShootingStarSprite extends Sprite {
    private static final int SAMPLES = 16;
    private static final int FLOATS_PER_VERTEX = 4;
    private static final float DURATION = 1f;

    private final float[] mVertexData = new float[SAMPLES * FLOATS_PER_VERTEX];
    private ShaderProgram mProgram;
    private VertexBufferObject mVertices;
    private float mAlpha = 1f;
    // Set on the main thread, taken on the render thread.
    private volatile boolean mShootPending;
    private float mStartTime = -1f;
    // Start point and travel, in clip coordinates.
    private float mStartX;
    private float mStartY;
    private float mTravelX;
    private float mTravelY;

    public void create() {
        mProgram = new ShaderProgram("sunny/star.vert", "sunny/star.frag");
        mVertices = new VertexBufferObject(false, mVertexData.length,
                new VertexAttribute(2, "a_position"),
                new VertexAttribute(1, "a_size"),
                new VertexAttribute(1, "a_alpha"));
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void shootStars() {
        mShootPending = true;
    }

    /**
     * Starts a pending shot and fills the vertices for the time; returns their count, 0 when no
     * star is flying.
     */
    int update(float time) {
        if (mShootPending) {
            mShootPending = false;
            mStartTime = time;
            mStartX = MathUtils.random(-0.2f, 0.9f);
            mStartY = MathUtils.random(0.5f, 0.9f);
            final float length = MathUtils.random(0.6f, 1.0f);
            mTravelX = -length * MathUtils.cosDeg(30f);
            mTravelY = -length * MathUtils.sinDeg(30f);
        }
        final float progress = mStartTime < 0f ? 1f : (time - mStartTime) / DURATION;
        if (progress < 0f || progress >= 1f) {
            return 0;
        }
        // The tail is a quarter of the travel; the whole star fades out over its flight.
        int index = 0;
        for (int k = 0; k < SAMPLES; k++) {
            final float t = Math.max(0f, progress - 0.25f * k / SAMPLES);
            mVertexData[index++] = mStartX + mTravelX * t;
            mVertexData[index++] = mStartY + mTravelY * t;
            mVertexData[index++] = 1f;
            mVertexData[index++] = (1f - (float) k / SAMPLES) * (1f - progress);
        }
        return SAMPLES;
    }

    public void render(float time, TextureBinder textureBinder) {
        final int count = update(time);
        if (count == 0) {
            return;
        }
        mVertices.setVertices(mVertexData, 0, count * FLOATS_PER_VERTEX);
        mProgram.begin();
        mProgram.setUniformf("u_alpha", mAlpha);
        mVertices.bind(mProgram);
        GLES20.glLineWidth(2f);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, count);
        mVertices.unbind(mProgram);
        mProgram.end();
    }

    @Override
    public void dispose() {
        Dispose.dispose(mProgram);
        Dispose.dispose(mVertices);
    }
}
