/*
 * Holds rain particles in a fixed-size ring buffer mirrored into a dynamic vertex buffer.
 * addParticle writes eleven floats into the next slot and uploads only that slot. draw renders the
 * live count as GL points. Once full, each new particle overwrites the oldest slot.
 */
package com.oplus.weathereffect.rain;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.utils.Disposable;

public class RainParticlesSystem implements Disposable {

    /**
     * CPU copy of all particle data, POSITION_STRIDE floats per particle, laid out in the same
     * order as the vertex attributes.
     */
    private final float[] particles;
    private final VertexBufferObject mVertices;
    private final int mMaxParticleCount;
    private int mCurrentParticleCount;
    /**
     * Slot to write next. It wraps to 0 at capacity, while mCurrentParticleCount stops at the
     * maximum.
     */
    private int mNextParticle;

    public RainParticlesSystem(int maxParticleCount) {
        particles = new float[maxParticleCount * POSITION_STRIDE];

        mVertices = new VertexBufferObject(true,
                particles.length,
                new VertexAttribute(3, "a_position"),
                new VertexAttribute(2, "a_velocity"),
                new VertexAttribute(2, "a_acc"),
                new VertexAttribute(1, "a_start"),
                new VertexAttribute(1, "a_size"),
                new VertexAttribute(1, "a_type"),
                new VertexAttribute(1, "a_random"));

        mVertices.setVertices(particles, 0, particles.length);

        mMaxParticleCount = maxParticleCount;
    }

    public void addParticle(Vector3 position, Vector2 velocityStart, Vector2 acc, float start, float size, int type) {
        final int offset = mNextParticle * POSITION_STRIDE;

        // With capacity 3, the fourth add writes slot 0 again and the count stays at 3.
        mNextParticle++;
        if (mCurrentParticleCount < mMaxParticleCount) {
            mCurrentParticleCount++;
        }
        if (mNextParticle == mMaxParticleCount) {
            mNextParticle = 0;
        }

        particles[offset] = position.x;
        particles[offset + 1] = position.y;
        particles[offset + 2] = position.z;

        particles[offset + 3] = velocityStart.x;
        particles[offset + 4] = velocityStart.y;

        particles[offset + 5] = acc.x;
        particles[offset + 6] = acc.y;

        particles[offset + 7] = start;

        particles[offset + 8] = size;

        particles[offset + 9] = type;

        // A per-particle random value for the a_random attribute.
        particles[offset + 10] = MathUtils.random();

        // Only this particle's floats are sent to the GPU, not the whole array.
        mVertices.updateVertices(offset, particles, offset, POSITION_STRIDE);
    }

    public void draw(ShaderProgram shaderProgram) {
        mVertices.bind(shaderProgram);
        // Draws slots 0 to count-1; before the buffer fills, these are exactly the slots written
        // so far.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mCurrentParticleCount);
        mVertices.unbind(shaderProgram);
    }

    @Override
    public void dispose() {
        mVertices.dispose();
    }

    /**
     * Eleven floats per particle: position 3, velocity 2, acceleration 2, plus start, size, type
     * and random at one each.
     */
    private static final int POSITION_STRIDE = 3 + 2 + 2 + 1 + 1 + 1 + 1;

}
