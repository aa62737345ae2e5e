/*
 * Draws a daytime sun flare in one full-screen shader pass: a sun, five circles on the line from
 * the sun to a circle end point, two hexagon textures and two rainbow layers. The presets come
 * from the time info: MORNING blends toward NOON, and NOON blends toward NIGHTFALL, by a gradient
 * percent. A spring holds the flare's horizontal position in about 0..1. Its listener rebuilds
 * every position through updatePosition, and renderContent uploads those positions as uniforms.
 * With no touch, the position drifts back and forth each frame. During a long press it follows the
 * finger, the frame rate rises to 60 and the strength animates from 0.82 to 1.0; on release the
 * animation reverses and the frame rate drops back after 600 ms.
 */
package com.oplus.weathereffect.sunny;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.TimeInfo;
import com.oplus.weathereffect.WERuntimeException;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.rebound.SimpleSpringListener;
import com.valberen.gdxlite.rebound.Spring;
import com.valberen.gdxlite.rebound.SpringConfig;
import com.valberen.gdxlite.utils.Dispose;

/**
 * 日间晴天天气的效果。
 */
public class SunnyDaytimeEffect extends WeatherEffect {

    private static final String TAG = "SunnyEggEffect";

    /**
     * Tension 60 and friction 20 set how fast and how bouncily the flare slides toward the finger
     * while mNeedPosAdsorb is set.
     */
    private static final SpringConfig DEFAULT_CONFIG =
            SpringConfig.fromOrigamiTensionAndFriction(60, 20);

    /**
     * These are fractions along the sun-to-end segment for circles 1 to 4. Circle 5 is drawn at
     * mCircleEndPosition itself, which is fraction 1.0.
     */
    private static final float[] CIRCLE_RELATIVE_POSITION
            = {.13f, .37f, .425f, .67f, 1.0f};
    /**
     * Rainbow A sits at 0.52 of the segment, scaled by mParticleScale. Rainbow B sits at -0.05,
     * just behind the sun on the side away from the end point.
     */
    private static final float[] RAINBOW_RELATIVE_POSITION
            = {.52f, -.05f};

    /**
     * 配置之间的渐变百分比
     */
    private float mGradientPercent;

    /**
     * 位置左右移动方向控制变量
     */
    private int mPositionDirection = 1;

    // backgound vertices
    private final BackgroundVertices mBackgroundAnti;

    // shaderprogram
    private final ShaderProgram mProgram;

    // texture binder
    private TextureBinder mTextureBinder;

    // texture
    private final Texture mTextureSun;
    private final Texture mTextureCircle;
    private final Texture mTextureHexagon1;
    private final Texture mTextureHexagon2;
    private final Texture mTextureRainbowA;
    private final Texture mTextureRainbowB;

    // 私有变量
    private float mStrength = .82f;
    /**
     * Returned by requiredFPS. It is 30 at rest, 60 while a long press is held, and set back to 30
     * by mFpsResetRunnable.
     */
    private int mFps = 30;

    // 动画
    private ValueAnimator mStartAnim;
    /**
     * Stays true from startAnim until the reverse animation ends, so repeated move events don't
     * restart the animator.
     */
    private boolean mIsEggAnimating = false;
    /**
     * Set on long-press down. While it is true, touch moves spring toward the finger instead of
     * jumping to it.
     */
    private boolean mNeedPosAdsorb = false;
    /**
     * Pauses the automatic left-right drift in renderContent.
     */
    private boolean mIsTouching = false;

    // 时间控制
    private AdditionInfo mAdditionInfo;
    /**
     * mConfig and mNextConfig are blended by mGradientPercent. Both are the same preset when there
     * is no time info.
     */
    private SunnyConfig mConfig;
    private SunnyConfig mNextConfig;

    // 位置信息
    private Vector2 mSunPosition;
    /**
     * Only the y parts of the two original positions matter, because updatePosition replaces x
     * with a value taken from the spring.
     */
    private Vector2 mSunOriginalPosition;
    private Vector2 mCircle1Position;
    private Vector2 mCircle2Position;
    private Vector2 mCircle3Position;
    private Vector2 mCircle4Position;
    private Vector2 mCircleEndPosition;
    private Vector2 mCircleEndOriginalPosition;
    private Vector2 mRainbowAPosition;
    private Vector2 mRainbowBPosition;
    /**
     * Both rotate fields are unit (cos, sin) pairs. B points opposite to A, half a turn further
     * round.
     */
    private Vector2 mRainbowARotate;
    private Vector2 mRainbowBRotate;

