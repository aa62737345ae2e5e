/*
 * Spawns count particles into a SandDustParticlesSystem inside a box around a fixed center. Each
 * coordinate is center ± shift × a uniform value in [-1, 1). Every particle gets the shared time
 * and speed scale plus two random values in [0, 1). Center and shift are kept by reference, so
 * changes to those vectors move later spawns.
 */
package com.oplus.weathereffect.sandust;

import com.valberen.gdxlite.math.Vector3;

import java.util.Random;

public class SandDustParticleShooter {

    private final Vector3 mShift;
    private final Vector3 mCenter;
    private final Random mRandom = new Random();

    public SandDustParticleShooter(Vector3 center, Vector3 shift) {
        mCenter = center;
        mShift = shift;
    }

    public void addParticles(SandDustParticlesSystem ps, float time, float speedScale, int count) {
        float x, y, z;
        for (int i = 0; i < count; i++) {
            x = mCenter.x + mShift.x * (mRandom.nextFloat() * 2 - 1);
            y = mCenter.y - mShift.y * (mRandom.nextFloat() * 2 - 1);
            z = mCenter.z + mShift.z * (mRandom.nextFloat() * 2 - 1);
            ps.addParticle(new Vector3(x, y, z), time, speedScale,
                    mRandom.nextFloat(), mRandom.nextFloat());
        }
    }
}
