/*
 * Draws falling rain as a sprite in two passes. The constructor picks a fixed rain preset from
 * rain type, wind level and fold state, and builds the particle emitter from it. create() loads
 * the programs, particle system and textures, and resize() rebuilds the camera. create() and
 * resize() must both run before the first render(), because render() uses what they build. Each
 * render() draws the particles into an offscreen frame buffer, then draws that buffer's texture
 * over the target with a program that can mirror it. updateUniforms() feeds render() its time,
 * alpha, time scale and viewport offset.
 */
package com.oplus.weathereffect.rain;

import android.opengl.GLES20;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.PhoneFoldState;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.camera.PerspectiveCamera;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

/**
 * 下雨的默认精灵
 */
public class RainSprite extends Sprite {

    // 默认相机距离
    private static final Vector3 CAMERA_POS = new Vector3(0f, 0f, 0.8f);
    /**
     * Built in the constructor from mRainConfig; render() rebuilds it from the same preset only
     * when it is null.
     */
    private RainParticleEmitter mParticleEmitter;
    private RainParticlesSystem mParticlesSystem;

    private ShaderProgram mRainProgram;
    private ShaderProgram mFinalProgram;
    private PerspectiveCamera mCamera;
    private FrameBuffer mFrameBuffer;
    private BackgroundVertices mBackgroundAnti;
    /**
     * Bound in index order to the shader array u_tex[0], u_tex[1], u_tex[2] on every render().
     */
    private Texture[] mTextures = new Texture[3];
    /**
     * Vertical viewport offset that mFrameBuffer.end() restores after the offscreen pass.
     */
    private int mViewPortY;

    private float mTime = 0f;
    private float mAlpha = 1f;
    private float mTimeScale = 1f;
    /**
     * Read in two places: create() sizes the particle system with it, and render() scales the
     * per-frame particle count with it. setParticleSizeScale() also derives the frame buffer
     * divisor from it.
     */
    private float mParticleSizeScale = 1f;
    /**
     * Divisor for each side of the offscreen buffer: 1 gives full resolution, 2 gives half.
     */
    private int mFboScaleFactor = 2;
    /**
     * Running sum of drag steps; onLongTouchMove() turns it into the view direction's twist.
     */
    private float mDegree = 0f;
    /**
     * Clamped sum of drag steps. Moves stop being accepted once it passes +140 or -140, but the
     * last accepted step can overshoot.
     */
    private float mDeltaX = 0f;
    /**
     * 0 for LEFTWIND and 1 for any other direction, sent as u_needMirror in the final pass. It is
     * read only here, so it stays fixed for the sprite's lifetime.
     */
    private float windDirectionMirrorValue;

    private RainType mRainType;
    private AdditionInfo mAdditionInfo;
    private RainConfig mRainConfig;

    public RainSprite(RainType rainType, AdditionInfo additionInfo) {
        // Null inputs fall back to MIDDLE rain and a default AdditionInfo, so the lookups below
        // never see null.
        mRainType = rainType == null ? RainType.MIDDLE : rainType;
        mAdditionInfo = additionInfo == null ? new AdditionInfo() : additionInfo;
        windDirectionMirrorValue = mAdditionInfo.getWindDirection() == AdditionInfo.WindDirection.LEFTWIND ? 0.0f : 1.0f;
        // Must run before the emitter is built, because every emitter argument comes from
        // mRainConfig.
        initRainConfig();
        mParticleEmitter = new RainParticleEmitter(
                new Vector3(mRainConfig.mShooterX, 1.1f, 0f), mRainConfig.mShiftX, 0.2f,
                mRainConfig.mDegree, -0.1f, mRainConfig.mSpeed, mRainConfig.mParticleSize, mRainConfig.mSpeedRandom,
                mRainConfig.mDegreeRandom, mRainConfig.mCPSizeScale, mRainConfig.mCPSizeScale);
    }

