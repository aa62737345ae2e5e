/*
 * Fixed-capacity hail particle store kept as seven floats per particle in a flat array mirrored
 * into a vertex buffer. addParticle writes into a ring slot and uploads only that slot.
 * updateParticle steps motion, bounces and gravity for all live particles and uploads the active
 * range, and draw issues one point draw over it. Once capacity is reached, new particles overwrite
 * the oldest.
 */
package com.oplus.weathereffect.hail;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.utils.Disposable;
import com.valberen.gdxlite.utils.Dispose;

public class HailParticlesSystem implements Disposable {


    /**
     * Capacity fixed at construction; the array and vertex buffer are sized to this value times
     * seven.
     */
    private final int mParticleCount;
    private VertexBufferObject mVertices;
    private final float[] mParticles;
    /**
     * Number of live slots, growing to mParticleCount and then staying there.
     */
    private int mCurrentParticleCount;
    /**
     * Ring write position that wraps to 0 at capacity.
     */
    private int mNextParticle;

    private float mCOR; // 恢复系数

    HailParticlesSystem(int count, float COR) {
        mParticleCount = count;
        //　( x y vx vy particleSize depth alpha )
        mParticles = new float[mParticleCount * 7];
        // Attribute widths 2+2+1+1+1 add up to the seven floats per particle, so the field order
        // in mParticles must match this list.
        mVertices = new VertexBufferObject(false, mParticles.length,
                new VertexAttribute(2, "a_position"),
                new VertexAttribute(2, "a_velocity"),
                new VertexAttribute(1, "a_size"),
                new VertexAttribute(1, "a_depth"),
                new VertexAttribute(1, "a_alpha")
                );
        mVertices.setVertices(mParticles, 0, mParticles.length);
        mCOR = COR;
    }

    void addParticle(Vector2 position, Vector2 velocity) {
        // The slot offset is taken before the cursor advances; for example, with capacity 3 the
        // fourth call writes slot 0 again.
        int particleIndex = mNextParticle * 7;
        // Scales the caller's vector in place, so the caller's velocity object is changed too.
        velocity.scl(0.5f); // 默认速度衰减至原来的一半
        mNextParticle++;
        if (mNextParticle >= mParticleCount) {
            mNextParticle = 0;
        }
        if (mCurrentParticleCount < mParticleCount) {
            mCurrentParticleCount++;
        }
        int index = particleIndex;
        // One random draw picks both the tier and the depth. Depth is its cube, so 0.5 gives 0.125
        // and 0.9 gives 0.729, pushing most particles toward small depth.
        float particleWeight = MathUtils.random(0, 1.0f);
        mParticles[index++] = position.x;
        mParticles[index++] = position.y;
        if (particleWeight < 0.6f) { // 60%小冰雹，粒子尺寸小，采用初速度
            mParticles[index++] = velocity.x;
            mParticles[index++] = velocity.y;
            mParticles[index++] = MathUtils.random(12.0f, 18.0f);
            float p = particleWeight * particleWeight * particleWeight;
            mParticles[index++] = p; // 粒子深度，幂函数分布
            mParticles[index] = MathUtils.random(0.1f, 0.25f);
        } else if (particleWeight < 0.95f) { // 35%中等大小的冰雹
            mParticles[index++] = velocity.x;
            mParticles[index++] = velocity.y;
            mParticles[index++] = MathUtils.random(15.0f, 45.0f);
            float p = particleWeight * particleWeight * particleWeight;
            mParticles[index++] = p; // 粒子深度，幂函数分布
            mParticles[index] = MathUtils.random(0.1f, 0.35f);
        } else { // 5%冰雹雨粒子，尺寸大，采用1.6倍初速度
            mParticles[index++] = velocity.x * 1.6f;
            mParticles[index++] = velocity.y * 1.6f;
            mParticles[index++] = MathUtils.random(60.0f, 80.0f);
            float p = particleWeight * particleWeight * particleWeight;
            mParticles[index++] = p; // 粒子深度，幂函数分布
            mParticles[index] = MathUtils.random(0.1f, 0.7f);
        }
        // Uploads only this particle's seven floats.
        mVertices.updateVertices(particleIndex, mParticles, particleIndex, 7);
    }

    void updateParticle(float delta) {
        for (int i = 0; i < mCurrentParticleCount; i++) {
            int index = i * 7;
            // Arguments are evaluated left to right, so index++ reads x then y here and vx then vy
            // on the next line.
            Vector2 nextPos = new Vector2(mParticles[index++], mParticles[index++]);
            Vector2 nextVel = new Vector2(mParticles[index++], mParticles[index++]);
            nextPos.add(nextVel.cpy().scl(delta));
            // Ground contact: below y -1, a downward velocity is reflected and damped. For
            // example, vy -4 with a factor of 0.35 and COR 1.0 becomes 1.4, and vx shrinks to
            // 60–70 percent.
            if (nextPos.y < -1.0f) {
                // 已落地且速度接近-1的粒子不再更新
                if (MathUtils.isEqual(nextVel.y, -1.0f, 0.05f)) {
                    // Skipping here leaves the stored position and velocity unchanged, so the
                    // particle stays where it last was.
                    continue;
                }
                if (nextVel.y < 0.0f) {
                    nextVel.y = -nextVel.y * MathUtils.random(0.25f,0.45f) * mCOR;
                    nextVel.x *= MathUtils.random(0.6f,0.7f);
                }
            }
            // Gravity of 20 units per second squared, applied after the bounce as a simple Euler
            // step.
            nextVel.y = nextVel.y - 20.0f * delta;
            index = i * 7;
            mParticles[index++] = nextPos.x;
            mParticles[index++] = nextPos.y;
            mParticles[index++] = nextVel.x;
            mParticles[index++] = nextVel.y;
        }
        // Only position and velocity are written back; size, depth and alpha keep their spawn
        // values.
        mVertices.updateVertices(0, mParticles, 0, mCurrentParticleCount * 7);
    }

    public void draw(ShaderProgram shaderProgram) {
        mVertices.bind(shaderProgram);
        // Draws one point per live particle; slots not yet filled fall outside the count.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mCurrentParticleCount);
        mVertices.unbind(shaderProgram);
    }

    @Override
    public void dispose() {
        Dispose.dispose(mVertices);
    }
}
