/*
 * Renders hail as a particle effect in the upper half of the sprite. It picks a HailConfig once
 * from the hail type and fold state. create() builds the shaders, texture and particle system, and
 * resize() builds the half-resolution framebuffers, so both must run before render(). Each render
 * emits new particles and runs six sub-steps. Every sub-step draws the particles offscreen, mixes
 * them with the previous accumulated image in a ping-pong buffer, and advances the simulation. The
 * accumulated result is then drawn to the screen with alpha and wind mirroring.
 */
package com.oplus.weathereffect.hail;

import android.opengl.GLES20;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.PhoneFoldState;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.DualFrameBuffer;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class HailSprite extends Sprite {
    private HailConfig mHailConfig;
    private HailParticleShooter mParticleShooter;
    private HailParticlesSystem mParticlesSystem;
    private FrameBuffer mRenderPass;
    private BackgroundVertices mBackgroundAnti;
    private ShaderProgram mProgram;
    private Texture mTextureDot;
    private ShaderProgram mBlendProgram;
    private DualFrameBuffer mSwapRenderPass;
    private ShaderProgram mFinalProgram;
    private float mFrames;
    private float mAlpha = 1f;
    private int mViewPortY;
    private float mTimeScale = 1f;
    private int mHailWidth;
    private int mHailHeight;
    private float mParticleSizeScale = 1.0f;
    private float windDirectionMirrorValue;
    private HailType mHailType;
    private AdditionInfo mAdditionInfo;

    public HailSprite(HailType hailType, AdditionInfo additionInfo) {
        // Null arguments fall back to plain Hail and a default AdditionInfo, so later code never
        // checks them for null.
        mHailType = hailType == null ? HailType.Hail : hailType;
        mAdditionInfo = additionInfo == null ? new AdditionInfo() : additionInfo;

        // Left wind 0.0 ; otherwise 1.0
        windDirectionMirrorValue = mAdditionInfo.getWindDirection() == AdditionInfo.WindDirection.LEFTWIND
                ? 0.0f : 1.0f;

        initHailConfig();
    }

    /**
     * FOLDED selects HAIL or HAIL_WITH_RAIN_THUNDER; any other fold state selects the FOLDABLE_
     * variants. Any unlisted type falls through to the plain hail preset.
     */
    private void initHailConfig() {
        if (mAdditionInfo.getPhoneFoldState() == PhoneFoldState.FOLDED) {
            switch (mHailType) {
                case HailWithThunder:
                    mHailConfig = HailConfig.HAIL_WITH_RAIN_THUNDER;
                    break;

                case Hail:
                default:
                    mHailConfig = HailConfig.HAIL;
                    break;
            }
        } else {
            switch (mHailType) {
                case HailWithThunder:
                    mHailConfig = HailConfig.FOLDABLE_HAIL_WITH_RAIN_THUNDER;
                    break;

                case Hail:
                default:
                    mHailConfig = HailConfig.FOLDABLE_HAIL;
                    break;
            }
        }
    }

    /**
     * Releasing first lets create() run again without leaking the previous GL objects. The
     * particle system's capacity and mCOR come from the config chosen in the constructor.
     */
    public void create() {
        releaseGLResources();

        mProgram = new ShaderProgram("hail/hail.vert", "hail/hail.frag");
        mBlendProgram = new ShaderProgram("base.vert", "hail/blend.frag");
        mFinalProgram = new ShaderProgram("base.vert", "hail/final.frag");
        mBackgroundAnti = new BackgroundVertices(true, true);
        mParticlesSystem = new HailParticlesSystem(mHailConfig.mParticleTotal, mHailConfig.mCOR);

        mTextureDot = new Texture("hail/particle_dof_blur_1_8.png");
        mTextureDot.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        mHailWidth = getWidth();
        // Hail covers only half the sprite's height; it is drawn into the top half in the viewport
        // passed to end() further down.
        mHailHeight = getHeight() / 2;
        Dispose.dispose(mRenderPass);
        // Both buffers are half the hail area in each dimension. For example, a 1080x2400 sprite
        // gives a 1080x1200 hail area and 540x600 buffers.
        mRenderPass = new FrameBuffer(PixelFormat.RG_B8, mHailWidth / 2, mHailHeight / 2, false);
        Dispose.dispose(mSwapRenderPass);
        mSwapRenderPass = new DualFrameBuffer(PixelFormat.RG_B8, mHailWidth / 2, mHailHeight / 2, false);
    }

    /**
     * Stored values take effect on the next render() call; mViewPortY shifts the hail area
     * vertically.
     */
    public void updateUniforms(float alpha, float timeScale, int viewportY) {
        mAlpha = alpha;
        mTimeScale = timeScale;
        mViewPortY = viewportY;
    }


    public void render(float delta, TextureBinder textureBinder) {
        // The shooter is created lazily on the first frame from the config's angle and x ranges.
        if (mParticleShooter == null) {
            mParticleShooter = new HailParticleShooter(mHailConfig.mDegreeMin,
                    mHailConfig.mDegreeMax, mHailConfig.mXMin, mHailConfig.mXMax);
        }

        float inter = 15f;
        // Fractional emission carries over between frames. With density 1 and timeScale 0.25, four
        // frames are needed to reach 1.0, which emits one particle and resets mFrames to 0.
        mFrames += mTimeScale;
        // The time split makes all six sub-steps add up to delta. The first step advances
        // delta*10/15 (delta/15 plus dd), and the other five advance delta/15 each, all scaled by
        // mTimeScale.
        float dd = delta * 9 / inter;
        int particleSize = (int) (mFrames * mHailConfig.mDensity);
        mFrames -= particleSize / mHailConfig.mDensity;
        mParticleShooter.addParticles(mParticlesSystem, particleSize, mHailConfig.mXSpeedScale, mHailConfig.mYSpeedScale);

        for (int i = 0; i < 6; i++) {
            mRenderPass.begin();
            // Premultiplied-style blending, clearing to opaque black each pass, so mRenderPass
            // holds only this sub-step's particles.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            mProgram.begin();
            {
                mProgram.setUniformi("u_texDot", textureBinder.bind(mTextureDot));
                mProgram.setUniformf("u_pointSizeScale", mParticleSizeScale);
                mParticlesSystem.draw(mProgram);
            }
            mProgram.end();

            mRenderPass.end(0, mViewPortY + getHeight() - mHailHeight, mHailWidth, mHailHeight);


            // [BEGIN] blend
            mSwapRenderPass.begin();
            {
                // Blending is off so the blend shader's output replaces the swap target rather
                // than being mixed with it again.
                GLES20.glDisable(GLES20.GL_BLEND);

                mBlendProgram.begin();
                {
                    // u_texLast is the previously accumulated image read from the dual buffer, and
                    // u_texNew is this sub-step's particles, so trails build up across sub-steps
                    // and frames.
                    mBlendProgram.setUniformi("u_texLast", textureBinder.bind(mSwapRenderPass.read()));
                    mBlendProgram.setUniformi("u_texNew", textureBinder.bind(mRenderPass.getColorBufferTexture()));
                    mBackgroundAnti.draw(mBlendProgram);
                }
                mBlendProgram.end();

                GLES20.glEnable(GLES20.GL_BLEND);
            }
            mSwapRenderPass.end(0, mViewPortY + getHeight() - mHailHeight, mHailWidth, mHailHeight);
            // [END] blend

            mParticlesSystem.updateParticle((delta / inter + dd) * mTimeScale);
            // the extra step is only applied in the first pass
            dd = 0f;
        }

        // final render
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mFinalProgram.begin();
        {
            // After the loop the dual buffer's read side holds the last blended image.
            mFinalProgram.setUniformi("u_tex0", textureBinder.bind(mSwapRenderPass.read()));
            mFinalProgram.setUniformf("u_alpha", mAlpha);
            // 0.0 for left wind and 1.0 otherwise, as set in the constructor.
            mFinalProgram.setUniformf("u_needMirror", windDirectionMirrorValue);
            mBackgroundAnti.draw(mFinalProgram);
        }
        mFinalProgram.end();

        // Restores the full-sprite viewport after the framebuffer passes.
        GLES20.glViewport(0, 0, getWidth(), getHeight());
    }

    public void setParticleSizeScale(float particleSizeScale) {
        mParticleSizeScale = particleSizeScale;
    }

    /**
     * Only the two framebuffers are nulled, which lets resize() dispose and rebuild them.
     */
    private void releaseGLResources() {
        Dispose.dispose(mProgram);
        Dispose.dispose(mBlendProgram);
        Dispose.dispose(mFinalProgram);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mParticlesSystem);
        Dispose.dispose(mTextureDot);

        Dispose.dispose(mRenderPass);
        mRenderPass = null;

        Dispose.dispose(mSwapRenderPass);
        mSwapRenderPass = null;
    }

    @Override
    public void dispose() {
        releaseGLResources();
    }

}