    /**
     * Maps rain type × wind level to one of nine presets per fold branch. Any rain type other than
     * HEAVY or MIDDLE uses the light-rain row. Any wind level other than MIDDLE or HEAVY uses the
     * light-wind preset. For example, FOLDED, HEAVY rain and MIDDLE wind gives
     * HEAVY_RAIN_MIDDLE_WIND.
     */
    private void initRainConfig() {
        // 下雨还是要根据折叠状态分开处理的
        if (mAdditionInfo.getPhoneFoldState() == PhoneFoldState.FOLDED) {
            switch (mRainType) {
                case HEAVY:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mRainConfig = RainConfig.HEAVY_RAIN_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mRainConfig = RainConfig.HEAVY_RAIN_HEAVY_WIND;
                            break;
                        default:
                            mRainConfig = RainConfig.HEAVY_RAIN_LIGHT_WIND;
                            break;
                    }
                    break;
                case MIDDLE:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mRainConfig = RainConfig.MIDDLE_RAIN_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mRainConfig = RainConfig.MIDDLE_RAIN_HEAVY_WIND;
                            break;
                        default:
                            mRainConfig = RainConfig.MIDDLE_RAIN_LIGHT_WIND;
                            break;
                    }
                    break;
                default:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mRainConfig = RainConfig.LIGHT_RAIN_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mRainConfig = RainConfig.LIGHT_RAIN_HEAVY_WIND;
                            break;
                        default:
                            mRainConfig = RainConfig.LIGHT_RAIN_LIGHT_WIND;
                            break;
                    }
                    break;
            }
        } else {
            // Every fold state other than FOLDED lands here and takes the FOLDABLE_ presets.
            switch (mRainType) {
                case HEAVY:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mRainConfig = RainConfig.FOLDABLE_HEAVY_RAIN_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mRainConfig = RainConfig.FOLDABLE_HEAVY_RAIN_HEAVY_WIND;
                            break;
                        default:
                            mRainConfig = RainConfig.FOLDABLE_HEAVY_RAIN_LIGHT_WIND;
                            break;
                    }
                    break;
                case MIDDLE:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mRainConfig = RainConfig.FOLDABLE_MIDDLE_RAIN_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mRainConfig = RainConfig.FOLDABLE_MIDDLE_RAIN_HEAVY_WIND;
                            break;
                        default:
                            mRainConfig = RainConfig.FOLDABLE_MIDDLE_RAIN_LIGHT_WIND;
                            break;
                    }
                    break;
                default:
                    switch (mAdditionInfo.getWindLevel()) {
                        case MIDDLE:
                            mRainConfig = RainConfig.FOLDABLE_LIGHT_RAIN_MIDDLE_WIND;
                            break;
                        case HEAVY:
                            mRainConfig = RainConfig.FOLDABLE_LIGHT_RAIN_HEAVY_WIND;
                            break;
                        default:
                            mRainConfig = RainConfig.FOLDABLE_LIGHT_RAIN_LIGHT_WIND;
                            break;
                    }
                    break;
            }
        }
    }

    public void create() {
        mRainProgram = new ShaderProgram("rain/rain.vert", "rain/rain.frag");
        // Capacity is 3000 × (0.3 + 0.7 × scale), truncated: scale 1 gives 3000 and scale 0.5
        // gives 1950. Only a scale set before create() affects it.
        mParticlesSystem = new RainParticlesSystem(((int) (3000.0 * (0.3 + 0.7 * mParticleSizeScale))));
        mTextures[0] = new Texture("rain/rain_001.png");
        mTextures[1] = new Texture("rain/rain_blur0.png");
        mTextures[2] = new Texture("rain/rain_circle.png");
        // Only the first texture is set to linear filtering here; the other two keep the Texture
        // default.
        mTextures[0].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mFinalProgram = new ShaderProgram("base.vert", "rain/final.frag");
        mBackgroundAnti = new BackgroundVertices(true, true);
    }

    /**
     * Drops the frame buffer so the next render() recreates it at the new size. It also replaces
     * the camera, which discards any orbit applied by onLongTouchMove(); mDegree and mDeltaX keep
     * their values.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        Dispose.dispose(mFrameBuffer);
        mFrameBuffer = null;
        mCamera = new PerspectiveCamera(90f, getWidth(), getHeight());
        mCamera.near = 0.1f;
        mCamera.far = 4f;
        mCamera.position.set(CAMERA_POS);
        mCamera.lookAt(0, 0, 0);
        // update() recomputes combined and view, which render() sends as u_projViewTrans and
        // u_viewTrans.
        mCamera.update();
    }

    /**
     * Only stores values; render() reads them next frame. timeScale multiplies the number of
     * particles emitted per frame, and viewportY is used when the offscreen pass ends.
     */
    public void updateUniforms(float time, float finalAlpha, float timeScale, int viewportY) {
        mTime = time;
        mAlpha = finalAlpha;
        mTimeScale = timeScale;
        mViewPortY = viewportY;
    }

    public void render(float dt, TextureBinder textureBinder) {
        // Created lazily with the scale factor in effect at the first render, so a later
        // setParticleSizeScale() only takes effect after dispose() or resize() clears it. Factor 2 halves each
        // side, e.g. 1080×2400 → 540×1200.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(PixelFormat.RGBA_8888,
                    getWidth() / mFboScaleFactor, getHeight() / mFboScaleFactor, false);
        }
        if (mParticleEmitter == null) {
            mParticleEmitter = new RainParticleEmitter(
                    new Vector3(mRainConfig.mShooterX, 1.1f, 0f), mRainConfig.mShiftX, 0.2f,
                    mRainConfig.mDegree, -0.1f, mRainConfig.mSpeed, mRainConfig.mParticleSize, mRainConfig.mSpeedRandom,
                    mRainConfig.mDegreeRandom, mRainConfig.mCPSizeScale, mRainConfig.mCPSizeScale);
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending inside the buffer, which is cleared to transparent black
        // each frame so particles accumulate only over nothing.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mFrameBuffer.begin();
        GLES20.glClearColor(0, 0, 0, 0);
        // The particle system redraws its live particles every frame, so the buffer holds only the
        // current frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mRainProgram.begin();
        mRainProgram.setUniformMatrix("u_projViewTrans", mCamera.combined);
        mRainProgram.setUniformMatrix("u_viewTrans", mCamera.view);
        mRainProgram.setUniformf("u_time", mTime);
        mRainProgram.setUniformf("u_farClip", mCamera.far);
        mRainProgram.setUniformf("u_focalWidth", 0.3f);
        // Focus sits at the camera's z, which is 0.8 at the default position, with a focal width
        // of 0.3.
        mRainProgram.setUniformf("u_focalDistance", mCamera.position.z);
        mRainProgram.setUniformf("u_finalAlpha", mAlpha);
        for (int i = 0; i < mTextures.length; i++) {
            final String name = "u_tex[" + i + "]";
            mRainProgram.setUniformi(name, textureBinder.bind(mTextures[i]));
        }

        // Emits max(trunc(density × timeScale × sizeScale), 1) particles per frame. For example,
        // density 20, timeScale 0.5 and scale 1 give 10, and any product below 1 still gives 1.
        mParticleEmitter.addParticles(mParticlesSystem, mTime,
                Math.max((int) (mRainConfig.mDensity * mTimeScale * mParticleSizeScale), 1));
        mParticlesSystem.draw(mRainProgram);
        mRainProgram.end();
        // Ending the pass restores the viewport to the full sprite size at the mViewPortY offset
        // before compositing.
        mFrameBuffer.end(0, mViewPortY, getWidth(), getHeight());

        mFinalProgram.begin();
        GLES20.glEnable(GLES20.GL_BLEND);
        // The composite pass switches to straight-alpha blending, unlike the premultiplied pass
        // above.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The smaller buffer texture is stretched over the full background quad, which upscales it
        // when the divisor is 2.
        mFinalProgram.setUniformi("u_tex0", textureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mFinalProgram.setUniformf("u_needMirror", windDirectionMirrorValue);
        mBackgroundAnti.draw(mFinalProgram);
        mFinalProgram.end();
        // Resets the viewport to the origin after drawing, so later drawing does not inherit the
        // mViewPortY offset.
        GLES20.glViewport(0, 0, getWidth(), getHeight());
    }

    /**
     * Scales below 0.5 use a full-resolution buffer and any larger scale uses half resolution: 0.4
     * gives 1, while 0.5 gives 2. The new divisor applies only once the buffer is recreated.
     */
    public void setParticleSizeScale(float scale) {
        mParticleSizeScale = scale;
        if (mParticleSizeScale < 0.5f) {
            mFboScaleFactor = 1;
        } else {
            mFboScaleFactor = 2;
        }
    }

    /**
     * Requires resize() to have built mCamera; only dX is used. Each drag step is dX / 3.5, so dX
     * 35 gives 10. A step is ignored when mDeltaX is already at or past the 140 limit on that
     * side. Otherwise the camera orbits the Y axis by -step/160 and the view direction is twisted
     * by mDegree/50.
     */
    void onLongTouchMove(float x, float y, float dX, float dY) {
        final float correctVal = (float) (dX / 3.5);
        if (mDeltaX >= 140 && correctVal >= 0) {
            return;
        } else if (mDeltaX <= -140 && correctVal <= 0) {
            return;
        } else {
            mDeltaX += correctVal;
        }

        mCamera.position.rotate(Vector3.Y, -correctVal / 160f);
        mDegree = mDegree + correctVal;
        // Direction from the camera toward the origin; it is rotated and then turned back into a
        // point for lookAt().
        Vector3 look = new Vector3(Vector3.Zero).sub(mCamera.position);
        look.rotate(Vector3.Y, mDegree / 50f);
        look.add(mCamera.position);
        mCamera.lookAt(look);
        mCamera.update();
    }

    /**
     * Frees the programs, buffers and textures and clears the frame buffer so render() can
     * recreate it. The camera and emitter are kept.
     */
    @Override
    public void dispose() {
        Dispose.dispose(mRainProgram);
        Dispose.dispose(mFinalProgram);
        Dispose.dispose(mFrameBuffer);
        mFrameBuffer = null;
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mParticlesSystem);
        for (Texture t : mTextures) {
            Dispose.dispose(t);
        }
    }
}
