/*
 * Draws a full-screen lightning flash cycle with one shader over a background quad. render
 * advances a millisecond clock from frame deltas. Each 2801 ms cycle plays an 801 ms effect and
 * stays idle for the rest, and a new lightning texture index is picked when the clock passes the
 * cycle length. During the effect, updateFlashProgress turns the time into a flash keyframe index,
 * a flash strength and a light strength, which go to the shader with both textures. The lightning
 * texture is loaded when its index changes, from a set chosen by fold state; create must run
 * before render.
 */
package com.oplus.weathereffect.thunder;

import android.opengl.GLES20;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.PhoneFoldState;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.GLSLMathUtils;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class ThunderSprite extends Sprite {

    private BackgroundVertices mBackground;
    private ShaderProgram mProgram;
    private Texture mTextureFlash;
    private Texture mTextureLight;
    /**
     * The 0.01 floor and max(height, 1) in resize keep the aspect uniforms from dividing by zero.
     */
    private float mScreenAspect = 0.01f;
    /**
     * Starting at -1 differs from mCurLightIndex, which starts at 0, so the first drawn frame
     * loads a lightning texture.
     */
    private int mLastLightIndex = -1;
    private AdditionInfo mAdditionInfo;

    private int mCurLightIndex = 0;
    private int mCurFlashIndex = 0;
    private float mLightStrength = 0f;
    private float mFlashStrength = 0f;
    private float mAlpha = 1f;

    private long mTimeMillis = 0;
    private float mTimeRemainderMillis = 0;



    public ThunderSprite(AdditionInfo additionInfo) {
        mAdditionInfo = additionInfo == null ? new AdditionInfo() : additionInfo;
    }

    public void create() {
        // Releasing first lets create be called again without leaking the earlier program, quad
        // and textures. It also resets mLastLightIndex, so the light texture is reloaded.
        dispose();
        mProgram = new ShaderProgram("base.vert", "thunder/thunderSprite.frag");
        mBackground = new BackgroundVertices(true, false);

        mTextureFlash = new Texture("thunder/flash.png");
        mTextureFlash.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        mScreenAspect = Math.max(width / (float) Math.max(height, 1), 0.01f);
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void render(float delta, TextureBinder textureBinder) {
        // The fraction of a millisecond is carried to the next frame, so no time is lost.
        final float elapsedMillis = delta * 1000 + mTimeRemainderMillis;
        final long wholeMillis = (long) elapsedMillis;
        mTimeRemainderMillis = elapsedMillis - wholeMillis;
        mTimeMillis += wholeMillis;
        // Example: the clock is at 2790 and a 16.7 ms frame adds 16, giving 2806. That exceeds
        // 2801, so a new light index is picked, and the modulo leaves 5 to restart the cycle. The
        // leftover 0.7 ms carries over to the next frame.
        if (mTimeMillis > WeatherConstants.LIGHTNING_TOTAL_DURATION) {
            updateLight();
        }
        mTimeMillis %= WeatherConstants.LIGHTNING_TOTAL_DURATION;
        // For roughly the last 2000 ms of each cycle nothing is drawn; the clock just advances.
        if (mTimeMillis > WeatherConstants.LIGHTNING_EFFECT_DURATION) {
            return;
        }
        updateFlashProgress(mTimeMillis);

        // This blend mode applies only to this draw; the standard alpha blending is restored at
        // the end so other sprites are unaffected.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_DST_ALPHA);
        if (mLastLightIndex != mCurLightIndex) {
            mLastLightIndex = mCurLightIndex;
            Dispose.dispose(mTextureLight);
            if (mAdditionInfo.getPhoneFoldState() == PhoneFoldState.FOLDED) {
                mTextureLight = new Texture(WeatherConstants.LIGHTNING_TEXTURES[mCurLightIndex]);
            } else {
                mTextureLight = new Texture(WeatherConstants.LIGHTNING_TEXTURES_WIDESCREEN[mCurLightIndex]);
            }
        }

        mProgram.begin();
        mProgram.setUniformf("u_lightStrength", mLightStrength * mAlpha);
        mProgram.setUniformf("u_flashStrength", mFlashStrength * mAlpha);
        mProgram.setUniformf("u_resolution", getWidth(), getHeight());
        // Texture aspect is divided by screen aspect; for example, a square texture on a 1080x2340
        // screen gives about 1 / 0.4615 = 2.17.
        mProgram.setUniformf("u_lightTexAspect",
                (mTextureLight.getWidth() * 1.0f / mTextureLight.getHeight())
                        / mScreenAspect);
        mProgram.setUniformf("u_flashTexAspect",
                (mTextureFlash.getWidth() * 1.0f / mTextureFlash.getHeight())
                        / mScreenAspect);
        mProgram.setUniformi("u_texLight", textureBinder.bind(mTextureLight));
        mProgram.setUniformi("u_texFlash", textureBinder.bind(mTextureFlash));
        mProgram.setUniformi("u_flashIndex", mCurFlashIndex);
        mProgram.setUniformf("u_alpha", mAlpha);
        mBackground.draw(mProgram);
        mProgram.end();
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    private void updateLight() {
        int i;
        // The loop draws again until it gets an index different from the current one, so two
        // cycles in a row never share a texture.
        do {
            i = MathUtils.random(4);
        } while (mCurLightIndex == i);
        mCurLightIndex = i;
    }

    private void updateFlashProgress(long ms) {
        // Keyframe index 0 covers 0 to 166 ms, index 1 covers 167 to 600 ms, and index 2 covers
        // the rest of the effect.
        if (ms < 167) {
            mCurFlashIndex = 0;
        } else if (ms < 601) {
            mCurFlashIndex = 1;
        } else {
            mCurFlashIndex = 2;
        }
        mFlashStrength = WeatherConstants.getFlashStrength(ms);

        // Light rises over 0 to 200 ms (0.444445 of 450) and falls over 350 to 450 ms (0.777778 of
        // 450). It is full from 200 to 350 ms and zero after 450 ms; at 100 ms the input is 0.222,
        // giving 0.5.
        float light = ms * 1.0f / 450;
        light = Math.min(light, 1);
        mLightStrength = GLSLMathUtils.smoothStep(0, 0.444445f, light);
        mLightStrength -= GLSLMathUtils.smoothStep(0.777778f, 1f, light);
    }

    @Override
    public void dispose() {
        Dispose.dispose(mProgram);
        Dispose.dispose(mBackground);
        Dispose.dispose(mTextureFlash);
        Dispose.dispose(mTextureLight);
        // Clearing the texture and the index makes a later create followed by render load a fresh
        // lightning texture.
        mTextureLight = null;
        mLastLightIndex = -1;
    }
}
