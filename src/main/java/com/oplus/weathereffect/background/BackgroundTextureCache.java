/*
 * Produces the two textures that BackgroundEffect blends. For types 1 and 4 with sunrise before
 * sunset, and a period other than 260, it picks a start and an end image from where the current
 * time falls against sunrise and sunset. It blends them with GradientBackgroundSprite at the
 * TimeInfo gradient percent and renders the result into a half-size frame buffer, whose color
 * texture it returns. Other cases load an image or build a two-colour texture from WeatherBgType
 * data. create() and then resize() must run before any texture is requested.
 */
package com.oplus.weathereffect.background;

import android.opengl.GLES20;

import com.oplus.weathereffect.GradientBackgroundSprite;
import com.oplus.weathereffect.TimeInfo;
import com.oplus.weathereffect.WeatherBgType;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Disposable;
import com.valberen.gdxlite.utils.Dispose;

public class BackgroundTextureCache implements Disposable {
    /**
     * Each colour array holds eight floats, an RGBA start colour followed by an RGBA end colour,
     * which GenerateBackground reads.
     */
    private static final float[] BG_SUN_DAY_MORNING_COLOR = {
            0.5372549f, 0.6431373f, 0.91764706f, 1.0f,
            0.08235294f, 0.28235295f, 0.8f, 1.0f,
    };

    private static final float[] BG_SUNNY_NOON_COLOR = {
            0.5372549f, 0.6431373f, 0.91764706f, 1.0f,
            0.08235294f, 0.28235295f, 0.8f, 1.0f,
    };

    private static final float[] BG_SUNNY_NIGHT_COLOR = {
            0.11372549f, 0.12941177f, 0.17254902f, 1.0f,
            0.02745098f, 0.05490196f, 0.11372549f, 1.0f,
    };

    private static final float[] BG_CLOUDY_NOON_COLOR = {
            0.5058824f, 0.69803923f, 0.87058824f, 1.0f,
            0.03529412f, 0.43137255f, 0.8f, 1.0f,
    };

    private static final float[] BG_NIGHT_COLOR = {
            0.11372549f, 0.12941177f, 0.17254902f, 1.0f,
            0.02745098f, 0.05490196f, 0.11372549f, 1.0f,
    };

    private GradientBackgroundSprite mGradientBackGroundSprite;
    private Texture mGradientTextureSrc;
    private Texture mGradientTextureDst;
    /**
     * Each of the source and destination buffers owns the texture last returned for its side. The
     * next request for that side disposes it and makes a new buffer.
     */
    FrameBuffer mFrameBufferSrc;
    FrameBuffer mFrameBufferPeriodSrc;
    FrameBuffer mFrameBufferDst;
    private int mWidth;
    private int mHeight;
    private GenerateBackground mGenBg;
    private TextureBinder mTextureBinder;

    public void create(TextureBinder binder) {
        mGradientBackGroundSprite = new GradientBackgroundSprite(true);
        mGradientBackGroundSprite.create();
        mTextureBinder = binder;
        mGenBg = new GenerateBackground();
    }

