/*
 * Draws a full-screen lightning flash that repeats on a fixed cycle. Each render adds the frame
 * time in whole milliseconds, wraps it by the total cycle length, and draws nothing once past the
 * effect window. Inside the window, updateFlashProgress picks one of three flash frames and
 * computes the flash and background light strengths, which render passes to the shader scaled by
 * the alpha from setAlpha. create must run before render, and resize supplies the screen aspect
 * used to keep the flash texture's proportions.
 */
package com.oplus.weathereffect.thundershower;

import android.opengl.GLES20;

import com.oplus.weathereffect.thunder.WeatherConstants;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.GLSLMathUtils;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class FlashSprite extends Sprite {

    private ShaderProgram mProgram;

    private BackgroundVertices mBackground;
    /**
     * Screen width over height, floored at 0.01 so the aspect division in render never divides by
     * zero.
     */
    private float mScreenAspect = 0.01f;
    private Texture mTextureFlash;
    private int mCurFlashIndex = 0;
    private float mLightStrength = 0;
    private float mFlashStrength = 0;
    private float mAlpha = 1;
    private long mTimeMillis = 0;
    private float mTimeRemainderMillis = 0;

    public void create() {
        // Releases any resources from an earlier create so calling it again does not leak them.
        dispose();
        mProgram = new ShaderProgram("base.vert", "thunder/flashSprite.frag");
        mBackground = new BackgroundVertices(true, false);
        mTextureFlash = new Texture("thunder/flash.png");
        mTextureFlash.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Math.max(height, 1) guards a zero height; for example 1080 by 2400 gives 0.45.
        mScreenAspect = Math.max(width * 1.0f / Math.max(height, 1), 0.01f);
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void render(float deltaTime, TextureBinder textureBinder) {
        // Carries the fractional millisecond remainder into the next frame so truncation loses no
        // time: 16.7 ms frames advance 16 (remainder 0.7), then 17 (16.7 + 0.7 = 17.4, remainder
        // 0.4).
        final float elapsedMillis = deltaTime * 1000 + mTimeRemainderMillis;
        final long wholeMillis = (long) elapsedMillis;
        mTimeRemainderMillis = elapsedMillis - wholeMillis;
        mTimeMillis += wholeMillis;
        mTimeMillis = mTimeMillis % WeatherConstants.LIGHTNING_TOTAL_DURATION;
        // skip render
        if (mTimeMillis > WeatherConstants.LIGHTNING_EFFECT_DURATION) {
            return;
        }
        updateFlashProgress(mTimeMillis);
        // lighter blend
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_DST_ALPHA);
        mProgram.begin();
        mProgram.setUniformf("u_lightStrength", mLightStrength * mAlpha);
        mProgram.setUniformf("u_flashStrength", mFlashStrength * mAlpha);
        mProgram.setUniformf("u_resolution", getWidth(), getHeight());
        final float aspect1 = mTextureFlash.getWidth() * 1.0f / mTextureFlash.getHeight();
        // Texture aspect divided by screen aspect: a square texture on a 0.45 screen gives about
        // 2.22, which the shader uses to undo the stretch.
        mProgram.setUniformf("u_flashTexAspect", aspect1 / mScreenAspect);
        mProgram.setUniformi("u_texFlash", textureBinder.bind(mTextureFlash));
        mProgram.setUniformi("u_flashIndex", mCurFlashIndex);
        mProgram.setUniformf("u_alpha", mAlpha);
        mBackground.draw(mProgram);
        mProgram.end();
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    private void updateFlashProgress(long timeMillis) {
        // 渐变闪电纹理
        if (timeMillis < 500 * 1.0f / 3.0f) {
            mCurFlashIndex = 0;
        } else if (timeMillis < 1000 * 1.0f / 1.665f) {
            mCurFlashIndex = 1;
        } else {
            mCurFlashIndex = 2;
        }
        // 当前闪光的强度
        mFlashStrength = WeatherConstants.getFlashStrength(timeMillis);
        // 当前背景色的亮度
        float lightProgress = Math.min(timeMillis * 1.0f / 450.0f, 1.0f);
        mLightStrength = GLSLMathUtils.smoothStep(0, 0.444445f, lightProgress);
        mLightStrength = mLightStrength - GLSLMathUtils.smoothStep(0.777778f, 1, lightProgress);
    }

    @Override
    public void dispose() {
        Dispose.dispose(mProgram);
        Dispose.dispose(mBackground);
        Dispose.dispose(mTextureFlash);
    }
}
