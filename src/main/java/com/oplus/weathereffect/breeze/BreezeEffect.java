/*
 * Weather effect that hosts one BreezeSprite and drives it frame by frame. The constructor builds
 * the sprite's GL resources and sizes it, then turns on continuous rendering. Each renderContent
 * pushes the current time, viewport offset and alpha into the sprite before it draws. dispose
 * tears the sprite down and stops continuous rendering.
 */
package com.oplus.weathereffect.breeze;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

public class BreezeEffect extends WeatherEffect {

    private BreezeSprite mBreezeSprite;

    private TextureBinder mTextureBinder;

    public BreezeEffect(WeatherEffectViewInterface view, int width, int height, int time, AdditionInfo additionInfo) {
        super(view, width, height);
        Debugger.d("BreezeEffect", "BreezeEffect created!");
        if (additionInfo == null) {
            additionInfo = new AdditionInfo();
        }
        // The sprite also replaces a null AdditionInfo, but the argument is never null by this
        // point.
        mBreezeSprite = new BreezeSprite(additionInfo, time);
        mBreezeSprite.create();
        mBreezeSprite.resize(width, height);
        mTextureBinder = new DefaultTextureBinder(0, 6, 2);

        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float delta) {
        // The values must be stored before render reads them; otherwise the frame would draw with
        // the previous frame's time, offset and alpha.
        mBreezeSprite.updateUniform(getTime(), getViewportY(), getAlpha());
        mBreezeSprite.render(delta, mTextureBinder);
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("BreezeEffect", "BreezeEffect destroyed!");
        Dispose.dispose(mBreezeSprite);

        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        return 30;
    }
}
