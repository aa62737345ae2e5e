/*
 * Renders snow as GL point particles, using a config chosen from snow type, wind level and fold
 * state. The constructor picks the config and builds the emitter and particle store. create loads
 * the shaders, texture and full-screen quad, and resize sets the camera and the reduced-size
 * framebuffers. updateUniforms stores the frame's time, alpha, time scale and viewport offset,
 * which render then reads. With blending enabled, render draws particles into a small offscreen
 * buffer over several sub-steps, merges each into a dual buffer and draws the result full screen;
 * otherwise it draws particles straight to the screen.
 */
package com.oplus.weathereffect.snow;

import android.opengl.GLES20;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.PhoneFoldState;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.camera.PerspectiveCamera;
import com.valberen.gdxlite.graphics.framebuffer.DualFrameBuffer;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class SnowSprite extends Sprite {

    /**
     * The camera sits slightly below and in front of the origin and looks at it; resize applies
     * this position each time.
     */
    private static final Vector3 CAMERA_POS = new Vector3(0f, -0.1f, 1.0f);
    private SnowParticleShooter mParticleEmitter;
    private SnowParticlesSystem mParticlesSystem;
    private ShaderProgram mSnowProgram;
    private PerspectiveCamera mCamera;
    private float mTime = 0.0f;
    private Texture mTextureDof;
    private float mAlpha = 1.0f;
    private float mTimeScale = 1.0f;
    private SnowConfig mSnowConfig;
    private DualFrameBuffer mSwapRenderPass;
    private FrameBuffer mRenderPass;
    private ShaderProgram mBlendProgram;
    private ShaderProgram mFinalProgram;
    private BackgroundVertices mBackgroundAnti;
    private float mParticleSizeScale = 1f;
    /**
     * Divisor from view size to offscreen buffer size; setParticleSizeScale sets it, and resize
     * and render read it.
     */
    private int mFboScaleFactor = 4;
    private final SnowType mSnowType;
    private AdditionInfo mAdditionInfo;
    /**
     * 0 for left wind and 1 otherwise. It is sent only to the final pass, so it matters only when
     * the config enables blending.
     */
    private float windDirectionMirrorValue;
    /**
     * Fractional particle count that render carries from one frame to the next.
     */
    private float mFrames;
    private int mViewPortY;

    /**
     * 雪效创建时，先计算出配置的最终参数信息
     *
     * @param snowType 雪的大小
     * @param info     附加信息
     */
    public SnowSprite(SnowType snowType, AdditionInfo info) {
        // A null type falls back to MIDDLE and null info to a default AdditionInfo, so
        // initSnowConfig always has both.
        mSnowType = snowType == null ? SnowType.MIDDLE : snowType;
        if (info == null) {
            info = new AdditionInfo();
        }
        this.mAdditionInfo = info;
        windDirectionMirrorValue = info.getWindDirection() == AdditionInfo.WindDirection.LEFTWIND ? 0.0f : 1.0f;
        initSnowConfig();
        mParticleEmitter = new SnowParticleShooter(mSnowConfig.mParticleEmitterPos, mSnowConfig.mShiftPos);
        // create releases this store and replaces it with a new one of the same size.
        mParticlesSystem = new SnowParticlesSystem(mSnowConfig.mParticleCount);
    }

    /**
     * 创建GL资源
     */
    public void create() {

        // Releasing first lets create run again without leaking. It also clears the framebuffers,
        // which only resize rebuilds, so resize must follow create before a blended render.
        releaseGLResources();
        mSnowProgram = new ShaderProgram("snow/snow.vert", "snow/snow.frag");
        mParticlesSystem = new SnowParticlesSystem(mSnowConfig.mParticleCount);
        mTextureDof = new Texture("particle_dof_blur.png");
        mBlendProgram = new ShaderProgram("base.vert", "snow/blend.frag");

        mFinalProgram = new ShaderProgram("base.vert", "snow/final.frag");
        mBackgroundAnti = new BackgroundVertices(true, true);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // 准备好摄像机
        mCamera = new PerspectiveCamera(90f, getWidth(), getHeight());
        // Near 0 and far 2 bound the depth range around the origin; far is also sent to the shader
        // as u_farClip.
        mCamera.near = 0.0f;
        mCamera.far = 2.0f;
        mCamera.position.set(CAMERA_POS);
        mCamera.lookAt(0.0f, 0.0f, 0.0f);
        mCamera.update();
        Dispose.dispose(mRenderPass);
        // Buffers are the view size divided by the factor, so 1080 by 2400 with factor 4 gives 270
        // by 600. The old buffers are disposed first on every resize.
        mRenderPass = new FrameBuffer(PixelFormat.RG_B8, width / mFboScaleFactor, height / mFboScaleFactor, false);
        Dispose.dispose(mSwapRenderPass);
        mSwapRenderPass = new DualFrameBuffer(PixelFormat.RG_B8, width / mFboScaleFactor, height / mFboScaleFactor,
                false);
    }

    /**
     * 更新基础Uniform
     *
     * @param time      time
     * @param alpha     alpha
     * @param timeScale timeScale
     * @param viewPortY viewPortY
     */
    public void updateUniforms(float time, float alpha, float timeScale, int viewPortY) {
        // Only stores values; render reads them, so call this before each render.
        mTime = time;
        mAlpha = alpha;
        mTimeScale = timeScale;
        mViewPortY = viewPortY;
    }

    /**
     * 根据雪的类型和风力风向初始化SnowConfig
     */
    public void initSnowConfig() {
        // FOLDED picks the plain configs and any other fold state picks the FOLDABLE_ ones. In
        // each group, snow types other than SLEET, MIDDLE and HEAVY take the light-snow row, and
        // wind levels other than MIDDLE and HEAVY take the light-wind entry.
        if (mAdditionInfo.getPhoneFoldState() == PhoneFoldState.FOLDED) {
            switch (mSnowType) {
                case SLEET:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mSnowConfig = SnowConfig.SLEET_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mSnowConfig = SnowConfig.SLEET_HEAVY_WIND;
                            break;
                        default:
                            mSnowConfig = SnowConfig.SLEET_LIGHT_WIND;
                            break;
                    }
                    break;
                case MIDDLE:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mSnowConfig = SnowConfig.MIDDLE_SNOW_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mSnowConfig = SnowConfig.MIDDLE_SNOW_HEAVY_WIND;
                            break;
                        default:
                            mSnowConfig = SnowConfig.MIDDLE_SNOW_LIGHT_WIND;
                            break;
                    }
                    break;
                case HEAVY:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mSnowConfig = SnowConfig.HEAVY_SNOW_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mSnowConfig = SnowConfig.HEAVY_SNOW_HEAVY_WIND;
                            break;
                        default:
                            mSnowConfig = SnowConfig.HEAVY_SNOW_LIGHT_WIND;
                            break;
                    }
                    break;
                default:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mSnowConfig = SnowConfig.LIGHT_SNOW_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mSnowConfig = SnowConfig.LIGHT_SNOW_HEAVY_WIND;
                            break;
                        default:
                            mSnowConfig = SnowConfig.LIGHT_SNOW_LIGHT_WIND;
                            break;
                    }
                    break;
            }
        } else {
            switch (mSnowType) {
                case SLEET:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mSnowConfig = SnowConfig.FOLDABLE_SLEET_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mSnowConfig = SnowConfig.FOLDABLE_SLEET_HEAVY_WIND;
                            break;
                        default:
                            mSnowConfig = SnowConfig.FOLDABLE_SLEET_LIGHT_WIND;
                            break;
                    }
                    break;
                case MIDDLE:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mSnowConfig = SnowConfig.FOLDABLE_MIDDLE_SNOW_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mSnowConfig = SnowConfig.FOLDABLE_MIDDLE_SNOW_HEAVY_WIND;
                            break;
                        default:
                            mSnowConfig = SnowConfig.FOLDABLE_MIDDLE_SNOW_LIGHT_WIND;
                            break;
                    }
                    break;
                case HEAVY:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mSnowConfig = SnowConfig.FOLDABLE_HEAVY_SNOW_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mSnowConfig = SnowConfig.FOLDABLE_HEAVY_SNOW_HEAVY_WIND;
                            break;
                        default:
                            mSnowConfig = SnowConfig.FOLDABLE_HEAVY_SNOW_LIGHT_WIND;
                            break;
                    }
                    break;
                default:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mSnowConfig = SnowConfig.FOLDABLE_LIGHT_SNOW_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mSnowConfig = SnowConfig.FOLDABLE_LIGHT_SNOW_HEAVY_WIND;
                            break;
                        default:
                            mSnowConfig = SnowConfig.FOLDABLE_LIGHT_SNOW_LIGHT_WIND;
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 渲染方法
     *
     * @param deltaTime    deltaTime
     * @param textureBinder textureBinder
     */
    public void render(float deltaTime, TextureBinder textureBinder) {
        // Rebuilds the emitter or the particle store from the current config if either is missing.
        if (mParticleEmitter == null) {
            mParticleEmitter = new SnowParticleShooter(mSnowConfig.mParticleEmitterPos, mSnowConfig.mShiftPos);
        }
        if (mParticlesSystem == null) {
            mParticlesSystem = new SnowParticlesSystem(mSnowConfig.mParticleCount);
        }
        // 弥补丢掉的frame，使得实际fps和mDensity保持稳定
        mFrames += mTimeScale;
        // Counts the whole particles owed so far, removes their share and keeps the remainder.
        // With density 2 and time scale 1, each frame yields 2 and mFrames returns to 0; a smaller
        // time scale, as during a long press, spawns fewer per frame.
        int genSnow = (int) (mFrames * mSnowConfig.mDensity);
        mFrames -= genSnow / mSnowConfig.mDensity;
        if (mSnowConfig.mEnableBlend) {
            // In this path, new particles are stamped one scaled frame ahead and added before
            // drawing; the direct path adds them after drawing, stamped with mTime.
            float timeNow = mTime + mTimeScale * deltaTime;
            float timeDelta = 0.0f;
            mParticleEmitter.addParticles(mParticlesSystem, timeNow, genSnow);
            int preFrames = mSnowConfig.mPiecesPerFrames - mSnowConfig.mInsertFrames;
            // Time is split into mPiecesPerFrames slices, and the slices not drawn are folded into
            // the first sub-step. With 4 pieces and 2 insert frames, the first step advances 3/4
            // of deltaTime and the second 1/4, so the loop still advances one full deltaTime,
            // scaled by mTimeScale.
            timeDelta += preFrames * deltaTime / mSnowConfig.mPiecesPerFrames;
            for (int i = 0; i < mSnowConfig.mInsertFrames; i++) {
                mRenderPass.begin();
                // Each sub-step clears the small buffer to opaque black and draws the particles
                // with premultiplied-alpha blending.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                textureBinder.begin();
                //  draw particles
                mSnowProgram.begin();
                mSnowProgram.setUniformf("u_enableBlend", mSnowConfig.mEnableBlend ? 1.0f : 0.0f);
                mSnowProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
                mSnowProgram.setUniformMatrix("u_viewTrans", mCamera.view);
                mSnowProgram.setUniformf("u_time", mTime);
                mSnowProgram.setUniformf("u_farClip", mCamera.far);
                // mAlpha is applied in the final pass, so the offscreen draw uses a fixed 2.0
                // here.
                mSnowProgram.setUniformf("u_finalAlpha", 2.0f);
                mSnowProgram.setUniformi("u_tex0", textureBinder.bind(mTextureDof));
                mSnowProgram.setUniformf("u_timeScale", mSnowConfig.mTimeScale);
                mSnowProgram.setUniformf("u_xToFace", mSnowConfig.mSpeed.x);
                mSnowProgram.setUniformf("u_velocity", mSnowConfig.mSpeed.y);
                mSnowProgram.setUniformf("u_zToFace", mSnowConfig.mSpeed.z);
                // Point sizes shrink by the same factor as the buffer, so scale 1 with factor 4
                // gives 0.25 and particles keep their size once the buffer is stretched full
                // screen.
                mSnowProgram.setUniformf("u_pointSizeScale", mParticleSizeScale / mFboScaleFactor);
                mParticlesSystem.draw(mSnowProgram);
                mSnowProgram.end();
                textureBinder.end();
                // 模糊Pass
                textureBinder.begin();
                // Ends the offscreen pass with a viewport matching the reduced buffer size.
                mRenderPass.end(0, 0, getWidth() / mFboScaleFactor, getHeight() / mFboScaleFactor);
                mSwapRenderPass.begin();
                GLES20.glDisable(GLES20.GL_BLEND);
                mBlendProgram.begin();
                // Merges the previous result, supplied by read(), with the new particle image into
                // the dual buffer. Blending is off so the shader output replaces the target.
                mBlendProgram.setUniformi("u_texLast", textureBinder.bind(mSwapRenderPass.read()));
                mBlendProgram.setUniformi("u_texNew", textureBinder.bind(mRenderPass.getColorBufferTexture()));
                mBackgroundAnti.draw(mBlendProgram);
                mBlendProgram.end();
                GLES20.glEnable(GLES20.GL_BLEND);
                mSwapRenderPass.end(0, 0, getWidth() / mFboScaleFactor, getHeight() / mFboScaleFactor);
                timeDelta += deltaTime / mSnowConfig.mPiecesPerFrames;
                // Advances the time used as u_time by the next sub-step; updateUniforms resets
                // mTime on the next frame.
                mTime += timeDelta * mTimeScale;
                timeDelta = 0.0f;
                textureBinder.begin();
            }
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // The final quad is drawn at the base class's vertical offset, and the viewport is
            // then reset to the origin.
            GLES20.glViewport(0, mViewPortY, getWidth(), getHeight());
            mFinalProgram.begin();
            mFinalProgram.setUniformi("u_tex0", textureBinder.bind(mSwapRenderPass.read()));
            mFinalProgram.setUniformf("u_needMirror", windDirectionMirrorValue);
            mFinalProgram.setUniformf("u_alpha", mAlpha);
            mBackgroundAnti.draw(mFinalProgram);
            mFinalProgram.end();
            GLES20.glViewport(0, 0, getWidth(), getHeight());
        } else {
            // Without blending, particles are drawn straight to the screen at the vertical offset,
            // with mAlpha and an unscaled point size.
            GLES20.glViewport(0, mViewPortY, getWidth(), getHeight());
            textureBinder.begin();
            //  draw particles
            mSnowProgram.begin();
            mSnowProgram.setUniformf("u_enableBlend", mSnowConfig.mEnableBlend ? 1.0f : 0.0f);
            mSnowProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
            mSnowProgram.setUniformMatrix("u_viewTrans", mCamera.view);
            mSnowProgram.setUniformf("u_time", mTime);
            mSnowProgram.setUniformf("u_farClip", mCamera.far);
            mSnowProgram.setUniformf("u_finalAlpha", mAlpha);
            mSnowProgram.setUniformi("u_tex0", textureBinder.bind(mTextureDof));
            mSnowProgram.setUniformf("u_timeScale", mSnowConfig.mTimeScale);
            mSnowProgram.setUniformf("u_xToFace", mSnowConfig.mSpeed.x);
            mSnowProgram.setUniformf("u_velocity", mSnowConfig.mSpeed.y);
            mSnowProgram.setUniformf("u_zToFace", mSnowConfig.mSpeed.z);
            mSnowProgram.setUniformf("u_pointSizeScale", mParticleSizeScale);
            mParticlesSystem.draw(mSnowProgram);
            mSnowProgram.end();
            textureBinder.end();
            mParticleEmitter.addParticles(mParticlesSystem, mTime, genSnow);
        }
        // 重新设置viewport
        GLES20.glViewport(0, 0, getWidth(), getHeight());
    }

    public void setParticleSizeScale(float scale) {
        mParticleSizeScale = scale;
        // Below half scale the buffers are only halved, so scale 0.4 gives factor 2. resize must
        // run afterwards for existing buffers to change size.
        if (scale < 0.5) {
            // 粒子缩放较小时减小FBO缩放倍数
            mFboScaleFactor = 2;
        } else {
            mFboScaleFactor = 4;
        }
    }

    private void releaseGLResources() {
        Dispose.dispose(mSnowProgram);
        Dispose.dispose(mTextureDof);
        Dispose.dispose(mParticlesSystem);
        Dispose.dispose(mRenderPass);
        mRenderPass = null;
        Dispose.dispose(mSwapRenderPass);
        mSwapRenderPass = null;
        Dispose.dispose(mBlendProgram);
        Dispose.dispose(mFinalProgram);
        Dispose.dispose(mBackgroundAnti);

    }

    @Override
    public void dispose() {
        // Releases the GL objects made by create and resize.
        releaseGLResources();
    }

}
