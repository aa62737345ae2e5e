/*
 * Abstract base for a rendered effect that keeps the surface size clamped to 1..5000, its aspect
 * ratio, and an accumulated, scaled time. render advances the time and derives one alpha from a
 * 1.5-unit fade-in, a timed fade-out, and the slide-up and animate factors. It then runs the
 * Runnables queued by other threads, and only after that calls the subclass's renderContent. The
 * hosting view supplies dpi and particle scale at construction, and a low scale shortens the
 * fade-out delay.
 */
package com.oplus.weathereffect;

import android.opengl.GLES20;
import android.os.Looper;

import com.oplus.weathereffect.controller.LongTouchListener;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.utils.Disposable;

import java.util.ArrayList;

public abstract class WeatherEffect implements LongTouchListener, Disposable {
    /**
     * Set to null by dispose, after which setContinuousRendering does nothing.
     */
    protected WeatherEffectViewInterface mWeatherSurfaceView;

    private int mWidth;
    private int mHeight;
    private float mAspect;
    private float mTime;
    private float mTimeScale = 1.0f;
    private int mViewportY = 0;
    protected int mDeviceDpi;
    protected float mParticleScale;
    private float mAlpha = 1.0f;
    private float mSlideUpAlpha = 1.0f;
    private float mAnimateAlpha = 1.0f;
    private OnWeatherEffectDisappearListener mListener;
    private boolean mFadingOut = false;
    private float mFadeOutDelay = 0;

    private final ArrayList<Runnable> mRunnablePool = new ArrayList<>();
    private final ArrayList<Runnable> mExecutedRunnablePool = new ArrayList<>();

    protected boolean mPowerSaveMode;

    public interface OnWeatherEffectDisappearListener{
        void onWeatherEffectDisappear();
    }

    /**
     * effectType and effectSubType are stored as width and height, and an out-of-range value is
     * logged and then clamped rather than rejected. The view must be non-null here because dpi and
     * scale are read from it. A particle scale below 0.5 turns on power-save mode, which cuts the
     * fade-out delay from 600 to 30 time units.
     */
    public WeatherEffect(WeatherEffectViewInterface weatherSurfaceView, int effectType, int effectSubType) {
        if (effectType < 1 || effectType > 5000) {
            Debugger.e("WeatherEffect", "constructor: width = " + effectType + ", out of range(1, 5000).");
        }
        if (effectSubType < 1 || effectSubType > 5000) {
            Debugger.e("WeatherEffect", "constructor: height = " + effectSubType + ", out of range(1, 5000).");
        }
        mWeatherSurfaceView = weatherSurfaceView;

        mWidth = MathUtils.clamp(effectType, 1, 5000);
        mHeight = MathUtils.clamp(effectSubType, 1, 5000);
        mAspect = (float) mWidth / mHeight;
        Debugger.d("WeatherEffect", "WeatherEffect created! width = " + mWidth
                + ", height = " + mHeight);
        mTime = 0;
        mDeviceDpi = mWeatherSurfaceView.getDeviceDpi();
        mParticleScale = mWeatherSurfaceView.getParticleScale();
        mPowerSaveMode = mParticleScale < 0.5f;
        mFadeOutDelay = mPowerSaveMode ? 30.0f : 600.0f;
    }

    void setOnWeatherEffectDisappearListener(OnWeatherEffectDisappearListener listener) {
        mListener = listener;
    }

    public void resize(int width, int height) {
        if (width < 1 || width > 5000) {
            Debugger.e("WeatherEffect", "resize: width = " + width + ", out of range(1, 5000).");
        }
        if (height < 1 || height > 5000) {
            Debugger.e("WeatherEffect", "resize: height = " + height + ", out of range(1, 5000).");
        }

        mWidth = MathUtils.clamp(width, 1, 5000);
        mHeight = MathUtils.clamp(height, 1, 5000);

        Debugger.d("WeatherEffect", "Resize WeatherEffect, width = " + mWidth
                + ", height = " + mHeight);

        mAspect = (float) mWidth / mHeight;
    }

