/*
 * Draws smog in two passes. First, a day or night smog shader draws a full-screen quad with
 * blending off into an offscreen frame buffer one third the view size. Then a final shader samples
 * that buffer and draws it onto the screen with blending on. The constructor selects a SmogConfig
 * from the wind level, fixes the day/night shader choice, and loads both shaders, two background
 * quads and a repeating dither texture. The frame buffer is created lazily on the first render and
 * cleared to null in dispose.
 */
package com.oplus.weathereffect.smog;

import android.opengl.GLES20;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.Period;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class SmogEffect extends WeatherEffect {
    private ShaderProgram mSmogProgram;
    private ShaderProgram mFinalProgram;

    private BackgroundVertices mBackground;
    private BackgroundVertices mBackgroundAnti;

    private Texture mTextureDither;

    private TextureBinder mTextureBinder;

    private FrameBuffer mFrameBuffer;

    private SmogConfig mConfig;
    private AdditionInfo mAdditionInfo;

    private boolean mIsDaytime;

    public SmogEffect(WeatherEffectViewInterface wevi, int width, int height, int dayNight, AdditionInfo ai) {
        super(wevi, width, height);
        Debugger.d("SmogEffect", "SmogEffect created!");
        mAdditionInfo = ai;
        initWindLevel();
        init(dayNight);
    }

    /**
     * Any wind level other than MIDDLE or HEAVY falls back to LIGHT_WIND; since all three configs
     * share the same values, the choice does not change the output yet.
     */
    private void initWindLevel() {
        switch (mAdditionInfo.getWindLevel()) {
            case MIDDLE:
                mConfig = SmogConfig.MIDDLE_WIND;
                break;
            case HEAVY:
                mConfig = SmogConfig.HEAVY_WIND;
                break;
            default:
                mConfig = SmogConfig.LIGHT_WIND;
                break;
        }
    }

    private void init(int dayNight) {
        // Period 0 counts as daytime; the fragment shader picked here stays for the effect's
        // lifetime because nothing in this class rebuilds it on a later day/night switch.
        mIsDaytime = Period.getDayNightPeriod(dayNight) == 0;
        mSmogProgram = new ShaderProgram(
                    "smog/smoke.vert",
                    mIsDaytime ? "smog/smog.frag" : "smog/smog_night.frag");
        mFinalProgram = new ShaderProgram("base.vert", "smog/final.frag");

        mBackground = new BackgroundVertices(true, false);
        mBackgroundAnti = new BackgroundVertices(true, true);

        mTextureBinder = new DefaultTextureBinder(0, 6, 2);
        mTextureDither = new Texture("dithering.png");
        // Repeat wrap lets the dither texture tile when sampled outside the 0..1 range across the
        // full-screen quad.
        mTextureDither.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float delta) {
        // Built from the size at the first frame, with integer division, e.g. 1080×2400 gives
        // 360×800; a later size change is not picked up until dispose resets this to null.
        if (mFrameBuffer == null) {
            // smog is rendered at 1/3 of the view size
            mFrameBuffer = new FrameBuffer(PixelFormat.RGBA_8888, getWidth() / 3, getHeight() / 3, false);
        }

        mTextureBinder.begin();
        mFrameBuffer.begin();
        // no blending while drawing the single smog layer into the frame buffer
        GLES20.glDisable(GLES20.GL_BLEND);
        mSmogProgram.begin();
        // 1 for daytime and 0 for night, matching mIsDaytime.
        mSmogProgram.setUniformi("u_period", mIsDaytime ? 1 : 0);
        mSmogProgram.setUniformf("u_time", getTime());
        mSmogProgram.setUniformf("u_aspect", getAspect());
        mSmogProgram.setUniformf("u_alpha", getAlpha());
        mSmogProgram.setUniformf("u_x_scale", mConfig.mXScale);
        mSmogProgram.setUniformf("u_y_scale", mConfig.mYScale);
        mSmogProgram.setUniformf("u_move_speed", mConfig.mMoveSpeed);
        mSmogProgram.setUniformi("u_texDither", mTextureBinder.bind(mTextureDither));
        mBackground.draw(mSmogProgram);
        mSmogProgram.end();
        // The arguments give the viewport for the following on-screen pass: full view width and
        // height, offset by getViewportY().
        mFrameBuffer.end(0, getViewportY(), getWidth(), getHeight());

        // Blending is turned back on so the upscaled smog layer blends over what is already on
        // screen instead of replacing it.
        GLES20.glEnable(GLES20.GL_BLEND);
        mFinalProgram.begin();
        // The frame buffer's colour texture, holding the smog drawn above, becomes the input of
        // the final pass.
        mFinalProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mBackgroundAnti.draw(mFinalProgram);
        mFinalProgram.end();
        mTextureBinder.end();
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("SmogEffect", "SmogEffect destroyed!");
        Dispose.dispose(mBackground);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mSmogProgram);
        Dispose.dispose(mFinalProgram);
        Dispose.dispose(mFrameBuffer);
        // Cleared so that a later renderContent would build a fresh frame buffer instead of using
        // the disposed one.
        mFrameBuffer = null;
        Dispose.dispose(mTextureDither);
        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        return 30;
    }
}
