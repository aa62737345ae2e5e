/*
 * Owns one LightningSprite and gives it a new random shape for each strike. init builds the sprite
 * from a random LightningType and points from LightningStartEndInfo, and registers a completion
 * listener that clears mIsWorking. startWorking sets mRefresh, so the next render only regenerates
 * the bolt through refresh and draws nothing. Later renders draw it until the sprite reports
 * completion. stopWorking asks the sprite to fade out, and switchDayNight stores the day flag and
 * passes it on to the sprite.
 */
package com.oplus.weathereffect.thunder;

import com.oplus.weathereffect.Period;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.utils.Disposable;
import com.valberen.gdxlite.utils.Dispose;

public class LightningWrapper implements Disposable {
    private LightningStartEndInfo mStartEndInfo;
    private int lightningType;

    public boolean mIsWorking = false;
    private float mStopLightningAlpha = 1f;
    private boolean mRefresh = true;

    private int mWinWidth, mWinHeight;
    private boolean mIsDaytime = true;

    private LightningSprite mLightningBoltSp;

    LightningWrapper(int mWinWidth, int mWinHeight) {
        this.mWinWidth = mWinWidth;
        this.mWinHeight = mWinHeight;
        init();
    }

    void init() {
        // The random value falls in the ordinal range LeftVertical to TopRightHorizontal and is
        // used as an index into LightningType.values().
        lightningType = MathUtils.random(LightningType.LeftVertical.ordinal(), LightningType.TopRightHorizontal.ordinal());
        mStartEndInfo = new LightningStartEndInfo(mWinWidth, mWinHeight);
        mStartEndInfo.generate(LightningType.values()[lightningType]);

        // mIsDaytime still holds its field default of true here, because init runs from the
        // constructor before any switchDayNight call.
        mLightningBoltSp = new LightningSprite(mStartEndInfo.m_startPoint, mStartEndInfo.m_endPoint,
                mWinWidth, mWinHeight, LightningType.values()[lightningType], mIsDaytime);

        mLightningBoltSp.create();

        mLightningBoltSp.setOnCompletionListener(new LightningSprite.OnCompletionListener() {
            @Override
            public void onCompletion(LightningSprite lightningSprite) {
                setIsWorking(false);
            }
        });
    }

    /**
     * The sprite and mStartEndInfo are reused: new points are generated in place, then the sprite
     * is reset and its bolt geometry rebuilt. After dispose the null check makes this a no-op.
     */
    void refresh() {
        if (mLightningBoltSp != null) {
            lightningType = MathUtils.random(LightningType.LeftVertical.ordinal(), LightningType.TopRightHorizontal.ordinal());
            mStartEndInfo.generate(LightningType.values()[lightningType]);
            mLightningBoltSp.reset(mStartEndInfo.m_startPoint, mStartEndInfo.m_endPoint, LightningType.values()[lightningType]);
            mLightningBoltSp.genLighting();
        }
    }

    public void render(TextureBinder binder) {
        if (mStopLightningAlpha == 0) {
            return;
        }
        // The frame that refreshes the bolt draws nothing; drawing starts on the next render call.
        if (mRefresh) {
            refresh();
            mRefresh = false;
        } else {
            if (mLightningBoltSp != null) {
                // The sprite receives 0 as its time argument on every call.
                mLightningBoltSp.render(0, binder);
            }
        }
    }

    void startWorking() {
        mStopLightningAlpha = 1f;
        mRefresh = true;
        setIsWorking(true);
    }

    void stopWorking() {
        // mIsWorking stays true until the sprite's completion callback fires, so ThunderEffect
        // keeps drawing the bolt while it fades.
        mLightningBoltSp.fadeOut();
    }

    void setIsWorking(boolean is) {
        mIsWorking = is;
    }

    @Override
    public void dispose() {
        Dispose.dispose(mLightningBoltSp);
        mLightningBoltSp = null;
    }

    void switchDayNight(int hourOfDay) {
        // Only period 0 counts as daytime; any other period returns night.
        mIsDaytime = Period.getDayNightPeriod(hourOfDay) == 0;
        if (mLightningBoltSp != null) {
            mLightningBoltSp.setIsDaytime(mIsDaytime);
        }
    }

}
