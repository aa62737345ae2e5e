package com.oplus.weathereffect.thunder;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.valberen.gdxlite.GdxLite;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LightningSpriteTest {
    @Test
    public void boltsOfEveryTypeAreGeneratedAndMeshed() {
        GdxLite.init(RuntimeEnvironment.getApplication());
        LightningStartEndInfo info = new LightningStartEndInfo(1080, 1920);
        info.generate(LightningType.LeftVertical);
        LightningSprite sprite = new LightningSprite(info.m_startPoint, info.m_endPoint, 1080, 1920,
                LightningType.LeftVertical, true);
        sprite.create();
        // A 1000-unit bolt is halved 8 times down to segments of 8 or less.
        assertEquals(8, sprite.updateNGeneration(new Vector2(0, 0), new Vector2(0, 1000)));
        // Every type of bolt is revealed, held, faded and then reported complete, which hands the next strike on.
        int[] done = {0};
        sprite.setOnCompletionListener(s -> done[0]++);
        for (LightningType type : LightningType.values()) {
            info.generate(type);
            sprite.reset(info.m_startPoint, info.m_endPoint, type);
            sprite.genLighting();
            for (int frame = 0; frame < 3000 && done[0] == type.ordinal(); frame++) {
                SystemClock.sleep(16);
                sprite.genMesh();
            }
            assertEquals(type.name(), type.ordinal() + 1, done[0]);
        }
        sprite.dispose();
    }

    @Test
    public void thunderSpriteDrawsAgainAfterASecondCreate() {
        GdxLite.init(RuntimeEnvironment.getApplication());
        ThunderSprite sprite = new ThunderSprite(null);
        sprite.create();
        sprite.resize(1080, 1920);
        TextureBinder binder = new DefaultTextureBinder(0, 0, 5);
        binder.begin();
        sprite.render(0.016f, binder);
        // create() releases the light texture, so the next frame has to load it again.
        sprite.create();
        sprite.render(0.016f, binder);
        binder.end();
        sprite.dispose();
    }
}
