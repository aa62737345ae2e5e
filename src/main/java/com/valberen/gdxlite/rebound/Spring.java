package com.valberen.gdxlite.rebound;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A damped spring pulling its current value toward its end value. The SpringSystem advances it in
 * fixed steps while it moves and tells its listeners on each update.
 */
public class Spring {
    private static final double STEP_SECONDS = 0.001;
    /**
     * A longer frame gap (a stall) is cut to this, so the spring does not jump.
     */
    private static final double MAX_DELTA_SECONDS = 0.064;
    private static final double REST_THRESHOLD = 0.005;

    private final SpringSystem mSpringSystem;
    private final CopyOnWriteArrayList<SpringListener> mListeners = new CopyOnWriteArrayList<>();
    private SpringConfig mConfig;
    private double mCurrentValue;
    private double mVelocity;
    private double mEndValue;
    private boolean mWasAtRest = true;

    Spring(SpringSystem springSystem) {
        mSpringSystem = springSystem;
    }

    public Spring setSpringConfig(SpringConfig config) {
        mConfig = config;
        return this;
    }

    public Spring addListener(SpringListener listener) {
        mListeners.add(listener);
        return this;
    }

    public double getCurrentValue() {
        return mCurrentValue;
    }

    public double getVelocity() {
        return mVelocity;
    }

    public double getEndValue() {
        return mEndValue;
    }

    /**
     * Puts the spring at rest on the value: end value and current value both become it.
     */
    public Spring setCurrentValue(double value) {
        mCurrentValue = value;
        mEndValue = value;
        mVelocity = 0;
        for (SpringListener listener : mListeners) {
            listener.onSpringUpdate(this);
        }
        return this;
    }

    /**
     * Sets the value the spring moves toward, and starts it moving.
     */
    public Spring setEndValue(double endValue) {
        if (mEndValue == endValue && isAtRest()) {
            return this;
        }
        mEndValue = endValue;
        mSpringSystem.activateSpring(this);
        return this;
    }

    public boolean isAtRest() {
        return Math.abs(mVelocity) <= REST_THRESHOLD
                && Math.abs(mEndValue - mCurrentValue) <= REST_THRESHOLD;
    }

    /**
     * Advances the spring by the given time and notifies the listeners. Returns false once it has
     * come to rest.
     */
    boolean advance(double deltaSeconds) {
        if (isAtRest() && mWasAtRest) {
            return false;
        }
        if (mWasAtRest) {
            mWasAtRest = false;
            for (SpringListener listener : mListeners) {
                listener.onSpringActivate(this);
            }
        }
        double remaining = Math.min(deltaSeconds, MAX_DELTA_SECONDS);
        while (remaining > 0) {
            final double step = Math.min(STEP_SECONDS, remaining);
            // Semi-implicit Euler: the new velocity moves the position.
            final double acceleration = mConfig.tension * (mEndValue - mCurrentValue)
                    - mConfig.friction * mVelocity;
            mVelocity += acceleration * step;
            mCurrentValue += mVelocity * step;
            remaining -= step;
        }
        final boolean atRest = isAtRest();
        if (atRest) {
            mCurrentValue = mEndValue;
            mVelocity = 0;
        }
        for (SpringListener listener : mListeners) {
            listener.onSpringUpdate(this);
        }
        if (atRest) {
            mWasAtRest = true;
            for (SpringListener listener : mListeners) {
                listener.onSpringAtRest(this);
            }
        }
        return !atRest;
    }

    public void destroy() {
        mListeners.clear();
        mSpringSystem.deregisterSpring(this);
    }
}
