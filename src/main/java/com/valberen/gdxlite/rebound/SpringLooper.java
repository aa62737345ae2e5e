/*
 * Keeps reposting itself as a frame callback while its SpringSystem reports springs still moving,
 * and passes each frame the milliseconds since the last one. start and stop may run alongside
 * doFrame, so the flags and the time are handled under this object's lock. SpringSystem.loop runs
 * outside that lock.
 */
package com.valberen.gdxlite.rebound;

import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Drives a SpringSystem once per display frame through the Choreographer of the thread that
 * created it (the main thread for a view). It may be started from any thread.
 */
class SpringLooper implements Choreographer.FrameCallback {
    private final Choreographer mChoreographer = Choreographer.getInstance();
    private final SpringSystem mSpringSystem;
    private boolean mStarted;
    private long mLastTime;
    /**
     * Each start sets this and each frame clears it first. A start that arrives while loop runs
     * therefore keeps the callback alive even if loop then reports nothing moving.
     */
    private boolean mRestart;

    SpringLooper(SpringSystem springSystem) {
        mSpringSystem = springSystem;
    }

    synchronized void start() {
        mRestart = true;
        if (mStarted) {
            return;
        }
        mStarted = true;
        // The first frame measures its time from this call rather than from an old frame.
        mLastTime = SystemClock.uptimeMillis();
        mChoreographer.postFrameCallback(this);
    }

    synchronized void stop() {
        mStarted = false;
        mChoreographer.removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        final long elapsed;
        synchronized (this) {
            if (!mStarted) {
                return;
            }
            mRestart = false;
            final long now = SystemClock.uptimeMillis();
            elapsed = now - mLastTime;
            mLastTime = now;
        }
        if (mSpringSystem.loop(elapsed)) {
            synchronized (this) {
                if (mStarted) {
                    mChoreographer.postFrameCallback(this);
                }
            }
        } else {
            synchronized (this) {
                if (mStarted && mRestart) {
                    mChoreographer.removeFrameCallback(this);
                    mChoreographer.postFrameCallback(this);
                } else {
                    stop();
                }
            }
        }
    }
}