    public void resize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mGenBg.setSize(width, height);
        mGradientBackGroundSprite.resize(width, height);
    }

    /**
     * The gradient path is used only for type 1 or 4 with a non-null TimeInfo whose sunrise is
     * earlier than its sunset; equal times, or a sunrise after the sunset, give false.
     */
    private boolean isGradientType(int type, TimeInfo timeInfo) {
        if ((type != 1 && type != 4) || timeInfo == null) {
            return false;
        }
        int sunriseTime = timeInfo.getSunriseTime();
        int sunSetTime = timeInfo.getSunsetTime();
        return sunriseTime < sunSetTime;
    }

    /**
     * Picks the start image from the current time. Within 120 after sunrise it is the morning
     * image, which is an image file for type 4 and a generated colour otherwise. From then until
     * sunset it is the noon colours, and at any other time the night colours. With sunrise 360 and
     * sunset 1080, time 400 gives morning, 600 gives noon and 1200 gives night.
     */
    private Texture getBgSrcTexture(TimeInfo timeInfo, int type) {
        int morningOffset = 120;
        if (between(timeInfo.getSunriseTime(), timeInfo.getSunriseTime() + morningOffset, timeInfo.getCurrentTime())) {
            return type == 4 ? new Texture("bg/bg_cloudy_morning.webp")
                    : mGenBg.createBgTexture(BG_SUN_DAY_MORNING_COLOR);
        }
        if (between(timeInfo.getSunriseTime(), timeInfo.getSunsetTime(), timeInfo.getCurrentTime())) {
            return mGenBg.createBgTexture(type == 4 ? BG_CLOUDY_NOON_COLOR
                    : BG_SUNNY_NOON_COLOR);
        }
        return mGenBg.createBgTexture(type == 4 ? BG_NIGHT_COLOR
                : BG_SUNNY_NIGHT_COLOR);
    }


    /**
     * Picks the end image. Within 120 before sunset it is the nightfall image file. Earlier in
     * daylight it is the noon colours, and at any other time the night colours. With sunrise 360
     * and sunset 1080, time 1000 gives nightfall, 600 gives noon and 100 gives night.
     */
    private Texture getBgDstTexture(TimeInfo timeInfo, int type) {
        int eveningOffset = 120;
        if (between(timeInfo.getSunsetTime() - eveningOffset, timeInfo.getSunsetTime(), timeInfo.getCurrentTime())) {
            return new Texture(type == 4 ? "bg/bg_cloudy_nightfall.webp"
                    : "bg/bg_sun_nightfall.webp");
        } else if (between(timeInfo.getSunriseTime(), timeInfo.getSunsetTime(), timeInfo.getCurrentTime())) {
            return mGenBg.createBgTexture(type == 4 ? BG_CLOUDY_NOON_COLOR
                    : BG_SUNNY_NOON_COLOR);
        }
        return mGenBg.createBgTexture(type == 4 ? BG_NIGHT_COLOR
                : BG_SUNNY_NIGHT_COLOR);
    }

    /**
     * Tests the half-open range start <= value < end; an empty or reversed range gives false.
     */
    private boolean between(int start, int end, int value) {
        if (start >= end) {
            return false;
        }
        return value >= start && value < end;
    }

    /**
     * Period 260 skips the gradient path even when the type qualifies for it.
     */
    Texture getTextureSrc(final int type, final int period, final TimeInfo timeInfo) {
        if (isGradientType(type, timeInfo) && period != 260) {
            return getGradientTextureSrc(timeInfo, type);
        }
        return getTextureByTypeAndPeriod(type, period);
    }

    Texture getTextureDst(final int type, final int period, final TimeInfo timeInfo) {
        if (isGradientType(type, timeInfo) && period != 260) {
            return getGradientTextureDst(timeInfo, type);
        }
        return getTextureByTypeAndPeriod(type, period);
    }

    /**
     * Resets the gradient sprite for this TimeInfo, then draws it into a new buffer at half the
     * stored size. The returned texture belongs to mFrameBufferSrc and lasts until the next call
     * or dispose().
     */
    private Texture getGradientTextureSrc(TimeInfo timeInfo, int type) {
        resetGradientBackGround(timeInfo, type);
        if (mFrameBufferSrc != null) {
            mFrameBufferSrc.dispose();
        }
        mFrameBufferSrc = new FrameBuffer(PixelFormat.RGBA_8888, mWidth / 2, mHeight / 2, false);
        mFrameBufferSrc.begin();
        {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mGradientBackGroundSprite.render(0f, mTextureBinder);
        }
        mFrameBufferSrc.end(0, 0, mWidth, mHeight);
        return mFrameBufferSrc.getColorBufferTexture();
    }

    /**
     * Works like getGradientTextureSrc() but keeps its result in mFrameBufferDst, so the source
     * and destination textures exist side by side.
     */
    private Texture getGradientTextureDst(final TimeInfo timeInfo, int type) {
        resetGradientBackGround(timeInfo, type);
        if (mFrameBufferDst != null) {
            mFrameBufferDst.dispose();
        }
        mFrameBufferDst = new FrameBuffer(PixelFormat.RGBA_8888, mWidth / 2, mHeight / 2, false);
        mFrameBufferDst.begin();
        {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mGradientBackGroundSprite.render(0f, mTextureBinder);
        }

        mFrameBufferDst.end(0, 0, mWidth, mHeight);
        return mFrameBufferDst.getColorBufferTexture();
    }

    /**
     * Both ends of the gradient are rebuilt on every call, with the previous pair disposed first,
     * so each gradient request creates two new textures.
     */
    private void resetGradientBackGround(TimeInfo timeInfo, int type) {
        mGradientBackGroundSprite.setGradientPercent(timeInfo.getGradientPercent());
        Dispose.dispose(mGradientTextureSrc);
        Dispose.dispose(mGradientTextureDst);
        mGradientTextureSrc = getBgSrcTexture(timeInfo, type);
        mGradientTextureDst = getBgDstTexture(timeInfo, type);
        mGradientBackGroundSprite.setTexture(mGradientTextureSrc, mGradientTextureDst);
    }

    /**
     * An image path from WeatherBgType takes priority. Without one, a colour array is turned into
     * a generated texture, and with neither, null is returned.
     */
    Texture getTextureByTypeAndPeriod(final int type, final int period) {
        String bgPath = WeatherBgType.getWeatherBg(type, period);
        if (bgPath != null) {
            return new Texture(bgPath);
        } else {
            float[] colorArray = WeatherBgType.getWeatherBgColor(type, period);
            if (colorArray != null) {
                return mGenBg.createBgTexture(colorArray);
            }
        }
        return null;
    }

    /**
     * Frees each owned resource and nulls the textures, buffers and generator; create() must run
     * again before the cache is used.
     */
    @Override
    public void dispose() {
        Dispose.dispose(mGradientBackGroundSprite);
        Dispose.dispose(mGradientTextureDst);
        mGradientTextureDst = null;
        Dispose.dispose(mGradientTextureSrc);
        mGradientTextureSrc = null;
        Dispose.dispose(mFrameBufferSrc);
        mFrameBufferSrc = null;
        Dispose.dispose(mFrameBufferDst);
        mFrameBufferDst = null;
        Dispose.dispose(mFrameBufferPeriodSrc);
        mFrameBufferPeriodSrc = null;
        Dispose.dispose(mGenBg);
        mGenBg = null;
    }
}
