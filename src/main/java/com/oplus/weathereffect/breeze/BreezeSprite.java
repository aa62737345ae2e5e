/*
 * Renders the breeze as a two-pass GL effect over the top half of the view. create loads the
 * shaders, quads and dither texture and picks a BreezeConfig, and resize records the new size and
 * drops the framebuffer. render rebuilds a low-resolution RG_F16 framebuffer when needed, draws
 * both wind layers into it, and composites the result with dithering. updateUniform and
 * switchDayNight only store values that the next render reads, and create must run before render
 * because the programs and config are set nowhere else.
 */
package com.oplus.weathereffect.breeze;

import android.opengl.GLES20;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.Period;
import com.oplus.weathereffect.PhoneFoldState;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class BreezeSprite extends Sprite {

    /**
     * Day/night multiplier folded into u_strength: 1.0 by day, 0.3 otherwise, as set by
     * switchDayNight.
     */
    private float mStrength = 1.0f;
    private AdditionInfo mAdditionInfo;

    public BreezeSprite(AdditionInfo additionInfo, int time) {
        if (additionInfo == null) {
            additionInfo = new AdditionInfo();
        }
        mAdditionInfo = additionInfo;
        switchDayNight(time);
    }

    private float mTime;
    private int mViewPortY;
    private float mAlpha;

    /**
     * Only stores the values; they take effect in the next render call, which reads all three.
     */
    public void updateUniform(float time, int viewportY, float alpha) {
        mTime = time;
        mViewPortY = viewportY;
        mAlpha = alpha;
    }

    private ShaderProgram mBreezeProgram;

    // 主渲染程序
    private ShaderProgram mFinalProgram;

    private BackgroundVertices mBackground;
    private BackgroundVertices mBackgroundAnti;

    private Texture mTextureDither;
    private FrameBuffer mFrameBuffer;

    private BreezeConfig mBreezeConfig;

    private int mBreezeWidth;
    private int mBreezeHeight;

    // = width / height;
    private float mAspect;
    // 0~1随机数
    private float mShift0;
    private float mShift1;

    public void create() {
        // Frees resources from any earlier create so that calling it again does not leak them; it
        // also nulls the framebuffer so render rebuilds it.
        releaseGLResources();
        mBackground = new BackgroundVertices(true, false);
        mBackgroundAnti = new BackgroundVertices(true, true);

        mBreezeProgram = new ShaderProgram("base.vert", "breeze/breeze.frag");
        mFinalProgram = new ShaderProgram("base.vert", "breeze/final.frag");

        mTextureDither = new Texture("dithering.png");
        // Repeat wrap makes the dither tile when the composite samples it outside the 0..1 range.
        mTextureDither.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        mBreezeWidth = getWidth();
        // The breeze covers half the view height: for example, 1080x2400 gives 1080x1200 and an
        // aspect of 0.9.
        mBreezeHeight = getHeight() / 2;
        mAspect = (float) mBreezeWidth / mBreezeHeight;
        // Random phase offsets fed to u_shift and u_shift1, so each created sprite starts its
        // layers at a different point; resize keeps them.
        mShift0 = MathUtils.random();
        mShift1 = MathUtils.random();

        initBreezeConfig();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Dropping the framebuffer forces render to rebuild it at the new breeze size.
        Dispose.dispose(mFrameBuffer);
        mFrameBuffer = null;

        mBreezeWidth = getWidth();
        mBreezeHeight = getHeight() / 2;
        // Floors the ratio at 0.01 before it reaches u_aspect.
        mAspect = Math.max((float) mBreezeWidth / mBreezeHeight, 0.01f);
    }

    public void render(float delta, TextureBinder textureBinder) {
        // Built at the breeze size current on first render after create or resize. For example, a
        // 1080x1200 breeze gives a 135x150 buffer.
        if (mFrameBuffer == null) {
            // 帧缓冲为微风区域的1/8大小
            mFrameBuffer = new FrameBuffer(PixelFormat.RG_F16, mBreezeWidth / 8,
                mBreezeHeight / 8, false);
        }
        textureBinder.begin();
        // 帧缓冲清屏
        mFrameBuffer.begin();
        // With blending off, the layer pass overwrites the cleared target instead of mixing with
        // it; blending is turned back on for the composite.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glClearColor(0.f, 0.f, 0.f, 0.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // 画微风的图
        mBreezeProgram.begin();
        {
            mBreezeProgram.setUniformf("u_time", mTime);
            mBreezeProgram.setUniformf("u_aspect", mAspect);
            mBreezeProgram.setUniformf("u_scale", mBreezeConfig.mScale0);
            mBreezeProgram.setUniformf("u_speed", mBreezeConfig.mSpeed0);
            mBreezeProgram.setUniformf("u_amp_change_speed", mBreezeConfig.mAmpChangeSpeed0);
            mBreezeProgram.setUniformf("u_alpha", mBreezeConfig.mAlpha0);
            mBreezeProgram.setUniformf("u_base_amp", mBreezeConfig.mBaseAmp0);
            mBreezeProgram.setUniformf("u_amp", mBreezeConfig.mRandomAmp0);
            mBreezeProgram.setUniformf("u_shift", mShift0);
            mBreezeProgram.setUniformf("u_scale1", mBreezeConfig.mScale1);
            mBreezeProgram.setUniformf("u_speed1", mBreezeConfig.mSpeed1);
            mBreezeProgram.setUniformf("u_amp_change_speed1", mBreezeConfig.mAmpChangeSpeed1);
            mBreezeProgram.setUniformf("u_alpha1", mBreezeConfig.mAlpha1);
            mBreezeProgram.setUniformf("u_base_amp1", mBreezeConfig.mBaseAmp1);
            mBreezeProgram.setUniformf("u_amp1", mBreezeConfig.mRandomAmp1);
            mBreezeProgram.setUniformf("u_shift1", mShift1);
            // The offscreen pass draws with the quad built with the second flag set to true, and
            // the composite below uses the other quad.
            mBackgroundAnti.draw(mBreezeProgram);
        }
        mBreezeProgram.end();
        // 帧缓冲区结束
        mFrameBuffer.end(0, mViewPortY + getHeight() - mBreezeHeight, mBreezeWidth, mBreezeHeight);
        GLES20.glEnable(GLES20.GL_BLEND);
        // 绘制最后微风图
        mFinalProgram.begin();
        {
            // Each bind returns the texture unit that the sampler uniform must be set to, and the
            // begin and end calls on the binder bracket these binds.
            mFinalProgram.setUniformi("u_tex0", textureBinder.bind(mFrameBuffer.getColorBufferTexture()));
            mFinalProgram.setUniformi("u_texDither", textureBinder.bind(mTextureDither));
            // Alpha enters twice, here as part of strength and again as u_alpha; for example,
            // LIGHT_WIND at night with alpha 1 gives 2.16 * 0.3 * 1 = 0.648.
            mFinalProgram.setUniformf("u_strength", mBreezeConfig.mUniformAlpha * mStrength * mAlpha);
            mFinalProgram.setUniformf("u_alpha", mAlpha);
            mBackground.draw(mFinalProgram);
        }
        mFinalProgram.end();
        // 退出时重置viewport
        GLES20.glViewport(0, mViewPortY, getWidth(), getHeight());
        textureBinder.end();

    }

    /**
     * 微风配置
     */
    private void initBreezeConfig() {
        // Folded phones get the plain constants and every other fold state gets the FOLDABLE ones.
        // Only MIDDLE and HEAVY are matched, so any other wind level falls back to light wind.
        if (mAdditionInfo.getPhoneFoldState() == PhoneFoldState.FOLDED) {
            switch (mAdditionInfo.getWindLevel()) {
                case MIDDLE:
                    mBreezeConfig = BreezeConfig.MIDDLE_WIND;
                    break;
                case HEAVY:
                    mBreezeConfig = BreezeConfig.HEAVY_WIND;
                    break;
                default:
                    mBreezeConfig = BreezeConfig.LIGHT_WIND;
                    break;
            }
        } else {
            switch (mAdditionInfo.getWindLevel()) {
                case MIDDLE:
                    mBreezeConfig = BreezeConfig.FOLDABLE_MIDDLE_WIND;
                    break;
                case HEAVY:
                    mBreezeConfig = BreezeConfig.FOLDABLE_HEAVY_WIND;
                    break;
                default:
                    mBreezeConfig = BreezeConfig.FOLDABLE_LIGHT_WIND;
                    break;
            }
        }
    }

    public void switchDayNight(int time) {
        // render reads this value, so a change shows up on the next frame.
        mStrength = Period.isDaytime(time) ? 1.0f : 0.3f;
    }

    private void releaseGLResources() {
        Dispose.dispose(mBreezeProgram);
        Dispose.dispose(mFinalProgram);
        Dispose.dispose(mBackground);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mFrameBuffer);
        // Only the framebuffer is nulled, because render uses null to decide when to rebuild it.
        mFrameBuffer = null;
        Dispose.dispose(mTextureDither);
    }

    @Override
    public void dispose() {
        Debugger.d("BreezeSprite", "BreezeSprite destroyed!");
        // Runs the same teardown that create starts with, so the sprite can be used again only
        // after another create.
        releaseGLResources();
    }
}