    // spring
    private Spring mPositionXSpring;

    // 深色模式变量
    private Boolean mIsDarkMode;

    /**
     * A null info is replaced by an empty AdditionInfo. initSpring throws WERuntimeException if
     * mWeatherSurfaceView is null.
     */
    public SunnyDaytimeEffect(WeatherEffectViewInterface wevi,
                              int renderWidth, int renderHeight,
                              SunnyConfig config, AdditionInfo info) {
        super(wevi, renderWidth, renderHeight);
        Debugger.d(TAG, "SunnyEggEffect created!");

        // Only the dark-mode flag is taken from config. The presets actually drawn are picked from
        // the time info, so MORNING or NIGHTFALL passed here behaves the same as NOON.
        mIsDarkMode = config == SunnyConfig.DARKMODE;

        if (info == null) {
            info = new AdditionInfo();
        }

        mAdditionInfo = info;
        // This must run before any frame. It sets both presets and a first set of positions
        // through updatePosition(0), so the position uniforms are never null.
        initSunnyConfig(info.getTimeInfo());

        mProgram = new ShaderProgram("base.vert", "sunny/sun_egg.frag");
        mBackgroundAnti = new BackgroundVertices(true, true);
        mTextureBinder = new DefaultTextureBinder(0, 6, 8);

        mTextureSun = new Texture("sunny/sun.webp");
        mTextureCircle = new Texture("sunny/Circle1.png");
        mTextureHexagon1 = new Texture("sunny/Hexagon1.png");
        mTextureHexagon2 = new Texture("sunny/Hexagon3.png");
        mTextureRainbowA = new Texture("sunny/RainbowAhead.png");
        mTextureRainbowB = new Texture("sunny/RainbowBehind.png");

        initTexture();
        // After this, every spring value change rebuilds the positions through the listener.
        initSpring();
        // Continuous rendering is needed because renderContent advances the drift on every frame.
        setContinuousRendering(true);

    }

    /**
     * 初始化sunny壁纸的配置
     *
     * @param info
     */
    private void initSunnyConfig(TimeInfo info) {
        // NOON pairs with NIGHTFALL, and anything else pairs with NOON. Example: MORNING to NOON
        // at percent 0.5 gives a sun position of (0.2+0.5*0.3, 0.65+0.5*0.35) = (0.35, 0.825).
        // Only the y value 0.825 is used after that.
        mConfig = getCurrentSunnyConfig(info);
        // Without time info, next equals current and the percent is 0, so every blend returns the
        // current preset unchanged.
        if (info == null) {
            mNextConfig = mConfig;
            mGradientPercent = 0;
        } else {
            switch (mConfig) {
                case NOON:
                    mNextConfig = SunnyConfig.NIGHTFALL;
                    mGradientPercent = info.getGradientPercent();
                    break;
                case MORNING:
                default:
                    mNextConfig = SunnyConfig.NOON;
                    mGradientPercent = info.getGradientPercent();
                    break;
            }
        }
        mSunOriginalPosition = computePosition(
                mConfig.mSunPosition,
                mNextConfig.mSunPosition,
                mGradientPercent);
        mCircleEndOriginalPosition = computePosition(
                mConfig.mCircleEndPosition,
                mNextConfig.mCircleEndPosition,
                mGradientPercent);
        // At k=0 the sun's x is 0.9 and the end's x is 0.8.
        updatePosition(0);
    }

    /**
     * 根据当前时间信息选择配置文件
     *
     * @param info
     * @return
     */
    private SunnyConfig getCurrentSunnyConfig(TimeInfo info) {
        // MORNING is returned only when a gradient is needed and the current time lies within
        // sunrise to sunrise+120, ends included. Example: with sunrise 360, a time of 400 gives
        // MORNING and a time of 481 gives NOON.
        if (info != null && info.needGradient()) {
            if (info.getCurrentTime() < info.getSunriseTime()
                    || info.getCurrentTime() > info.getSunriseTime() + 120) {
                return SunnyConfig.NOON;
            }
        } else {
            return SunnyConfig.NOON;
        }
        return SunnyConfig.MORNING;
    }

