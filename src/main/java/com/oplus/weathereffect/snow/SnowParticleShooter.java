/*
 * Spawns snow particles into a SnowParticlesSystem at random points in a box around an emitter
 * center. Each particle gets random size, alpha and extra random values in [0, 1).
 */
package com.oplus.weathereffect.snow;

import com.valberen.gdxlite.math.Vector3;

import java.util.Random;

public class SnowParticleShooter {

    private final Vector3 mCenter;
    private final Vector3 mShift;
    private final Random random = new Random();
    private Random mRandom = new Random();

    /**
     * 雪粒子发射器
     *
     * @param emittCenter emittCenter
     * @param emitShift   emitShift
     */
    public SnowParticleShooter(Vector3 emittCenter, Vector3 emitShift) {
        // The vectors are kept by reference, not copied, so later changes to them move where new
        // particles appear.
        mCenter = emittCenter;
        mShift = emitShift;
    }

    /**
     * 向特定容器添加num个粒子
     *
     * @param systemWrapper systemWrapper
     * @param timeNow       timeNow
     * @param num           num
     */
    public void addParticles(SnowParticlesSystem systemWrapper, float timeNow, int num) {
        for (int i = 0; i < num; i++) {
            // Each axis varies uniformly by up to the shift either way: a center x of 0 and a
            // shift x of 2 give x in [-2, 2).
            float x = mCenter.x + mShift.x * (random.nextFloat() * 2 - 1);
            float y = mCenter.y - mShift.y * (random.nextFloat() * 2 - 1);
            float z = mCenter.z + mShift.z * (random.nextFloat() * 2 - 1);
            Vector3 pos = new Vector3(x, y, z);
            systemWrapper.addParticle(pos, timeNow, mRandom.nextFloat(), mRandom.nextFloat(), mRandom.nextFloat());
        }
    }

}
