package com.valberen.gdxlite.rebound;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Creates springs and advances the moving ones on each frame until all are at rest.
 */
public class SpringSystem {
    private final CopyOnWriteArraySet<Spring> mSprings = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<Spring> mActiveSprings = new CopyOnWriteArraySet<>();
    private final SpringLooper mLooper;

    private SpringSystem() {
        mLooper = new SpringLooper(this);
    }

    /**
     * Must be called on a thread with a Looper; the springs tick on that thread's frames.
     */
    public static SpringSystem create() {
        return new SpringSystem();
    }

    public Spring createSpring() {
        final Spring spring = new Spring(this);
        mSprings.add(spring);
        return spring;
    }

    void activateSpring(Spring spring) {
        if (mSprings.contains(spring)) {
            mActiveSprings.add(spring);
            mLooper.start();
        }
    }

    void deregisterSpring(Spring spring) {
        mSprings.remove(spring);
        mActiveSprings.remove(spring);
    }

    /**
     * Advances the active springs; returns whether any is still moving.
     */
    boolean loop(long elapsedMillis) {
        for (Spring spring : mActiveSprings) {
            mActiveSprings.remove(spring);
            if (spring.advance(elapsedMillis / 1000.0) && mSprings.contains(spring)) {
                mActiveSprings.add(spring);
            }
        }
        return !mActiveSprings.isEmpty();
    }
}
