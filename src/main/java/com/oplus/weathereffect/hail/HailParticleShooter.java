/*
 * Spawns hail particles with randomized position, speed and direction and hands them to a
 * HailParticlesSystem.
 */
package com.oplus.weathereffect.hail;

import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;

class HailParticleShooter {


    private float mDegreeMin;
    private float mDegreeMax;
    private float mXMin;
    private float mXMax;

    HailParticleShooter(float degreeMin, float degreeMax, float XMin, float XMax) {
        this.mDegreeMin = degreeMin;
        this.mDegreeMax = degreeMax;
        this.mXMin = XMin;
        this.mXMax = XMax;
    }

    /**
     * 发射粒子，默认从屏幕上方发射
     * @param particlesSystem
     * @param particleNum
     */
    void addParticles(HailParticlesSystem particlesSystem, int particleNum, float xSpeedScale, float ySpeedScale){
        if (particlesSystem == null) {
            return;
        }
        // Each particle gets x in [mXMin, mXMax], a speed of 9–11, and a direction made by
        // rotating straight down by an angle in the degree range, then per-axis scaling. For
        // example, speed 10 with scales of 1.0 keeps magnitude 10, which addParticle later halves
        // to 5.
        for (int i = 0; i < particleNum; i++) {
            float x = MathUtils.random(mXMin, mXMax);
            float speed = MathUtils.random(9.0f, 11.0f);
            float angleDegree = MathUtils.random(mDegreeMin, mDegreeMax);
            Vector2 velocity = new Vector2(0, -1).rotate(angleDegree).scl(speed);
            velocity.scl(xSpeedScale, ySpeedScale);
            // A y of 1.0 is the opposite end from the ground line at -1.0 checked in
            // updateParticle. A null system returns early above.
            particlesSystem.addParticle(new Vector2(x,1.0f), velocity);
        }
    }
}
