/*
 * Keeps snow particles in a fixed-size ring of seven floats each, mirrored in a vertex buffer with
 * position, start time, size, alpha and random attributes. Once the ring is full, addParticle
 * overwrites the oldest slot and uploads only that particle. draw renders the live particles as GL
 * points.
 */
package com.oplus.weathereffect.snow;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.utils.Disposable;

public class SnowParticlesSystem implements Disposable {

    private final int mMaxParticleCount;
    private final VertexBufferObject mVertices;
    private final float[] mParticles;
    private int mCurrentParticleCount = 0;
    private int mNextParticle = 0;

    /**
     * 粒子系统构造
     *
     * @param limit 粒子预定义最大数目
     */
    public SnowParticlesSystem(int limit) {
        // Each particle takes seven floats, matching the attribute sizes below: 3 + 1 + 1 + 1 + 1.
        mParticles = new float[limit * 7];
        mVertices = new VertexBufferObject(true, mParticles.length,
                new VertexAttribute(3, "a_position"),
                new VertexAttribute(1, "a_start"),
                new VertexAttribute(1, "a_size"),
                new VertexAttribute(1, "a_alpha"),
                new VertexAttribute(1, "a_random")
        );
        // Fills the whole buffer once, so later adds only need to update seven-float ranges.
        mVertices.setVertices(mParticles, 0, mParticles.length);
        mMaxParticleCount = limit;
    }

    /**
     * 在指定位置添加一个粒子
     *
     * @param pos     pos
     * @param time    time
     * @param size    size
     * @param alpha   alpha
     * @param randoms randoms
     */
    public void addParticle(Vector3 pos, float time, float size, float alpha, float randoms) {
        int index = mNextParticle;
        final float[] tmpParticles = this.mParticles;
        mNextParticle++;
        // The count grows to the limit and then stays there, while the write slot wraps: with a
        // limit of 3, the fourth particle overwrites slot 0.
        if (mCurrentParticleCount < mMaxParticleCount) {
            mCurrentParticleCount++;
        }
        if (mNextParticle >= mMaxParticleCount) {
            mNextParticle = 0;
        }
        index *= 7;
        tmpParticles[index++] = pos.x;
        tmpParticles[index++] = pos.y;
        tmpParticles[index++] = pos.z;
        tmpParticles[index++] = time;
        tmpParticles[index++] = size;
        tmpParticles[index++] = alpha;
        tmpParticles[index++] = randoms;
        // After the seven writes, index points past the particle, so index - 7 is its start; slot
        // 2, for example, uploads floats 14 to 20.
        mVertices.updateVertices(index - 7, tmpParticles, index - 7, 7);
    }

    /**
     * 渲染粒子系统
     *
     * @param shader shader
     */
    public void draw(ShaderProgram shader) {
        mVertices.bind(shader);
        // Drawing from 0 covers exactly the filled slots, because slots fill from 0 upward before
        // the ring wraps.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mCurrentParticleCount);
        mVertices.unbind(shader);
    }

    @Override
    public void dispose() {
        mVertices.dispose();
    }
}
