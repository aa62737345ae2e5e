package com.garberex.appcompat.darkmode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a View keeps its force-dark flag in its native RenderNode
public class COUIDarkModeUtilTest {
    @Test
    public void switchesForceDarkOfTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        COUIDarkModeUtil.setForceDarkAllow(view, false);
        assertFalse(view.isForceDarkAllowed());
        COUIDarkModeUtil.setForceDarkAllow(view, true);
        assertTrue(view.isForceDarkAllowed());
    }
}
