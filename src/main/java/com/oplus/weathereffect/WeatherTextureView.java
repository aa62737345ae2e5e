package com.oplus.weathereffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oplus.weathereffect.background.BackgroundEffect;
import com.oplus.weathereffect.controller.LongTouchController;
import com.oplus.weathereffect.controller.LongTouchListener;
import com.oplus.weathereffect.fsm.FSMManager;
import com.valberen.gdxlite.GLTextureView;
import com.valberen.gdxlite.GdxLite;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.rebound.SpringSystem;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Texture view that renders the weather background effect and the
 * source and destination foreground effects.
 */
@SuppressWarnings ({"PMD.UseObjectForClearerAPI", "PMD.RedundantFieldInitializer",
        "PMD.CompareObjectsWithEquals"})
public class WeatherTextureView extends GLTextureView
        implements GLTextureView.Renderer, LongTouchListener, WeatherEffectViewInterface {

    private static final String TAG = "WeatherTextureView";

    // Guards state shared between the UI thread and the render thread; onDrawFrame reads its
    // per-frame snapshot under this lock.
    private final Object mSync = new Object();

    /**
     * The offset when slide up to second page.
     * Used to calculate the slide ratio when GL render.
     */
    private int mPageHeight;

    private BackgroundEffect mBackgroundEffect;

    /**
     * The foreground effects to show, taken from the effect helpers when rendering.
     */
    private WeatherEffect mSrcForeEffect;
    private WeatherEffect mDstForeEffect;
    private int mSrcHelperIndex = 0;
    private int mDstHelperIndex = 1;
    // Always two helpers. mSrcHelperIndex and mDstHelperIndex pick which one plays which role, so
    // swapping roles swaps the indices and moves no effects.
    private EffectHelper[] mEffectHelperList = new EffectHelper[] {new EffectHelper(), new EffectHelper()};
    public boolean mUseDstEffect = false;
    public int mSrcEffectType = 0;
    public int mDstEffectType = 0;
    public AdditionInfo mSrcAdditionInfo = new AdditionInfo();
    public AdditionInfo mDstAdditionInfo = new AdditionInfo();
    public float mWeatherUpdateAlpha = 1;
    private FSMManager mFSMManager;

    /**
     * Weather move up(to second page) transaction Y
     */
    private int mTransactionY;
    private ValueAnimator mPeriodChangeAnim;

    // Starts at 1 rather than 0 so sizes that are divided into or passed to the background are
    // never zero before onSurfaceChanged reports the real size.
    private int mWidth = 1;
    private int mHeight = 1;

    private boolean mInSecondPage;
    private boolean mIsDarkMode;

    private int mDeviceDpi = 640;
    private TFPSThrottler mFPSThrottler;

    /**
     * Whether continuous rendering is enabled.
     */
    private boolean mContinuousRendering;

    private SpringSystem mSpringSystem;

    /**
     * Offset scale for rendering, fixed at 1.
     */
    private final float mOffsetScale = 1f;

    /**
     * The weather view long touch controller.
     */
    private LongTouchController mLongTouchController;

    /**
     * A ratio to adjust the weather size.
     */
    private float mParticleScale = 1.0f;

    /**
     * last Delta time value.
     */
    protected float mDeltaTime = 0;

    /**
     * last frame time when render call.
     */
    protected long mLastFrameTime = System.nanoTime();
    public WeatherUpdateParams mParams;

    public void setEffectEnable(boolean enable) {
        EffectHelper.setEffectEnable(enable);
        if (!enable) {
            // The helpers are cleared through queueEvent so the clear runs with the renderer's
            // queued events and not on the caller's thread.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    for (EffectHelper effectHelper : mEffectHelperList) {
                        effectHelper.clear();
                    }
                }
            });
        }
    }

    public WeatherTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mParams = new WeatherUpdateParams();
        mDeviceDpi = context.getResources().getDisplayMetrics().densityDpi;
        init();
    }

    /**
     * init the variables.
     */
    private void init() {
        Debugger.d(TAG, "WeatherSurfaceView init.");

        /*
         * Set up the GL context and the renderer.
         */

        setEGLContextClientVersion(3);

        //keep the EGL context when paused.
        setPreserveEGLContextOnPause(true);

        setRenderer(this);

        // Render mode 0. Frames are asked for through requestRender, which forwards to
        // mFPSThrottler.
        setRenderMode(0);

        mPageHeight = getResources().getDimensionPixelSize(R.dimen.weather_page_inflate_view_no_nav_height);

        mFSMManager = new FSMManager(this);
        mLongTouchController = new LongTouchController(this, this);

        // Frame rate throttling
        mFPSThrottler = new TFPSThrottler();
        // Starts non-continuous. Continuous rendering is turned on only through
        // onContinuousRenderingChange.
        mFPSThrottler.setContinuousRendering(false);
        mContinuousRendering = false;
    }

    @Override
    public SpringSystem getSpringSystem() {
        return mSpringSystem;
    }

    public void setDarkMode(boolean darkMode) {
        mIsDarkMode = darkMode;
    }

    public void doWeatherUpdateAnim(int skyType, AdditionInfo skyAdditionInfo, int currentPageIndex) {
        Debugger.d(TAG, "doWeatherUpdateAnim(), weatherType: " + skyType + ", additionInfo" + skyAdditionInfo + ", pageIndex: " + currentPageIndex);
        // The target and the updating flag are set under mSync together with the state machine
        // update, so the render thread never sees half of a new target.
        synchronized (mSync) {
            mParams.mTargetEffect = skyType;
            mParams.mTargetInfo = skyAdditionInfo;
            mParams.mCurrentPageIndex = currentPageIndex;
            mParams.mIsUpdating = true;
            mFSMManager.update();
        }
        // Each helper is marked to replay before the render request, so the next frame restarts
        // the effects.
        for (EffectHelper effectHelper : mEffectHelperList) {
            effectHelper.setReplay();
        }
        requestRender(false);
    }

    @Override
    public boolean isDarkMode() {
        return mIsDarkMode;
    }

    @Override
    public void resetDeltaTime() {
        // The render clock base is reset, so the gap since the last frame is not counted as one
        // long delta.
        mLastFrameTime = SystemClock.elapsedRealtimeNanos();
    }

    public void setPageHeight(int offset) {
        mPageHeight = offset;
    }

    public int getPageHeight() {
        return mPageHeight;
    }

    @Override
    public void swapEffectHelperIndex() {
        Debugger.d(TAG, "swapEffectHelperIndex, srcIndex:" + mSrcHelperIndex + ", dstIndex:" + mDstHelperIndex);
        int tmp = mSrcHelperIndex;
        mSrcHelperIndex = mDstHelperIndex;
        mDstHelperIndex = tmp;
    }

    /**
     * Called when the surface is created or recreated.
     * <p>
     * Called when the rendering thread
     * starts and whenever the EGL context is lost. The EGL context will typically
     * be lost when the Android device awakes after going to sleep.
     * <p>
     * Since this method is called at the beginning of rendering, as well as
     * every time the EGL context is lost, this method is a convenient place to put
     * code to create resources that need to be created when the rendering
     * starts, and that need to be recreated when the EGL context is lost.
     * Textures are an example of a resource that you might want to create
     * here.
     * <p>
     * Note that when the EGL context is lost, all OpenGL resources associated
     * with that context will be automatically deleted. You do not need to call
     * the corresponding "glDelete" methods such as glDeleteTextures to
     * manually delete these lost resources.
     * <p>
     *
     * @param gl     the GL interface. Use <code>instanceof</code> to
     *               test if the interface supports GL11 or higher interfaces.
     * @param config the EGLConfig of the created surface. Can be used
     *               to create matching pbuffers.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Debugger.d(TAG, "onSurfaceCreated(), type: " + mSrcEffectType + " addition info: " + mSrcAdditionInfo);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // Size is reset to 1 because onSurfaceChanged follows with the real size. The background
        // is rebuilt at 1x1 and resized there.
        this.resetDeltaTime();

        mWidth = 1;
        mHeight = 1;
        createBackground();

        // when surface is created, clear old data
        for (EffectHelper effectHelper : mEffectHelperList) {
            effectHelper.clear();
        }
    }

    /**
     * Recreates the background effect and sets its source and destination textures.
     */
    private void createBackground() {
        Debugger.d(TAG, "createBackground()");

        //release old texture.
        if (mBackgroundEffect != null) {
            // The old background is disposed before it is replaced, so its textures are released
            // first.
            mBackgroundEffect.dispose();
        }

        mBackgroundEffect = new BackgroundEffect(this, mWidth, mHeight);
        final int srcPeriod = Period.getPeriod(mSrcAdditionInfo.getTimeInfo());
        final int srcTime = Period.checkDarkMode(srcPeriod, mIsDarkMode);
        final int dstPeriod = Period.getPeriod(mDstAdditionInfo.getTimeInfo());
        final int dstTime = Period.checkDarkMode(dstPeriod, mIsDarkMode);
        mBackgroundEffect.updateTextureSrc(mSrcEffectType, srcTime, mSrcAdditionInfo.getTimeInfo());
        mBackgroundEffect.updateTextureDst(mDstEffectType, dstTime, mDstAdditionInfo.getTimeInfo());
    }

    /**
     * Called when the surface changed size.
     * <p>
     * Called after the surface is created and whenever
     * the OpenGL ES surface size changes.
     * <p>
     * Typically you will set your viewport here. If your camera
     * is fixed then you could also set your projection matrix here:
     * <pre class="prettyprint">
     * void onSurfaceChanged(GL10 gl, int width, int height) {
     * gl.glViewport(0, 0, width, height);
     * // for a fixed camera, set the projection too
     * float ratio = (float) width / height;
     * gl.glMatrixMode(GL10.GL_PROJECTION);
     * gl.glLoadIdentity();
     * gl.glFrustumf(-ratio, ratio, -1, 1, 1, 10);
     * }
     * </pre>
     *
     * @param gl     the GL interface. Use <code>instanceof</code> to
     *               test if the interface supports GL11 or higher interfaces.
     * @param width  width in pixels
     * @param height height in pixels
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Debugger.d(TAG, "onSurfaceChanged(), type: " + mSrcEffectType + " addition info: " + mSrcAdditionInfo);

        this.resetDeltaTime();

        // Clamped to 1..5000. A zero width or height becomes 1, which keeps the viewport and
        // calculateParticleScale valid.
        mWidth = MathUtils.clamp(width, 1, 5000);
        mHeight = MathUtils.clamp(height, 1, 5000);

        Debugger.d(TAG, "offsetScale = " + mOffsetScale + " mPageHeight = " + mPageHeight + " mWidth = " + mWidth + " mHeight = " + mHeight);
        GLES20.glViewport(0, 0, mWidth, mHeight);

        calculateParticleScale();

        for (EffectHelper effectHelper : mEffectHelperList) {
            effectHelper.resize(mWidth, mHeight);
        }

        if (mBackgroundEffect != null) {
            mBackgroundEffect.resize(mWidth, mHeight);
        }
    }

    /**
     * Called to draw the current frame.
     * <p>
     * This method is responsible for drawing the current frame.
     * <p>
     * The implementation of this method typically looks like this:
     * <pre class="prettyprint">
     * void onDrawFrame(GL10 gl) {
     * gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
     * //... other gl calls to render the scene ...
     * checkGLError(gl);
     * }
     * </pre>
     *
     * @param gl the GL interface. Use <code>instanceof</code> to
     *           test if the interface supports GL11 or higher interfaces.
     */
    @Override
    public void onDrawFrame(GL10 gl) {

        long now = SystemClock.elapsedRealtimeNanos();

        // Delta in seconds, e.g. 16,666,667 ns gives about 0.0167 s.
        mDeltaTime = (now - mLastFrameTime) / 1000000000.0f;
        // A gap over 1.5 s, such as after a pause, becomes 0 so animations do not jump forward.
        mDeltaTime = mDeltaTime > 1.5f ? 0 : mDeltaTime;
        mLastFrameTime = now;

        int srcHelperIndex;
        int dstHelperIndex;
        int srcType;
        int dstType;
        AdditionInfo srcAdditionInfo;
        AdditionInfo dstAdditionInfo;
        float weatherUpdateAlpha;
        boolean useDstEffect;
        // Indices, types, infos and the crossfade alpha are all read in one lock, so this frame
        // uses one consistent set. The infos are cloned before use.
        synchronized (mSync) {
            srcHelperIndex = mSrcHelperIndex;
            dstHelperIndex = mDstHelperIndex;
            srcType = mSrcEffectType;
            dstType = mDstEffectType;
            srcAdditionInfo = mSrcAdditionInfo.clone();
            dstAdditionInfo = mDstAdditionInfo.clone();
            weatherUpdateAlpha = mWeatherUpdateAlpha;
            useDstEffect = mUseDstEffect;
        }

        final int srcPeriod = Period.getPeriod(srcAdditionInfo.getTimeInfo());
        final int srcTime = Period.checkDarkMode(srcPeriod, mIsDarkMode);
        final int dstPeriod = Period.getPeriod(dstAdditionInfo.getTimeInfo());
        final int dstTime = Period.checkDarkMode(dstPeriod, mIsDarkMode);

        mSrcForeEffect = getEffectHelperByIndex(srcHelperIndex).switchEffect(this, srcAdditionInfo, srcType, srcTime);
        if (useDstEffect) {
            mDstForeEffect = getEffectHelperByIndex(dstHelperIndex).switchEffect(this, dstAdditionInfo, dstType, dstTime);
        } else {
            // Runs once when the destination effect is dropped. Its helper is cleared and
            // continuous rendering is re-enabled.
            if (mDstForeEffect != null) {
                mDstForeEffect = null;
                getEffectHelperByIndex(dstHelperIndex).clear();
                onContinuousRenderingChange(true);
            }
        }
        mFPSThrottler.beginFrame();

        // Slide offset as a fraction of the page. A translation of -600 with a page height of 1200
        // gives -0.5, so slideUpAlpha is 0.5 and the clear alpha is 0.5. With no translation,
        // slideUpAlpha is 1 and the clear alpha is 0.
        final float offsetY = mTransactionY / 1.0f / mPageHeight;
        final float slideUpAlpha = offsetY + 1;

        // clear screen
        final float alpha = 1.0f - slideUpAlpha;
        glClearColor(srcType, srcTime, srcAdditionInfo,
                dstType, dstTime, dstAdditionInfo, weatherUpdateAlpha, alpha);

        // A missing source effect still counts as needing the background. A missing destination
        // effect does not.
        boolean isBackgroundEffectSrc = mSrcForeEffect == null || mSrcForeEffect.isNeedBgEffect();
        boolean isBackgroundEffectDst = mDstForeEffect != null && mDstForeEffect.isNeedBgEffect();

        // render the background first when either fore effect needs it.
        int requiredFPS;
        if (mBackgroundEffect != null && (isBackgroundEffectSrc || isBackgroundEffectDst)) {
            mBackgroundEffect.updateTextureSrc(srcType, srcTime, srcAdditionInfo.getTimeInfo());
            mBackgroundEffect.updateTextureDst(dstType, dstTime, dstAdditionInfo.getTimeInfo());
            // This offset is relative to the view height, not mPageHeight.
            mBackgroundEffect.setOffsetY(mTransactionY / (float) getHeight());
            mBackgroundEffect.setSlideUpAlpha(slideUpAlpha);
            mBackgroundEffect.setAnimateAlpha(weatherUpdateAlpha);
            mBackgroundEffect.render(mDeltaTime);
            // add the background FPS
            requiredFPS = mBackgroundEffect.requiredFPS();
        } else {
            // With no background drawn, the floor is 1 FPS. Each effect below can only raise it
            // through Math.max.
            requiredFPS = 1;
        }

        if (mSrcForeEffect != null) {
            mSrcForeEffect.setSlideUpAlpha(slideUpAlpha);
            mSrcForeEffect.setAnimateAlpha(weatherUpdateAlpha);

            // shift the viewport by the slide offset
            GLES20.glViewport(0, -mTransactionY, mWidth, mHeight);
            mSrcForeEffect.setViewportY(-mTransactionY);
            mSrcForeEffect.render(mDeltaTime);
            GLES20.glViewport(0, 0, mWidth, mHeight);

            requiredFPS = Math.max(requiredFPS, mSrcForeEffect.requiredFPS());
        }

        if (mDstForeEffect != null) {
            mDstForeEffect.setSlideUpAlpha(slideUpAlpha);
            // The destination uses the complement of the source alpha, so the two cross-fade: 1
            // shows only the source, 0 shows only the destination.
            mDstForeEffect.setAnimateAlpha(1 - weatherUpdateAlpha);
            GLES20.glViewport(0, -mTransactionY, mWidth, mHeight);
            mDstForeEffect.setViewportY(-mTransactionY);
            mDstForeEffect.render(mDeltaTime);
            GLES20.glViewport(0, 0, mWidth, mHeight);
            requiredFPS = Math.max(requiredFPS, mDstForeEffect.requiredFPS());
        }

        // Notify frame end
        mFPSThrottler.endFrame(requiredFPS);
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    public void release() {
        // Pauses first, then frees the helper effects and stops the throttler.
        onPause();
        for (EffectHelper effectHelper : mEffectHelperList) {
            effectHelper.clear();
        }
        if (mFPSThrottler != null) {
            mFPSThrottler.destroy();
        }
    }

    /**
     * Start view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Debugger.d(TAG, "onAttachedToWindow()");

        // GdxLite is set up on attach. The spring system lives from attach until detach, where it
        // is set to null.
        GdxLite.init(getContext());
        Debugger.registerLogSwitchObserver(getContext());
        mSpringSystem = SpringSystem.create();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Debugger.d(TAG, "onDetachedFromWindow()");

        release();

        mSpringSystem = null;
    }

    // Does nothing; delayTime is ignored.
    public void setDelayPause(float delayTime) {

    }

    @Override
    public void onPause() {
        super.onPause();
        Debugger.d(TAG, "onPause()");
        if (mFPSThrottler != null) {
            mFPSThrottler.pause();
        }
        if (mBackgroundEffect != null) {
            mBackgroundEffect.pause();
        }
        if (mSrcForeEffect != null) {
            mSrcForeEffect.pause();
        }
        if (mDstForeEffect != null) {
            mDstForeEffect.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Debugger.d(TAG, "onResume()");
        this.resetDeltaTime();
        if (mFPSThrottler != null) {
            // Only resumes and requests a frame when the throttler exists. The effects' time is
            // reset so they do not jump after the pause.
            mFPSThrottler.resume(this);
            requestRender(false);
        }
        if (mBackgroundEffect != null) {
            mBackgroundEffect.resume();
        }
        if (mSrcForeEffect != null) {
            mSrcForeEffect.resume();
            mSrcForeEffect.resetTime();
        }
        if (mDstForeEffect != null) {
            mDstForeEffect.resume();
            mDstForeEffect.resetTime();
        }
    }

    /**
     * whether show second fragment.
     * The view should be pause if show second fragment.
     *
     * @return true is show second fragment.
     */
    @Override
    public boolean ismInSecondPage() {
        return mInSecondPage;
    }

    /**
     * Set the view is in second page.
     * If set true, stops continuous rendering unless a page update is running.
     *
     * @param show the view show second page or not.
     */
    public void setInSecondPage(boolean show) {

        // Repeating the same value does nothing, so rendering is not toggled again.
        if (mInSecondPage == show) {
            return;
        }
        synchronized (mSync) {
            mInSecondPage = show;
        }
        Debugger.d(TAG, "setInSecondPage " + show);
        // While a page update runs, the rendering state is left unchanged.
        if (!mParams.mIsPageUpdate) {
            startStopRendering(!mInSecondPage);
        }
    }

    /**
     * start or stop continuous render.
     *
     * @param start the view start continuous render;
     *              Else will stop continuous render.
     * @hide
     */
    @Override
    public void startStopRendering(boolean start) {
        if (mFPSThrottler != null) {
            // Continuous only when the caller asks for it and the effects last asked for it
            // through onContinuousRenderingChange. Either one alone gives frames on request.
            mFPSThrottler.setContinuousRendering(start && mContinuousRendering);
        }
        // force a render.
        requestRender(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a controller, touches are not consumed.
        return mLongTouchController != null ? mLongTouchController.processTouchEvent(event) : false;
    }

    /**
     * The Callback when long touch view.
     */
    @Override
    public void onLongTouchDown() {
        Debugger.d(TAG, "onLongTouchDown()");
        // Long touches reach only the source effect, and only on the first page.
        if (!mInSecondPage && mSrcForeEffect != null) {
            mSrcForeEffect.onLongTouchDown();
        }
    }

    /**
     * Input action move on screen.
     *
     * @param clientX   x
     * @param clientY   y
     * @param lastClickX lastClickX-x < 0 means left
     * @param lastClickY lastClickY-y < 0 means up
     */
    @Override
    public void onLongTouchMove(float clientX, float clientY, float lastClickX, float lastClickY) {
        if (!mInSecondPage && mSrcForeEffect != null) {
            mSrcForeEffect.onLongTouchMove(clientX, clientY, lastClickX, lastClickY);
        }
    }

    /**
     * Input action ends, stop the effect.
     */
    @Override
    public void onLongTouchUp() {
        Debugger.d(TAG, "onLongTouchUp()");
        if (!mInSecondPage && mSrcForeEffect != null) {
            mSrcForeEffect.onLongTouchUp();
        }
    }

    @Override
    public void requestRender(boolean force) {
        if (mFPSThrottler != null) {
            mFPSThrottler.requestRendering(force);
        }
    }

    @Override
    public void startPeriodChangeAnim() {
        Debugger.d(TAG, "startPeriodChangeAnim()");
        // The animator is created once and reused. Each start runs the alpha from 1 to 0 over 500
        // ms.
        if (mPeriodChangeAnim == null) {
            mPeriodChangeAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            mPeriodChangeAnim.setDuration(500L);
            mPeriodChangeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animValue = (Float) animation.getAnimatedValue();
                    synchronized (mSync) {
                        mWeatherUpdateAlpha = 1 - animValue;
                    }
                    // Forced so every animation step is drawn.
                    requestRender(true);
                }
            });
            mPeriodChangeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Debugger.d(TAG, "onPeriodChangeAnimationStart()");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Debugger.d(TAG, "onPeriodChangeAnimationEnd()");
                    // When the fade ends, the update is marked finished and the state machine
                    // moves on under mSync.
                    synchronized (mSync) {
                        mParams.mIsUpdating = false;
                        mFSMManager.update();
                    }
                }
            });
        }
        mPeriodChangeAnim.start();
    }

    @Override
    public void setTranslationY(float translation) {
        // Stored for the GL slide instead of passed to super. The value is truncated to whole
        // pixels.
        mTransactionY = (int) translation;
    }

    @Override
    public void onContinuousRenderingChange(boolean continuous) {
        Debugger.d(TAG, "onContinuousRenderingChange: " + continuous);
        if (mFPSThrottler != null) {
            // Remembered so startStopRendering can bring continuous rendering back after a stop.
            mContinuousRendering = continuous;
            mFPSThrottler.setContinuousRendering(continuous);
            requestRender(false);
        }
    }

    private EffectHelper getEffectHelperByIndex(int index) {
        if (index >= 0 && index < mEffectHelperList.length) {
            return mEffectHelperList[index];
        }
        // Indices outside 0..1 give null.
        Debugger.d(TAG, "getEffectHelperByIndex, index out of range: " + index);
        return null;
    }

    @Override
    public int getDeviceDpi() {
        return mDeviceDpi;
    }

    @Override
    public float getParticleScale() {
        return mParticleScale;
    }

    @SuppressWarnings("unused")
    public void setSpringSystem(SpringSystem springSystem) {
        Debugger.d(TAG, "set SpringSystem");
        if (null != mSpringSystem) {
            Debugger.i(TAG, "SpringSystem has been created in view init, not need to set");
            return;
        }
        mSpringSystem = springSystem;
    }

    private void calculateParticleScale() {
        // Scaled against 1080x1920 by the tighter axis. For example, 720x1600 gives min(0.667,
        // 0.833) = 0.667. Values above 0.95, e.g. 1440x3200 giving 1.333, snap to 1, so the result
        // always falls in 0.2..0.95 or is exactly 1.
        mParticleScale = Math.min(mWidth / (float) 1080, mHeight / (float) 1920);
        if (mParticleScale > 0.95f) {
            mParticleScale = 1.0f;
        }
        mParticleScale = Math.max(mParticleScale, 0.2f);
        Debugger.d(TAG, "calculateParticleScale(), mParticleScale: " + mParticleScale);
    }

    private void glClearColor(int srcType, int srcTime, AdditionInfo srcAdditionInfo,
                              int dstType, int dstTime, AdditionInfo dstAdditionInfo,
                              float weatherUpdateAlpha, float alpha) {
        // Linear blend of the two clear colors. An alpha of 0.25 gives 0.75 destination plus 0.25
        // source.
        Vector3 srcClear = new Vector3(WeatherBgType.getWeatherClearColor(srcType, srcTime, srcAdditionInfo));
        Vector3 dstClear = new Vector3(WeatherBgType.getWeatherClearColor(dstType, dstTime, dstAdditionInfo));
        dstClear.scl(1 - weatherUpdateAlpha);
        srcClear.scl(weatherUpdateAlpha);
        dstClear.add(srcClear);
        // Only RGB is blended. The alpha comes from the slide state.
        GLES20.glClearColor(dstClear.x, dstClear.y, dstClear.z, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public int getDstEffectType() {
        return mDstEffectType;
    }

    @Override
    public void setDstEffectType(int type) {
        mDstEffectType = type;
    }

    @Override
    public void setDstAdditionInfo(AdditionInfo additionInfo) {
        mDstAdditionInfo = additionInfo;
    }

    @Override
    public AdditionInfo getDstAdditionInfo() {
        return mDstAdditionInfo;
    }

    @Override
    public void setWeatherUpdateAlpha(float alpha) {
        mWeatherUpdateAlpha = alpha;
    }

    @Override
    public WeatherUpdateParams getWeatherUpdateParams() {
        return mParams;
    }

    @Override
    public AdditionInfo getSrcAdditionInfo() {
        return mSrcAdditionInfo;
    }

    @Override
    public int getSrcEffectType() {
        return mSrcEffectType;
    }

    @Override
    public void setUseDstEffect(boolean useDstEffect) {
        mUseDstEffect = useDstEffect;
    }

    @Override
    public void setSrcEffectType(int srcEffectType) {
        mSrcEffectType = srcEffectType;
    }

    @Override
    public void setSrcAdditionInfo(AdditionInfo srcAdditionInfo) {
        mSrcAdditionInfo = srcAdditionInfo;
    }
}
