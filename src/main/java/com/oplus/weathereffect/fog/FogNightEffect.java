/*
 * Draws night fog in two passes per frame. The same smoke shader as the daytime effect renders
 * into a quarter-resolution buffer, then a night fog shader draws that buffer to screen, faded by
 * the effect's alpha. Unlike the daytime effect, there is no background texture and the blend
 * state is left untouched.
 */
package com.oplus.weathereffect.fog;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class FogNightEffect extends WeatherEffect {
    private BackgroundVertices mBackground;
    private BackgroundVertices mBackgroundAnti;

    private ShaderProgram mSmokeProgram;
    private ShaderProgram mFogProgram;

    private TextureBinder mTextureBinder;

    private FrameBuffer mFrameBuffer;

    private FogConfig mConfig;

    private AdditionInfo mAdditionInfo;

    public FogNightEffect(WeatherEffectViewInterface weatherEffectView, int width, int height, AdditionInfo additionInfo) {
        super(weatherEffectView, width, height);
        Debugger.d("FogNightEffect", "FogNightEffect created!");
        mAdditionInfo = additionInfo;
        // mAdditionInfo is set first because initWindLevel reads it.
        initWindLevel();
        init();
    }

    private void initWindLevel() {
        switch (mAdditionInfo.getWindLevel()) {
            case MIDDLE:
                mConfig = FogConfig.MIDDLE_WIND;
                break;
            case HEAVY:
                mConfig = FogConfig.HEAVY_WIND;
                break;
            // Light and any unlisted level fall through to LIGHT_WIND.
            default:
                mConfig = FogConfig.LIGHT_WIND;
                break;
        }
    }

    private void init() {
        mSmokeProgram = new ShaderProgram("base.vert", "fog/smoke.frag");
        mFogProgram = new ShaderProgram("base.vert", "fog/fog_night.frag");

        mBackground = new BackgroundVertices(true, false);
        mBackgroundAnti = new BackgroundVertices(true, true);

        mTextureBinder = new DefaultTextureBinder(0, 6, 2);

        // Continuous rendering starts here and is switched off at the end of dispose.
        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float delta) {
        if (mFrameBuffer == null) {
            // Uses R_F16 where the daytime effect uses R_B8. Integer division makes the buffer a
            // quarter of the screen on each axis, so 720 × 1600 gives 180 × 400.
            mFrameBuffer = new FrameBuffer(PixelFormat.R_F16, getWidth() / 4, getHeight() / 4, false);
        }
        mTextureBinder.begin();
        // smoke begin
        mFrameBuffer.begin();
        // No glDisable(GL_BLEND) here, so the smoke pass runs under whatever blend state is
        // already set.
        mSmokeProgram.begin();
        mSmokeProgram.setUniformf("u_time", getTime());
        mSmokeProgram.setUniformf("u_aspect", getAspect());
        mSmokeProgram.setUniformi("u_period", 0);
        mSmokeProgram.setUniformf("u_x_scale", mConfig.mXScale);
        mSmokeProgram.setUniformf("u_y_scale", mConfig.mYScale);
        mSmokeProgram.setUniformf("u_move_speed", mConfig.mMoveSpeed);
        mSmokeProgram.setUniformf("u_change_speed", mConfig.mChangeSpeed);
        mBackgroundAnti.draw(mSmokeProgram);
        mSmokeProgram.end();
        // Restores the full-size viewport, offset by getViewportY, for the on-screen draw.
        mFrameBuffer.end(0, getViewportY(), getWidth(), getHeight());
        // smoke end

        // fog begin
        mFogProgram.begin();
        // The smoke texture is the fog shader's only input, so the bound unit index goes straight
        // into u_tex0.
        mFogProgram.setUniformi("u_tex0", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mFogProgram.setUniformf("u_alpha", getAlpha());
        mBackground.draw(mFogProgram);
        mFogProgram.end();
        // fog end

        mTextureBinder.end();
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("FogNightEffect", "FogNightEffect destroyed!");
        Dispose.dispose(mBackground);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mSmokeProgram);
        Dispose.dispose(mFogProgram);
        Dispose.dispose(mFrameBuffer);
        // Cleared so a later renderContent would recreate the buffer instead of using a disposed
        // one.
        mFrameBuffer = null;
        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        return 30;
    }
}
