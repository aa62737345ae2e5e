/*
 * Draws a weather background by blending a source and a destination texture in one shader pass
 * into a half-size offscreen buffer, then drawing that buffer to the screen. The update methods
 * record the wanted type, period and TimeInfo under mSync. render() turns those values into
 * textures through BackgroundTextureCache, redraws the offscreen buffer only when mInvalidate is
 * set, and draws the buffer to the screen on every frame. resize() must run before the first
 * render(), because it builds the offscreen buffer, the sprite and the cache.
 */
package com.oplus.weathereffect.background;

import android.opengl.GLES20;

import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.TimeInfo;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.BackgroundSprite;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundEffect extends WeatherEffect {
    // Render passes
    private FrameBuffer mRenderPass1;

    private final ShaderProgram mProgram;

    private final BackgroundVertices mBackground;
    private final BackgroundVertices mBackgroundAnti;
    private BackgroundSprite mBackgroundSprite;

    private Texture mTextureSrc;
    private Texture mTextureDst;
    private TextureBinder mTextureBinder;

    /**
     * Builds the source and destination textures; it is created and sized in resize(), not in the
     * constructor.
     */
    private final BackgroundTextureCache mTextureCache;

    /**
     * Wanted state for the source texture. mCurrentChanged tells updateBackgroundTexture() to
     * fetch a new one, and it starts true so the first render() loads one.
     */
    private int mCurrentType = 0;
    private int mCurrentPeriod = 0;
    private TimeInfo mCurrentTimeInfo = new TimeInfo();
    private boolean mCurrentChanged = true;

    /**
     * Wanted state for the destination texture, with the same flag rule as the mCurrent* fields.
     */
    private int mNextType = 0;
    private int mNextPeriod = 0;
    private TimeInfo mNextTimeInfo = new TimeInfo();
    private boolean mNextChanged = true;
    /**
     * Guards the mCurrent* and mNext* fields between the update methods and
     * updateBackgroundTexture().
     */
    private final Object mSync = new Object();

    private float mOffsetY = 0f;

    private float mSlideUpAlpha = 1.0f;
    private float mAnimateAlpha = 1.0f;


    /**
     * Set by every change that alters the picture. render() clears it with compareAndSet, so a
     * change made while a frame is drawing sets it again and causes one more redraw instead of
     * being lost.
     */
    private AtomicBoolean mInvalidate = new AtomicBoolean(true);

    public BackgroundEffect(WeatherEffectViewInterface view, int width, int height) {
        super(view, width, height);
        Debugger.d("BackgroundEffect", "BackgroundEffect created!");

        mProgram = new ShaderProgram("base.vert", "bg/bg.frag");
        mBackground = new BackgroundVertices(true, false);
        mBackgroundAnti = new BackgroundVertices(true, true);
        mBackgroundSprite = new BackgroundSprite(true, false);

        mTextureBinder = new DefaultTextureBinder(0, 0, 6);
        mTextureCache = new BackgroundTextureCache();

        mInvalidate.set(true);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The offscreen buffer is sized from the view, so it is dropped here and rebuilt at the
        // new half size by checkRenderPass().
        Dispose.dispose(mRenderPass1);
        mRenderPass1 = null;
        checkRenderPass();

        // The sprite and the cache are disposed, created again and sized to the new view.
        Dispose.dispose(mBackgroundSprite);
        mBackgroundSprite.create();
        mBackgroundSprite.resize(getWidth(), getHeight());

        Dispose.dispose(mTextureCache);
        mTextureCache.create(mTextureBinder);
        mTextureCache.resize(getWidth(), getHeight());

        // Both textures depend on the view size, so both are fetched again on the next render().
        mCurrentChanged = true;
        mNextChanged = true;
        mInvalidate.set(true);
    }

    /**
     * The buffer is built only while it is null, at half the view size (1080x2400 gives 540x1200).
     * resize() clears it first, so its size follows every resize().
     */
    private void checkRenderPass() {
        if (mRenderPass1 == null) {
            Debugger.d("BackgroundEffect", "mRenderPass1 created.");
            mRenderPass1 = new FrameBuffer(PixelFormat.RGBA_8888, getWidth() / 2, getHeight() / 2, false);
            final Texture texture = mRenderPass1.getColorBufferTexture();
            texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        }
    }

    /**
     * Marks the source texture for a rebuild only when type, period or TimeInfo differ from the
     * stored values, so repeated calls with equal values keep the current texture. A null timeInfo
     * is stored as a new TimeInfo, any other value as its clone.
     */
    public void updateTextureSrc(int type, int period, TimeInfo timeInfo) {
        synchronized (mSync) {
            if (mCurrentType != type || mCurrentPeriod != period ||
                    !mCurrentTimeInfo.equals(timeInfo)) {

                mCurrentChanged = true;
                mCurrentType = type;
                mCurrentPeriod = period;
                mCurrentTimeInfo = timeInfo == null ? new TimeInfo() : timeInfo.clone();
                mInvalidate.set(true);
            }
        }
    }


    /**
     * Follows the same rule as updateTextureSrc(), for the destination texture.
     */
    public void updateTextureDst(int type, int period, TimeInfo timeInfo) {
        synchronized (mSync) {
            if (mNextType != type || mNextPeriod != period
                    || !mNextTimeInfo.equals(timeInfo)) {
                mNextChanged = true;
                mNextType = type;
                mNextPeriod = period;
                mNextTimeInfo = timeInfo == null ? new TimeInfo() : timeInfo.clone();
                mInvalidate.set(true);
            }
        }
    }

    /**
     * Only a changed offset triggers a redraw.
     */
    public void setOffsetY(float offsetY) {
        if (mOffsetY != offsetY) {
            mInvalidate.set(true);
            mOffsetY = offsetY;
            Debugger.d("BackgroundEffect", "setOffsetY" + mOffsetY);
        }
    }

    @Override
    public void renderContent(float timeDelta) {

    }

    @Override
    public void render(final float timeDelta) {
        // Pending runnables run first, before any texture is fetched or drawn.
        executeAllRunnable();

        // Textures are swapped before the redraw check, because a swap sets mInvalidate.
        updateBackgroundTexture();

        mTextureBinder.begin();
        // The shader pass runs only when something changed; otherwise the earlier contents of
        // mRenderPass1 are drawn again.
        if (mInvalidate.compareAndSet(true, false)) {
            mRenderPass1.begin();
            {
                glClearColor();
                // Blending is off so the pass overwrites the buffer instead of mixing with its old
                // pixels.
                GLES20.glDisable(GLES20.GL_BLEND);

                mProgram.begin();
                // bind() returns the texture unit, which becomes the value of the sampler uniform.
                mProgram.setUniformi("u_texSrc", mTextureBinder.bind(mTextureSrc));
                mProgram.setUniformf("u_offsetY", mOffsetY);
                mProgram.setUniformf("u_animateAlpha", mAnimateAlpha);
                mProgram.setUniformf("u_slideUpAlpha", mSlideUpAlpha);
                mProgram.setUniformi("u_texDst", mTextureBinder.bind(mTextureDst));
                mProgram.setUniformf("u_resolution", getWidth(), getHeight());
                mBackgroundAnti.draw(mProgram);
                mProgram.end();
            }
            mRenderPass1.end(0, 0, getWidth(), getHeight());
            GLES20.glEnable(GLES20.GL_BLEND);
        }

        //direct render to the screen
        GLES20.glEnable(GLES20.GL_BLEND);
        // The screen draw happens on every frame, whether or not the pass ran, and uses the
        // buffer's color texture.
        mBackgroundSprite.setTexture(mRenderPass1.getColorBufferTexture(), false);
        mBackgroundSprite.render(mTextureBinder);

        mTextureBinder.end();
    }

    /**
     * Under mSync, replaces each texture whose flag is set. The old texture is disposed, the cache
     * builds a new one from the stored state, and the new one gets linear filtering and edge
     * clamping. Each replacement sets mInvalidate so the next shader pass uses it.
     */
    private void updateBackgroundTexture() {
        synchronized (mSync) {
            if (mCurrentChanged) {
                mCurrentChanged = false;
                if (mTextureSrc != null) {
                    mTextureSrc.dispose();
                }
                mTextureSrc = mTextureCache.getTextureSrc(mCurrentType, mCurrentPeriod, mCurrentTimeInfo);
                mTextureSrc.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                mTextureSrc.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
                mInvalidate.set(true);
                Debugger.d("BackgroundEffect", "mCurrentChanged");
            }

            if (mNextChanged) {
                mNextChanged = false;
                if (mTextureDst != null) {
                    mTextureDst.dispose();
                }

                mTextureDst = mTextureCache.getTextureDst(mNextType, mNextPeriod, mNextTimeInfo);
                mTextureDst.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                mTextureDst.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

                mInvalidate.set(true);
                Debugger.d("BackgroundEffect", "mNextChanged");
            }
        }
    }

    @Override
    public void setSlideUpAlpha(float alpha) {
        // Clamps to 0..1 before comparing, so 1.4 is stored as 1 and -0.2 as 0. An unchanged value
        // causes no redraw.
        alpha = Math.min(Math.max(alpha, 0), 1);
        if (alpha != mSlideUpAlpha) {
            mSlideUpAlpha = alpha;
            mInvalidate.set(true);
        }
    }

    @Override
    public void setAnimateAlpha(float alpha) {
        // Uses the same clamp and change check as setSlideUpAlpha().
        alpha = Math.min(Math.max(alpha, 0), 1);
        if (alpha != mAnimateAlpha) {
            mAnimateAlpha = alpha;
            mInvalidate.set(true);
        }
    }

    @Override
    public int requiredFPS() {
        return 1;
    }

    /**
     * Releases each GL resource this effect holds, including the cache. It nulls the buffer and
     * textures that checkRenderPass() and updateBackgroundTexture() test for null.
     */
    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("BackgroundEffect", "BackgroundEffect disposed!");

        Dispose.dispose(mProgram);
        Dispose.dispose(mBackground);
        Dispose.dispose(mBackgroundAnti);
        Dispose.dispose(mBackgroundSprite);
        Dispose.dispose(mTextureCache);
        Dispose.dispose(mRenderPass1);
        Dispose.dispose(mTextureSrc);
        Dispose.dispose(mTextureDst);

        mRenderPass1 = null;
        mTextureSrc = null;
        mTextureDst = null;
    }

}
