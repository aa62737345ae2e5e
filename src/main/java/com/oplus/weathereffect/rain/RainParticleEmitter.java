/*
 * Spawns rain particles into a RainParticlesSystem. Each call creates the requested number of
 * particles around a center point with randomized position, direction, speed, size and type.
 * Particles near the front in z get their own size and speed scaling.
 */
package com.oplus.weathereffect.rain;

import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.math.Vector3;

import java.util.Random;

public class RainParticleEmitter {

    private Vector3 mCenter;
    private float mShiftX;
    private float mShiftZ;
    private float mDegree;
    private float mGravity;
    private float mSpeed;
    private float mSize;
    private float mSpeedRandom;
    private float mDegreeRandom;
    private float mCPSizeScale;
    private float mCPSpeedScale;
    private final Random random = new Random();
    private Random mRandom = new Random();

    RainParticleEmitter(Vector3 center, float shiftX, float shiftZ, float degree, float gravity,
                        float speed, float size, float speedRandom, float degreeRandom,
                        float cpSizeScale, float cpSpeedScale) {
        mCenter = center;
        mDegree = degree;
        mGravity = gravity;
        mShiftX = shiftX;
        mShiftZ = shiftZ;
        mSpeed = speed;
        mSize = size;
        mSpeedRandom = speedRandom;
        mDegreeRandom = degreeRandom;
        mCPSizeScale = cpSizeScale;
        mCPSpeedScale = cpSpeedScale;
    }

    /**
     * randRain is stored as each particle's start value; particleSize is the number of particles
     * to add, and zero adds none.
     */
    void addParticles(RainParticlesSystem rainParticlesSystem, float randRain, int particleSize) {
        for (int i = 0; i < particleSize; i++) {
            Vector3 pos = new Vector3(
                    mCenter.x + (mShiftX * (random.nextFloat() * 2f - 1f)),
                    mCenter.y,
                    mCenter.z + (mShiftZ * (random.nextFloat() * 2f - 1f)));
            // Straight down is rotated by -mDegree plus up to ±mDegreeRandom, normalized, then
            // scaled by speed times 1 to 1+mSpeedRandom. For example, a speed of 10 with a random
            // factor of 0.5 gives 10 to 15.
            Vector2 vel = new Vector2(0, -1).rotate(-mDegree + (mDegreeRandom * (random.nextFloat() * 2f - 1f))).
                    nor().scl(mSpeed * (1f + random.nextFloat() * mSpeedRandom));
            Vector2 acc = new Vector2(0, mGravity);
            float size = mSize;
            int type;
            // Particles whose z exceeds mShiftZ - 0.02 take the separate size and speed scales and
            // are always type 0.
            if (pos.z > mShiftZ - 0.02f) {
                size *= mCPSizeScale;
                vel.scl(mCPSpeedScale);
                type = 0;
            } else {
                // floor(r*2.5) yields 0 or 1 with 40% chance each and 2 with 20%.
                type = (int) Math.floor(mRandom.nextFloat() * 2.5);
                if (type == 6) {
                    size *= 2f;
                }
            }

            // The final size varies randomly between 0.6 and 1.4 times the computed size.
            size = (float) (size * (random.nextFloat() * 0.8 + 0.6f));
            rainParticlesSystem.addParticle(pos, vel, acc, randRain, size, type);
        }
    }
}