    @Override
    public void renderContent(float deltaTime) {
        // The originals are blended again on every frame. The new values reach the drawn positions
        // only when updatePosition next runs from the spring listener.
        mSunOriginalPosition = computePosition(
                mConfig.mSunPosition,
                mNextConfig.mSunPosition,
                mGradientPercent);
        mCircleEndOriginalPosition = computePosition(
                mConfig.mCircleEndPosition,
                mNextConfig.mCircleEndPosition,
                mGradientPercent);

        // Each strength is a linear blend, or the DARKMODE value outright in dark mode. Example:
        // circle 1 from MORNING to NOON at 0.5 gives 25+0.5*(20-25) = 22.5.
        float circle1Strength = computeStrength(
                mConfig.mCircle1StrengthAdd,
                mNextConfig.mCircle1StrengthAdd,
                SunnyConfig.DARKMODE.mCircle1StrengthAdd,
                mGradientPercent);
        float circle2Strength = computeStrength(
                mConfig.mCircle2StrengthAdd,
                mNextConfig.mCircle2StrengthAdd,
                SunnyConfig.DARKMODE.mCircle2StrengthAdd,
                mGradientPercent);
        float circle3Strength = computeStrength(
                mConfig.mCircle3StrengthAdd,
                mNextConfig.mCircle3StrengthAdd,
                SunnyConfig.DARKMODE.mCircle3StrengthAdd,
                mGradientPercent);
        float circle4Strength = computeStrength(
                mConfig.mCircle4StrengthAdd,
                mNextConfig.mCircle4StrengthAdd,
                SunnyConfig.DARKMODE.mCircle4StrengthAdd,
                mGradientPercent);
        float circle5Strength = computeStrength(
                mConfig.mCircle5StrengthAdd,
                mNextConfig.mCircle5StrengthAdd,
                SunnyConfig.DARKMODE.mCircle5StrengthAdd,
                mGradientPercent);
        float rainbowStrength = computeStrength(
                mConfig.mRainbowStrengthAdd,
                mNextConfig.mRainbowStrengthAdd,
                SunnyConfig.DARKMODE.mRainbowStrengthAdd,
                mGradientPercent);

        // The drift flips direction only after the value has passed beyond 1 or below 0, so it
        // overshoots slightly. A full sweep from 0 to 1 takes 50 units of accumulated deltaTime.
        if (!mIsTouching) {
            double position = mPositionXSpring.getCurrentValue();
            if (position > 1) {
                mPositionDirection = -1;
            }
            if (position < 0) {
                mPositionDirection = 1;
            }
            position += mPositionDirection * deltaTime / 50F; // 控制rainbow和circle移动的速度
            // If the spring rejects the value, the error is logged and the drift skips this frame.
            try {
                mPositionXSpring.setCurrentValue(position);
            } catch (IllegalArgumentException e) {
                Debugger.e(TAG, e.getMessage());
            }
        }

        // This blend gives src*(1-dst)+dst, a screen-style brightening. For inputs in 0..1 it
        // never goes above 1.
        GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_COLOR, GLES20.GL_ONE);

        mTextureBinder.begin();
        mProgram.begin();

        mProgram.setUniformf("u_alpha", getAlpha());

        // In power-save mode the scale is 1/mParticleScale. Otherwise it is 640/mDeviceDpi; for
        // example, 480 dpi gives about 1.333.
        if (mPowerSaveMode) {
            mProgram.setUniformf("u_dpiScale", 1f / mParticleScale);
        } else {
            mProgram.setUniformf("u_dpiScale", 640f / mDeviceDpi);
        }
        mProgram.setUniformf("u_strength", mStrength);

        mProgram.setUniformf("u_isDarkMode", mIsDarkMode ? 1f : 0f);
        mProgram.setUniformf("u_circle1StrengthAdd", circle1Strength);
        mProgram.setUniformf("u_circle2StrengthAdd", circle2Strength);
        mProgram.setUniformf("u_circle3StrengthAdd", circle3Strength);
        mProgram.setUniformf("u_circle4StrengthAdd", circle4Strength);
        mProgram.setUniformf("u_circle5StrengthAdd", circle5Strength);
        mProgram.setUniformf("u_rainbowStrengthAdd", rainbowStrength);
        mProgram.setUniformf("u_resolution", getWidth(), getHeight());

