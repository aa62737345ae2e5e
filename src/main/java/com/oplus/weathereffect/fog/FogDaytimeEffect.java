/*
 * Draws daytime fog in two passes per frame. A smoke shader renders into a quarter-resolution
 * off-screen buffer, then a fog shader combines that result with a pre-built two-colour background
 * texture on screen, faded by the effect's alpha. The constructor picks smoke parameters from the
 * wind level and builds the shaders, quads and background. The frame buffer is created lazily on
 * first render, and everything is released in dispose.
 */
package com.oplus.weathereffect.fog;

import android.opengl.GLES20;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.oplus.weathereffect.background.GenerateBackground;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class FogDaytimeEffect extends WeatherEffect {
    private BackgroundVertices mBackground;
    private BackgroundVertices mBackgroundAnti;

    private ShaderProgram mSmokeProgram;
    private ShaderProgram mFogProgram;

    private Texture mTextureBg;

    private TextureBinder mTextureBinder;

    private FrameBuffer mFrameBuffer;

    private FogConfig mConfig;

    private AdditionInfo mAdditionInfo;

    public FogDaytimeEffect(WeatherEffectViewInterface weatherEffectView, int width, int height, AdditionInfo additionInfo) {
        super(weatherEffectView, width, height);
        Debugger.d("FogDaytimeEffect", "FogDaytimeEffect created!");
        mAdditionInfo = additionInfo;
        // mAdditionInfo must be assigned before this call, since initWindLevel reads it.
        initWindLevel();
        init(width, height);
    }

    private void initWindLevel() {
        switch (mAdditionInfo.getWindLevel()) {
            case MIDDLE:
                mConfig = FogConfig.MIDDLE_WIND;
                break;
            case HEAVY:
                mConfig = FogConfig.HEAVY_WIND;
                break;
            // Any level other than MIDDLE or HEAVY, including light, uses LIGHT_WIND.
            default:
                mConfig = FogConfig.LIGHT_WIND;
                break;
        }
    }

    private void init(int width, int height) {
        mSmokeProgram = new ShaderProgram("base.vert", "fog/smoke.frag");
        mFogProgram = new ShaderProgram("base.vert", "fog/fog.frag");

        mBackground = new BackgroundVertices(true, false);
        mBackgroundAnti = new BackgroundVertices(true, true);

        mTextureBinder = new DefaultTextureBinder(0, 6, 3);

        GenerateBackground generateBackground = new GenerateBackground();
        generateBackground.setSize(width, height);
        // Two RGBA colours as eight floats, each channel byte scaled into 0..1; for example, 0xde
        // / 255 ≈ 0.871.
        float[] colors = {
                0xde / 255.0f, 0xe1 / 255.0f, 0xe5 / 255.0f, 1.0f,
                0x67 / 255.0f, 0x83 / 255.0f, 0xa0 / 255.0f, 1.0f
        };
        mTextureBg = generateBackground.createBgTexture(colors);
        // Only the generator is released here; the texture it produced is kept and disposed in
        // dispose().
        Dispose.dispose(generateBackground);

        mTextureBg.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float delta) {
        // Integer division gives a quarter-size buffer, so 1080 × 2400 becomes 270 × 600; its size
        // is fixed from the first frame's dimensions.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(PixelFormat.R_B8, getWidth() / 4, getHeight() / 4, false);
        }
        mTextureBinder.begin();
        // smoke begin
        mFrameBuffer.begin();
        // Blending is off so the smoke output replaces the buffer's previous contents instead of
        // mixing with them.
        GLES20.glDisable(GLES20.GL_BLEND);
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
        // Ends the off-screen pass and hands over the full-size rectangle, offset by getViewportY,
        // for the on-screen fog draw.
        mFrameBuffer.end(0, getViewportY(), getWidth(), getHeight());
        // smoke end

        GLES20.glEnable(GLES20.GL_BLEND);

        // fog begin
        mFogProgram.begin();
        // bind returns the texture unit it used, which becomes the sampler uniform; both textures
        // stay bound until mTextureBinder.end().
        mFogProgram.setUniformi("u_tex0", mTextureBinder.bind(mTextureBg));
        mFogProgram.setUniformi("u_tex1", mTextureBinder.bind(mFrameBuffer.getColorBufferTexture()));
        mFogProgram.setUniformf("u_alpha", getAlpha());
        mBackground.draw(mFogProgram);
        mFogProgram.end();
        // fog end

        mTextureBinder.end();
    }

    @Override
    protected boolean isNeedBgEffect() {
        // The background effect is requested only while this effect fades out.
        return isFadingOut();
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("FogDaytimeEffect", "FogDaytimeEffect destroyed!");
        Dispose.dispose(mBackground);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mSmokeProgram);
        Dispose.dispose(mFogProgram);
        Dispose.dispose(mFrameBuffer);
        // Nulling lets renderContent build a fresh buffer if this instance renders again.
        mFrameBuffer = null;
        Dispose.dispose(mTextureBg);
        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        return 30;
    }
}
