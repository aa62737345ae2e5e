package com.oplus.weathereffect.sandust;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.utils.Disposable;

/**
 * Ring buffer of sand dust particles, kept in a vertex buffer and drawn as points.
 */
public class SandDustParticlesSystem implements Disposable {
    private final float[] mParticles;
    private final VertexBufferObject mVertices;

    private int mCurrentParticleCount;
    private final int mMaxParticleCount;
    private int mNextParticle;

    public SandDustParticlesSystem(int maxParticleCount) {
        // Each particle has 8 float data:
        // 3 for pos, 1 for start, 1 for speed random, 1 for alpha,
        // 1 for random, 1 for size
        mParticles = new float[maxParticleCount * 8];

        mVertices = new VertexBufferObject(true, mParticles.length,
                new VertexAttribute(3, "a_position"),
                new VertexAttribute(1, "a_start"),
                new VertexAttribute(1, "a_speed_random"),
                new VertexAttribute(1, "a_alpha"),
                new VertexAttribute(1, "a_random"),
                new VertexAttribute(1, "a_size"));
        mVertices.setVertices(mParticles, 0, mParticles.length);
        mMaxParticleCount = maxParticleCount;
    }

    public void addParticle(Vector3 position, float startY, float speed, float alpha, float colorId) {
        // The write offset is taken before the index wraps. With 1000 slots, slot 999 writes
        // floats 7992 to 7999 and the next call starts again at 0, replacing the oldest particle.
        final int particleBase = (mNextParticle++) * 8; // where to start writing
        // The count stops at the capacity, so once the ring is full every slot is drawn.
        if (mCurrentParticleCount < mMaxParticleCount) mCurrentParticleCount++;
        if (mNextParticle >= mMaxParticleCount) mNextParticle = 0; // overwrite existing particles instead of ignoring new ones if the max limit has been reached

        mParticles[particleBase] = position.x;
        mParticles[particleBase + 1] = position.y;
        mParticles[particleBase + 2] = position.z;
        mParticles[particleBase + 3] = startY;
        mParticles[particleBase + 4] = speed;
        mParticles[particleBase + 5] = alpha;
        mParticles[particleBase + 6] = colorId;
        // Below 0.07 the size is uniform in [0, 1). Otherwise random^12 keeps most particles tiny:
        // 0.8^12 is about 0.069.
        if (colorId < 0.07) {
            mParticles[particleBase + 7] = MathUtils.random();
        } else {
            mParticles[particleBase + 7] = (float) Math.pow(MathUtils.random(), 12);
        }

        // Only this particle's 8 floats are uploaded, not the whole array.
        mVertices.updateVertices(particleBase, mParticles, particleBase, 8);
    }

    public void draw(ShaderProgram shaderProgram) {
        mVertices.bind(shaderProgram);
        // Draws only the slots written so far. After a wrap, slot order no longer matches age.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mCurrentParticleCount);
        mVertices.unbind(shaderProgram);
    }

    @Override
    public void dispose() {
        mVertices.dispose();
    }
}