        // 纹理分辨率
        mProgram.setUniformf("u_sunWH", mTextureSun.getWidth(), mTextureSun.getHeight());
        mProgram.setUniformf("u_circleWH", mTextureCircle.getWidth(), mTextureCircle.getHeight());
        mProgram.setUniformf("u_hexagon1WH", mTextureHexagon1.getWidth(), mTextureHexagon1.getHeight());
        mProgram.setUniformf("u_hexagon2WH", mTextureHexagon2.getWidth(), mTextureHexagon2.getHeight());
        mProgram.setUniformf("u_rainbowAWH", mTextureRainbowA.getWidth(), mTextureRainbowA.getHeight());
        mProgram.setUniformf("u_rainbowBWH", mTextureRainbowB.getWidth(), mTextureRainbowB.getHeight());

        // 位置信息
        mProgram.setUniformf("u_sunPosition", mSunPosition);
        mProgram.setUniformf("u_circle1Position", mCircle1Position);
        mProgram.setUniformf("u_circle2Position", mCircle2Position);
        mProgram.setUniformf("u_circle3Position", mCircle3Position);
        mProgram.setUniformf("u_circle4Position", mCircle4Position);
        mProgram.setUniformf("u_circle5Position", mCircleEndPosition);
        mProgram.setUniformf("u_rainbowAPosition", mRainbowAPosition);
        mProgram.setUniformf("u_rainbowBPosition", mRainbowBPosition);
        mProgram.setUniformf("u_rainbowARotate", mRainbowARotate);
        mProgram.setUniformf("u_rainbowBRotate", mRainbowBRotate);
        // In power-save mode this is 0.7/mParticleScale; otherwise it is 1.
        if (mPowerSaveMode) {
            mProgram.setUniformf("u_particleScaleInverse", 0.7f / mParticleScale);
        } else {
            mProgram.setUniformf("u_particleScaleInverse", 1f);
        }
        // 纹理绑定
        mProgram.setUniformi("u_texSun", mTextureBinder.bind(mTextureSun));
        mProgram.setUniformi("u_texCircle", mTextureBinder.bind(mTextureCircle));
        mProgram.setUniformi("u_texHexagon1", mTextureBinder.bind(mTextureHexagon1));
        mProgram.setUniformi("u_texHexagon2", mTextureBinder.bind(mTextureHexagon2));
        mProgram.setUniformi("u_texRainbowA", mTextureBinder.bind(mTextureRainbowA));
        mProgram.setUniformi("u_texRainbowB", mTextureBinder.bind(mTextureRainbowB));

