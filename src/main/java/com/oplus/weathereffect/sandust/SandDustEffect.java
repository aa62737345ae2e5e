/*
 * Renders a sand and dust weather effect with continuous rendering at 60 fps. The constructor
 * chooses a wind preset from wind level and fold state, then builds three particle shooters
 * stacked at y -0.4, 0 and 0.4, plus a camera, programs and an eighth-size frame buffer. The
 * particle system is created by a runnable posted from initSandDustWindConfig(), and
 * renderContent() draws it, so that runnable must have run first. Each frame draws smoke into the
 * small buffer, blends it onto the screen, draws the particles, then adds new ones. mDrawTimes
 * counts frames and, in light wind, selects which shooter emits.
 */
package com.oplus.weathereffect.sandust;

import android.opengl.GLES20;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.Period;
import com.oplus.weathereffect.PhoneFoldState;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.camera.PerspectiveCamera;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class SandDustEffect extends WeatherEffect {

    private static final String TAG = "SandDustEffect";
    /**
     * Slightly off-axis camera position that looks at the origin, giving the particle field a
     * small tilt.
     */
    private static final Vector3 CAMERA_POS = new Vector3(0.08f, 0.08f, 1.28f);

    private TextureBinder mTextureBinder;
    private PerspectiveCamera mCamera;
    private SandDustParticlesSystem mParticlesSystem;
    private ShaderProgram mSmokeProgram, mSandDustProgram, mBgProgram;
    private BackgroundVertices mBackground, mBackgroundAnti;
    private Texture mTextureDof;
    /**
     * Smoke target at one eighth of each side by integer division, e.g. 1080×2400 becomes 135×300.
     */
    private FrameBuffer mFrameBuffer;
    /**
     * Set by switchDayNight() and sent to the smoke shader as u_daytime 1 or 0.
     */
    private boolean mIsDaytime = true;
    private SandDustParticleShooter[] mParticleEmitters;
    /**
     * Frame counter incremented at the start of each renderContent(). It is reset by the posted
     * runnable and at the end of each light-wind rotation.
     */
    private int mDrawTimes;
    private AdditionInfo mAdditionInfo;
    private SandDustWindConfig mSandDustWindConfig;

    public SandDustEffect(
            WeatherEffectViewInterface wevi, int w, int h, int period, AdditionInfo additionInfo) {
        super(wevi, w, h);
        Debugger.d(TAG, "SandDustEffect created!");
        // A null AdditionInfo falls back to a default instance, so the preset lookup never sees
        // null.
        mAdditionInfo = additionInfo == null ? new AdditionInfo() : additionInfo;
        // Must come before CENTERS is filled, since the centers read mShooterCenterX from the
        // chosen preset.
        initSandDustWindConfig();
        switchDayNight(period);

        // Three shooter centers share the preset's x and differ only in height.
        CENTERS = new Vector3[3];
        CENTERS[0] = new Vector3(mSandDustWindConfig.mShooterCenterX, -0.4f, 0f);
        CENTERS[1] = new Vector3(mSandDustWindConfig.mShooterCenterX, 0f, 0f);
        CENTERS[2] = new Vector3(mSandDustWindConfig.mShooterCenterX, 0.4f, 0f);
        mSmokeProgram = new ShaderProgram("sanddust/smoke.vert", "sanddust/smoke.frag");
        mSandDustProgram = new ShaderProgram("sanddust/sand_dust.vert", "sanddust/sand_dust.frag");
        mBgProgram = new ShaderProgram("base.vert", "sanddust/bg.frag");
        mTextureBinder = new DefaultTextureBinder(0, 6, 5);
        mTextureDof = new Texture("particle_dof_blur.png");
        mCamera = new PerspectiveCamera(90f, getWidth(), getHeight());
        mCamera.near = 0.1f;
        mCamera.far = 4f;
        mCamera.position.set(CAMERA_POS);
        mCamera.lookAt(0, 0, 0);
        mCamera.update();
        // Created once here at construction size; nothing in this class recreates it on a size
        // change.
        mFrameBuffer = new FrameBuffer(PixelFormat.RGBA_8888, getWidth() / 8, getHeight() / 8, false);
        mBackgroundAnti = new BackgroundVertices(true, true);
        mBackground = new BackgroundVertices(true, false);

        mParticleEmitters = new SandDustParticleShooter[CENTERS.length];
        for (int i = 0; i < mParticleEmitters.length; i++) {
            // SHIFTS is a field initializer, so it is already set when the constructor body
            // reaches this line. It has three entries, which must match CENTERS index for index.
            mParticleEmitters[i] = new SandDustParticleShooter(CENTERS[i], SHIFTS[i]);
        }
        // Turned back off in dispose().
        setContinuousRendering(true);
    }

    /**
     * Folded phones use the plain presets and every other fold state uses the FOLDABLE_ ones. Any
     * wind level other than HEAVY or MIDDLE falls to the light preset. The posted runnable
     * replaces the particle system with one of the preset's mMaxCount capacity, so particles
     * already on screen are dropped.
     */
    public void initSandDustWindConfig() {
        if (mAdditionInfo.getPhoneFoldState() == PhoneFoldState.FOLDED) {
            switch (mAdditionInfo.getWindLevel()) {
                case HEAVY:
                    mSandDustWindConfig = SandDustWindConfig.HEAVY;
                    break;
                case MIDDLE:
                    mSandDustWindConfig = SandDustWindConfig.MIDDLE;
                    break;
                default:
                    mSandDustWindConfig = SandDustWindConfig.LIGHT;
            }
        } else {
            switch (mAdditionInfo.getWindLevel()) {
                case HEAVY:
                    mSandDustWindConfig = SandDustWindConfig.FOLDABLE_HEAVY;
                    break;
                case MIDDLE:
                    mSandDustWindConfig = SandDustWindConfig.FOLDABLE_MIDDLE;
                    break;
                default:
                    mSandDustWindConfig = SandDustWindConfig.FOLDABLE_LIGHT;
            }
        }
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // 清空mParticleSystem，等待下一帧绘制
                mParticlesSystem = new SandDustParticlesSystem(mSandDustWindConfig.mMaxCount);
                // 因为mParticlesSystem会被重新创建，所以mDrawTimes要归零，保证第一帧是从第一个Emitter开始添加粒子的
                mDrawTimes = 0;
            }
        });
    }

    /**
     * Per-shooter random spawn half-extent, vertical only: ±0.25, ±0.3 and ±0.25 around each
     * center.
     */
    Vector3[] SHIFTS = new Vector3[] { new Vector3(0f, 0.25f, 0f), new Vector3(0f, 0.3f, 0f), new Vector3(0f, 0.25f, 0f) };
    Vector3[] CENTERS;

    /**
     * Order matters: the smoke buffer must be finished before it is bound for the background pass.
     * New particles are added after drawing, so they first appear on the next frame.
     */
    @Override
    public void renderContent(float dt) {
        // Incremented before addParticle(), so the first frame after a reset counts as 1 and uses
        // shooter 0.
        ++mDrawTimes;
        // 提供一次绑定纹理方法，然后就可以在多个program里面多次使用
        mTextureBinder.begin();
        // 在原分辨率/8的fbo上画背景
        mFrameBuffer.begin();
        // With blending off, the smoke pass writes its colors directly instead of mixing with what
        // the buffer held from the previous frame.
        GLES20.glDisable(GLES20.GL_BLEND);
        mSmokeProgram.begin();
        mSmokeProgram.setUniformf("u_speed", mSandDustWindConfig.mSmogSpeed);
        mSmokeProgram.setUniformf("u_time", getTime());
        // Multiplying by 1f forces float division, e.g. 1080/2400 gives 0.45 rather than 0.
        mSmokeProgram.setUniformf("u_aspect", 1f * getWidth() / getHeight());
        mSmokeProgram.setUniformi("u_daytime", mIsDaytime ? 1 : 0);
        mSmokeProgram.setUniformf("u_x_scale", mSandDustWindConfig.mSmogXScale);
        mSmokeProgram.setUniformf("u_y_scale", mSandDustWindConfig.mSmogYScale);
        mBackground.draw(mSmokeProgram);
        mSmokeProgram.end();
        // Restores the full-size viewport at the getViewportY() offset before drawing to the
        // screen.
        mFrameBuffer.end(0, getViewportY(), getWidth(), getHeight());

        // 其他画实际背景的program马上都要使用混合
        GLES20.glEnable(GLES20.GL_BLEND);

        mBgProgram.begin();
        // The eighth-size smoke texture is stretched over the full-screen quad and faded by the
        // effect's alpha.
        mBgProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mBgProgram.setUniformf("u_alpha", getAlpha());
        mBackgroundAnti.draw(mBgProgram);
        mBgProgram.end();

        // 开始画沙尘粒子
        mSandDustProgram.begin();
        // mParticleScale scales point size here and the per-frame particle count in addParticle().
        mSandDustProgram.setUniformf("u_pointSizeScale", mParticleScale);
        mSandDustProgram.setUniformf("u_sandSpeedX", mSandDustWindConfig.mSandSpeedX);
        mSandDustProgram.setUniformf("u_sandSpeedY", mSandDustWindConfig.mSandSpeedY);
        mSandDustProgram.setUniformf("u_disturbance", mSandDustWindConfig.mDisturbance);
        mSandDustProgram.setUniformf("u_time", getTime());
        mSandDustProgram.setUniformf("u_camZ", mCamera.position.z);
        mSandDustProgram.setUniformi("u_tex0", mTextureBinder.bind(mTextureDof));
        mSandDustProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        mSandDustProgram.setUniformMatrix("u_viewTrans", mCamera.view);
        mSandDustProgram.setUniformf("u_farClip", mCamera.far);
        mSandDustProgram.setUniformi("u_tex0", mTextureBinder.bind(mTextureDof));
        mSandDustProgram.setUniformf("u_finalAlpha", getAlpha());
        mParticlesSystem.draw(mSandDustProgram);
        mSandDustProgram.end();

        // 解绑纹理
        mTextureBinder.end();
        addParticle();
    }

    /**
     * Count is trunc(mDensity × mParticleScale), e.g. 10 × 0.75 gives 7, and it can be 0. Each
     * emitting shooter gets one random speed factor in [1 - s, 1 + s] with s = mSpeedRandomScaleX,
     * e.g. s 0.2 gives 0.8 to 1.2.
     */
    public void addParticle() {
        int count = (int) (mSandDustWindConfig.mDensity * mParticleScale);
        float speedScaleTimes = mSandDustWindConfig.mSpeedRandomScaleX;

        // 非轻风时所有发射器同时发射；轻风时按绘制次数轮流使用各发射器
        if (mSandDustWindConfig != SandDustWindConfig.LIGHT
                && mSandDustWindConfig != SandDustWindConfig.FOLDABLE_LIGHT) {
            for (int i = 0; i < mParticleEmitters.length; i++) {
                mParticleEmitters[i].addParticles(mParticlesSystem, getTime(),
                        MathUtils.random(1.0f - speedScaleTimes, 1 + speedScaleTimes), count);
            }
        } else {
            // With interval N = 30, frames 1–30 use shooter 0, 31–60 use shooter 1, and 61–89 use
            // shooter 2. Frame 90 emits nothing and resets the counter, so the cycle restarts at
            // shooter 0.
            if (mDrawTimes <= mSandDustWindConfig.mAddParticleInterval) {
                mParticleEmitters[0].addParticles(mParticlesSystem, getTime(),
                        MathUtils.random(1.0f - speedScaleTimes, 1 + speedScaleTimes), count);
            } else if (mDrawTimes <= 2 * mSandDustWindConfig.mAddParticleInterval) {
                mParticleEmitters[1].addParticles(mParticlesSystem, getTime(),
                        MathUtils.random(1.0f - speedScaleTimes, 1 + speedScaleTimes), count);
            } else if (mDrawTimes < 3 * mSandDustWindConfig.mAddParticleInterval) {
                mParticleEmitters[2].addParticles(mParticlesSystem, getTime(),
                        MathUtils.random(1.0f - speedScaleTimes, 1 + speedScaleTimes), count);
            } else {
                mDrawTimes = 0;
            }
        }
    }

    @Override
    public void switchDayNight(int period) {
        super.switchDayNight(period);
        // Keeps mIsDaytime in step with the period the base class receives.
        mIsDaytime = Period.isDaytime(period);
    }

    /**
     * Continuous rendering is turned off after the GL resources are freed, matching the setting
     * made in the constructor.
     */
    @Override
    public void dispose() {
        super.dispose();
        Debugger.d(TAG, "SandDustEffect disposed!");
        Dispose.dispose(mParticlesSystem);
        Dispose.dispose(mSandDustProgram);
        Dispose.dispose(mSmokeProgram);
        Dispose.dispose(mBgProgram);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mTextureDof);
        Dispose.dispose(mBackground);
        Dispose.dispose(mFrameBuffer);
        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        return 60;
    }
}
