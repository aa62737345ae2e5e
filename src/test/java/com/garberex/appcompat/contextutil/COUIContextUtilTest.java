/*
 * Robolectric tests that read colors and dimensions through a themed context, and check that the
 * dark-theme test gives false for the light theme and for null and true under the night qualifier.
 */
package com.garberex.appcompat.contextutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import com.support.appcompat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class COUIContextUtilTest {
    /**
     * Each call wraps the application in the main light theme, so attributes resolve from that
     * theme.
     */
    private static Context themed() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_COUI_Main);
    }

    @Test
    public void readsThemeAttributesOfTheLightTheme() {
        Context context = themed();
        assertEquals(0xFF2D7CF6, COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary));
        // The test expects the default, 7, to come back, so this attribute gives no color in the
        // light theme.
        assertEquals(7, COUIContextUtil.getAttrColor(context, R.attr.couiColorError, 7));
        assertEquals(16, COUIContextUtil.getAttrDimens(context, R.attr.couiRoundCornerM));
        assertEquals(0, COUIContextUtil.getAttrDimens(context, R.attr.couiRoundCornerXXL));
        assertEquals(0x40000000, COUIContextUtil.getColor(context, R.color.coui_popup_outline_spot_shadow_color));
        assertFalse(COUIContextUtil.isCOUIDarkTheme(context));
        // A null context must be accepted and reported as not dark.
        assertFalse(COUIContextUtil.isCOUIDarkTheme(null));
    }

    @Test
    @Config(qualifiers = "night")
    public void reportsTheDarkTheme() {
        assertTrue(COUIContextUtil.isCOUIDarkTheme(themed()));
    }
}