        // 渲染
        mBackgroundAnti.draw(mProgram);
        mProgram.end();
        // The standard alpha blend is restored so later drawing is not brightened.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mTextureBinder.end();
    }

    @Override
    public int requiredFPS() {
        return mFps;
    }

    @Override
    public void onLongTouchDown() {
        // Cancels any pending frame-rate reset so 60 fps holds for the whole press. Setting adsorb
        // makes the first moves slide instead of jump.
        super.onLongTouchDown();
        mNeedPosAdsorb = true;
        mIsTouching = true;
        // 取消重设FPS的任务
        if (mWeatherSurfaceView != null) {
            mWeatherSurfaceView.removeCallbacks(mFpsResetRunnable);
        }
        // 提高fps
        mFps = 60;
    }

    @Override
    public void onLongTouchMove(float x, float y, float oldX, float oldY) {
        // The position is updated on every move. The strength animation starts only once per press
        // because of mIsEggAnimating.
        processTouchEventMove(x, y);
        if (mIsEggAnimating) {
            return;
        }
        startAnim();
    }

    @Override
    public void onLongTouchUp() {
        // Drift resumes right away, the strength reverses, and mFps goes back to 30 600 ms later
        // unless another press cancels it.
        mIsTouching = false;
        if (mIsEggAnimating) {
            stopAnim();
        }
        if (mWeatherSurfaceView != null) {
            mWeatherSurfaceView.postDelayed(mFpsResetRunnable, 600);
        }
    }

    /**
     * 开始动画
     */
    private void startAnim() {
        Debugger.d(TAG, "Start sunny egg animation!");
        // A new animator is built only on the main thread. Its updates write mStrength, which
        // renderContent reads: 0.82 to 1.0 over 500 ms with ease-in-out.
        if (isMainThread()) {
            mStartAnim = ValueAnimator.ofFloat(.82f, 1.0f);
            mStartAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mStrength = (float) animation.getAnimatedValue();
                }
            });
            mStartAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            mStartAnim.setDuration(500);
        }
        mStartAnim.start();
        mIsEggAnimating = true;
    }

    /**
     * 结束动画
     */
    private void stopAnim() {
        Debugger.d(TAG, "Try to stop sunny egg animation!");
        // The animation plays back to 0.82 over 200 ms, and the end listener clears
        // mIsEggAnimating. Off the main thread nothing happens and the flag stays set.
        if (isMainThread() && mStartAnim != null) {
            mStartAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIsEggAnimating = false;
                    Debugger.d(TAG, "Sunny egg animation stopped.");
                }
            });
            mStartAnim.setDuration(200);
            mStartAnim.reverse();
        }
    }

    /**
     * 处理长按移动
     *
     * @param x1 当前点x
     * @param y1 当前点y
     */
    private void processTouchEventMove(float x1, float y1) {
        // The update is queued through postRunnable rather than applied here.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // The touch x is normalised by the width; for example, 540 on a 1080-wide view
                    // gives 0.5.
                    float position = x1 / SunnyDaytimeEffect.this.getWidth();
                    // While adsorbing, the spring's end value is moved so the flare glides toward
                    // the finger. Once it is within 0.01, later moves set the current value
                    // directly, so the flare tracks with no lag.
                    if (mNeedPosAdsorb) {
                        mPositionXSpring.setEndValue(position);
                        // 已足够接近触摸位置时不再需要吸附
                        if (MathUtils.isEqual(position,
                                (float) mPositionXSpring.getCurrentValue(), 0.01f)) {
                            mNeedPosAdsorb = false;
                        }
                    } else {
                        mPositionXSpring.setCurrentValue(position);
                    }
                } catch (IllegalArgumentException e) {
                    Debugger.e(TAG, e.getMessage());
                }
            }
        });
        // Asks for a frame so the queued update is drawn.
        mWeatherSurfaceView.requestRender(true);
    }

    /**
     * 初始化纹理信息
     */
    private void initTexture() {
        // Linear filtering smooths scaled sampling. Clamp-to-edge stops sampling near a border
        // from wrapping to the opposite edge.
        mTextureSun.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        mTextureSun.setWrap(Texture.TextureWrap.ClampToEdge,
                Texture.TextureWrap.ClampToEdge);
        mTextureCircle.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        mTextureCircle.setWrap(Texture.TextureWrap.ClampToEdge,
                Texture.TextureWrap.ClampToEdge);
        mTextureHexagon1.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        mTextureHexagon1.setWrap(Texture.TextureWrap.ClampToEdge,
                Texture.TextureWrap.ClampToEdge);
        mTextureHexagon2.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        mTextureHexagon2.setWrap(Texture.TextureWrap.ClampToEdge,
                Texture.TextureWrap.ClampToEdge);
        mTextureRainbowA.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        mTextureRainbowA.setWrap(Texture.TextureWrap.ClampToEdge,
                Texture.TextureWrap.ClampToEdge);
        mTextureRainbowB.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        mTextureRainbowB.setWrap(Texture.TextureWrap.ClampToEdge,
                Texture.TextureWrap.ClampToEdge);
    }

    /**
     * 初始化弹簧
     */
    private void initSpring() {
        // spring init
        if (mWeatherSurfaceView == null) {
            throw new WERuntimeException("SunnyDaytimeEffect.mWeatherSurfaceView cannot be null.");
        }
        mPositionXSpring = mWeatherSurfaceView.getSpringSystem().createSpring();
        mPositionXSpring.setSpringConfig(DEFAULT_CONFIG);
        mPositionXSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                // Each spring step rebuilds every flare and rainbow position from the current
                // value.
                float currentValue = (float) mPositionXSpring.getCurrentValue();
                SunnyDaytimeEffect.this.updatePosition(currentValue);
            }
        });
    }

    /**
     * 销毁弹簧
     */
    private void destroySpring() {
        mPositionXSpring.destroy();
    }

    /**
     * k is the spring value, about 0..1. The sun's x is 0.9-0.37k and the end's x is 0.8-0.6k; the
     * y values come from the blended originals. Example: k=0.5 gives a sun x of 0.715 and an end x
     * of 0.5.
     */
    private void updatePosition(float k) {
        mSunPosition = computeSunPosition(mSunOriginalPosition, k);
        mCircleEndPosition = computeCirclePosition(mCircleEndOriginalPosition, k);
        mCircle1Position = computePosition(mSunPosition, mCircleEndPosition, CIRCLE_RELATIVE_POSITION[0]);
        mCircle2Position = computePosition(mSunPosition, mCircleEndPosition, CIRCLE_RELATIVE_POSITION[1]);
        mCircle3Position = computePosition(mSunPosition, mCircleEndPosition, CIRCLE_RELATIVE_POSITION[2]);
        mCircle4Position = computePosition(mSunPosition, mCircleEndPosition, CIRCLE_RELATIVE_POSITION[3]);
        mRainbowAPosition = computePosition(mSunPosition, mCircleEndPosition, RAINBOW_RELATIVE_POSITION[0] * mParticleScale);
        mRainbowBPosition = computePosition(mSunPosition, mCircleEndPosition, RAINBOW_RELATIVE_POSITION[1]);
        float rotate = 0;
        // This is the angle of the sun-to-end direction in pixels, converted from degrees to
        // radians below. Example: NOON at k=0 on a 1080x2400 view gives (-108, -840), about 262.7
        // degrees.
        rotate += computeRotate(mSunPosition, mCircleEndPosition);
        rotate = rotate * 3.1415925f / 180f;
        // Negating the angle and adding half a turn for B makes the two rainbow layers face
        // opposite ways along the flare line.
        mRainbowARotate = new Vector2(
                (float) Math.cos(-rotate),
                (float) Math.sin(-rotate));
        mRainbowBRotate = new Vector2(
                (float) Math.cos(-(rotate + 3.1415925f)),
                (float) Math.sin(-(rotate + 3.1415925f)));
    }

    private float computeRotate(Vector2 startPoint,
                                Vector2 endPoint) {
        // The copy keeps sub and scl from changing the caller's end point.
        Vector2 vector = new Vector2(endPoint);
        vector.sub(startPoint).scl(getWidth(), getHeight());
        return vector.angle();
    }

    private float computeStrength(float strength1, float strength2,
                                  float darkModeStrength, float k) {
        if (mIsDarkMode) {
            // 深色模式不需要计算渐变光晕强度
            return darkModeStrength;
        }
        // Linear blend: at k=0 it gives strength1, and at k=1 it gives strength2.
        return strength1 + k * (strength2 - strength1);
    }

    private Vector2 computePosition(Vector2 startPoint,
                                    Vector2 endPoint,
                                    float k) {
        return computePosition(startPoint, endPoint, k, k);
    }

    /**
     * The blend is done per axis and always returns a new vector, so the preset vectors are never
     * changed. A k outside 0..1 extrapolates; for example, -0.05 places rainbow B before the sun.
     */
    private Vector2 computePosition(Vector2 startPoint,
                                    Vector2 endPoint,
                                    float k1, float k2) {
        return new Vector2(
                startPoint.x + k1 * (endPoint.x - startPoint.x),
                startPoint.y + k2 * (endPoint.y - startPoint.y));
    }

    /**
     * The x value ignores original.x and depends only on the spring value.
     */
    private Vector2 computeSunPosition(Vector2 original, float k) {
        return new Vector2(
                0.9f - 0.37f * k,
                original.y);
    }

    private Vector2 computeCirclePosition(Vector2 original, float k) {
        return new Vector2(
                0.8f - 0.6f * k,
                original.y);
    }

    /**
     * 刷新FPS的Runnable
     */
    private Runnable mFpsResetRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops back to the resting rate once a press has ended.
            mFps = 30;
        }
    };

    @Override
    public void dispose() {
        // GL resources are freed first. On the main thread the animator is then ended, drawing
        // stops, and the spring is destroyed so its listener no longer updates positions.
        super.dispose();
        Debugger.d(TAG, "SunnyEggEffect disposed.");
        Dispose.dispose(mProgram);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mTextureSun);
        Dispose.dispose(mTextureCircle);
        Dispose.dispose(mTextureHexagon1);
        Dispose.dispose(mTextureHexagon2);
        Dispose.dispose(mTextureRainbowA);
        Dispose.dispose(mTextureRainbowB);
        if (isMainThread() && mStartAnim != null) {
            mStartAnim.end();
        }
        setContinuousRendering(false);
        destroySpring();
    }

}