    protected int getWidth() {
        return mWidth;
    }

    protected int getHeight() {
        return mHeight;
    }

    protected float getAspect() {
        return mAspect;
    }

    void resetTime() {
        mTime = 0;
    }

    protected float getTime() {
        return mTime;
    }

    protected void setTimeScale(float timeScale) {
        mTimeScale = timeScale;
    }

    protected float getTimeScale() {
        return mTimeScale;
    }

    void setViewportY(int y) {
        mViewportY = y;
    }

    protected int getViewportY() {
        return mViewportY;
    }

    public abstract void renderContent(float deltaTime);

    public void render(float deltaTime) {
        // Time advances by deltaTime times mTimeScale, so a scale of 0 freezes the fades.
        mTime += mTimeScale * deltaTime;
        // Fades in over 1.5 units; for example, mTime=0.75 gives 0.5.
        float tempAlpha = Math.max(0f, Math.min(1f, (mTime / 1.5f)));
        mFadingOut = mTime > (mFadeOutDelay - 0.5f);
        // Fades out over 1.5 units once mTime passes mFadeOutDelay. With a delay of 600,
        // mTime=600.75 gives (1.5-0.75)/1.5=0.5, and any time past 601.5 goes negative.
        tempAlpha = Math.min(tempAlpha, (1.5f - (mTime - mFadeOutDelay)) / 1.5f);
        // When the value is negative and a listener is set, the frame is skipped entirely, so
        // queued Runnables are not run. With no listener, alpha clamps to 0 and rendering goes on.
        if (tempAlpha < 0f && mListener != null) {
            mListener.onWeatherEffectDisappear();
            return;
        }
        tempAlpha = Math.max(0f, Math.min(1f, tempAlpha));
        mAlpha = mSlideUpAlpha * mAnimateAlpha * tempAlpha;
        executeAllRunnable();
        renderContent(deltaTime);
    }

    public abstract int requiredFPS();

    public float getAlpha() {
        return mAlpha;
    }

    protected void setContinuousRendering(boolean isContinuous) {
        if (mWeatherSurfaceView != null) {
            mWeatherSurfaceView.onContinuousRenderingChange(isContinuous);
        }
    }

    public void setAnimateAlpha(float alpha) {
        mAnimateAlpha = Math.min(Math.max(alpha, 0.0f), 1.0f);
    }

    public void setSlideUpAlpha(float alpha) {
        mSlideUpAlpha = Math.min(Math.max(alpha, 0.0f), 1.0f);
    }

    protected boolean isNeedBgEffect() {
        return true;
    }

    public void switchDayNight(int dayNightPeriod) {
    }

    @Override
    public void onLongTouchDown() {
    }

    @Override
    public void onLongTouchMove(float x, float y, float deltaX, float deltaY) {
    }

    @Override
    public void onLongTouchUp() {
    }

    public void postRunnable(Runnable runnable) {
        synchronized (mRunnablePool){
            mRunnablePool.add(runnable);
        }
    }

    /**
     * Checking the size without the lock is only a quick exit. The queue is copied and cleared
     * under the lock, and the copy is run outside it. Posting threads are therefore not blocked
     * while the Runnables execute, and anything posted during execution waits for the next call.
     */
    protected void executeAllRunnable(){
        if (mRunnablePool.size() == 0) {
            return;
        }
        synchronized (mRunnablePool) {
            mExecutedRunnablePool.clear();
            mExecutedRunnablePool.addAll(mRunnablePool);
            mRunnablePool.clear();
        }

        for (int i = 0; i < mExecutedRunnablePool.size(); i++) {
            mExecutedRunnablePool.get(i).run();
        }
    }

    public boolean isFadingOut(){
        return mFadingOut;
    }

    /**
     * Clears only the color buffer, using whatever clear color is currently set in GL state.
     */
    protected void glClearColor() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    protected boolean isMainThread() {
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        return mainThread == currentThread;
    }

    @Override
    public void dispose() {
        mWeatherSurfaceView = null;
    }

    public void pause() {
    }

    public void resume() {
    }

}
