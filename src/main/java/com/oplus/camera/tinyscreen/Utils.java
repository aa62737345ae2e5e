package com.oplus.camera.tinyscreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The Utilities.
 */
public class Utils {
    /** The variation font supported by current language list. */
    private static final List<String> SUPPORT_FONT_VARIATION_LIST
            = Arrays.asList(new String[] { "en", "zh" });

    /** The sans-900 font-v typeface. */
    private static Typeface sSansWeight900Typeface = null;

    /** The Current Locale. */
    public static Locale sCurrentLocale = null;

    /** The second display range ID. */
    private static int sSecondDisplayId = -1;

    /** Layout is RTL or not. */
    private static boolean sbIsLayoutRtl = false;

    /** Is tiny screen. */
    private static boolean sbIsTinyScreen = false;

    /** Has been initialized or not. */
    private static boolean sbIsInitialized = false;

    /** Context info. */
    private static Context sContext = null;
    /**
     * getAppString reads strings from this context's package, not from sContext.
     */
    private static Context sClientAppContext = null;

    /** Method info. */
    private static Method sMethodDisplayGetType = null;

    /**
     * initialize.
     *
     * @param context          application context
     * @param clientAppContext client app context
     */
    public static void initialize(Context context, Context clientAppContext) {
        // Only the first call takes effect, and later contexts are ignored. Locale changes go
        // through updateLocalConfig().
        if (sbIsInitialized) {
            return;
        }

        sContext = context;
        sClientAppContext = clientAppContext;
        sbIsLayoutRtl = (View.LAYOUT_DIRECTION_RTL
                == TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));

        sbIsInitialized = true;
    }

    /**
     * Update local config.
     */
    public static void updateLocalConfig() {
        // Clearing both caches makes the next font and locale lookups read Locale.getDefault()
        // again.
        sCurrentLocale = null;
        sSansWeight900Typeface = null;
        sbIsLayoutRtl = (View.LAYOUT_DIRECTION_RTL == TextUtils
                .getLayoutDirectionFromLocale(Locale.getDefault()));
    }

    /**
     * if the Layout direction is RTL, return true.
     *
     * @return True if the Layout direction is RTL.
     */
    public static boolean isLayoutRtl() {
        return sbIsLayoutRtl;
    }

    /**
     * get text resource of the client app.
     *
     * @param stringResource id string
     * @return the text resource, or null if it can't be read
     */
    public static String getAppString(String stringResource) {
        final Context appContext = sClientAppContext;
        // A null or empty name returns null without any lookup.
        if (TextUtils.isEmpty(stringResource)) {
            return null;
        }

        if (appContext == null) {
            CameraTinyScreenLog.d("Utils", "getTextResource appContext is null");
            return null;
        }

        try {
            final Resources res = appContext.getResources();
            // An unknown name gives identifier 0, and getString(0) throws; the catch turns that
            // into null.
            return res.getString(res.getIdentifier(stringResource, "string",
                    appContext.getPackageName()));
        } catch (Exception e) {
            CameraTinyScreenLog.e("Utils", "getTextResource, getString exception, e: " + e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取第二屏幕的Display ID.
     *
     * @param context The Context.
     * @return The second display range ID.
     */
    public static int getSecondDisplay(@NonNull Context context) {
        // Cached after a match. When no display matched, -1 is kept, so the search runs again on
        // every call.
        if (-1 != sSecondDisplayId) {
            return sSecondDisplayId;
        }

        final DisplayManager displayManager = (DisplayManager) context
                .getSystemService(Context.DISPLAY_SERVICE);
        displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        final Display[] displays = displayManager.getDisplays(
                "android.hardware.display.category.ALL_INCLUDING_DISABLED");

        Display cameraDisplay = null;
        // The first non-default display of type 1 wins. Displays whose type cannot be read get -1
        // and are skipped.
        for (Display display : displays) {
            final int displayId = display.getDisplayId();
            if (displayId == Display.DEFAULT_DISPLAY) {
                continue;
            }
            int type = getDisplayType(display);
            // type 1 is an internal display
            if (1 == type) {
                cameraDisplay = display;
                break;
            }
        }
        sSecondDisplayId = (null != cameraDisplay) ? cameraDisplay.getDisplayId() : -1;
        return sSecondDisplayId;
    }

    /**
     * get sans font-v typeface.
     *
     * @return the sans-900 font-v typeface
     */
    public static Typeface getSansWeight900Typeface() {
        // Cached until updateLocalConfig() clears it.
        if (sSansWeight900Typeface != null) {
            return sSansWeight900Typeface;
        }

        try {
            // Only languages in SUPPORT_FONT_VARIATION_LIST get the weight-900 font. Other
            // languages, and any failure while building, fall back to Typeface.DEFAULT.
            if (Utils.isCurrentLanguageSupportVariationFont()) {
                final Typeface.Builder typefaceBuilder
                        = new Typeface.Builder("/system/fonts/SysSans-En-Regular.ttf");
                typefaceBuilder.setFontVariationSettings("'wght' 900");
                sSansWeight900Typeface = typefaceBuilder.build();
                CameraTinyScreenLog.d("Utils",
                        "getSansEnLightTypeface, create 900 weight sans typeface success");
            } else {
                sSansWeight900Typeface = Typeface.DEFAULT;
                CameraTinyScreenLog.d("Utils", "getSansEnLightTypeface, UnSupportVariationFont");
            }
        } catch (Exception e) {
            sSansWeight900Typeface = Typeface.DEFAULT;
            CameraTinyScreenLog.e("Utils", "getSansEnLightTypeface, create 900 weight"
                    + " sans typeface fail");
        }

        return sSansWeight900Typeface;
    }

    /**
     * 读取系统属性 persist.sys.assert.panic.
     *
     * @param defaultValue 读取失败时返回的默认值
     * @return the value of the property
     */
    public static boolean getLogStatus(boolean defaultValue) {
        try {
            // Read by reflection. Any Throwable, including a missing class or method, returns
            // defaultValue.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("getBoolean", String.class, boolean.class);

            Object obj = method.invoke(null, "persist.sys.assert.panic", defaultValue);
            return (Boolean) obj;
        } catch (Throwable e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 判断当前语言是否支持variation font.
     *
     * @return 如果当前语言支持使用variation font，则返回true，否则返回false
     */
    public static boolean isCurrentLanguageSupportVariationFont() {
        // The locale is cached on first use and kept until updateLocalConfig() clears it.
        if (sCurrentLocale == null) {
            sCurrentLocale = Locale.getDefault();
        }
        // Only the language code is compared, so zh-TW and en-GB both match.
        return SUPPORT_FONT_VARIATION_LIST.contains(sCurrentLocale.getLanguage());
    }

    /**
     * Set Is TinyScreen.
     *
     * @param isTinyScreen If it is tiny screen.
     */
    public static void setIsTinyScreen(boolean isTinyScreen) {
        // Read by getTinyScreenDimension; the sp variant ignores this flag.
        sbIsTinyScreen = isTinyScreen;
    }

    /**
     * get Tiny Screen Dimension.
     *
     * @param resources The Resources.
     * @param dimenVal The value of the given dimension.
     * @return Tiny Screen Dimension.
     */
    public static float getTinyScreenDimension(Resources resources, int dimenVal) {
        // When the flag is set, the value is rescaled to density 1.85. Example: 30 px at density
        // 3.0 is 10 dp, which gives 18.5 px. At density 1.85, or with the flag off, the value is
        // unchanged.
        final float dimension = resources.getDimension(dimenVal);
        final float defaultDensity = resources.getDisplayMetrics().density;
        return sbIsTinyScreen && (1.85f != defaultDensity)
                ? (dimension / defaultDensity) * 1.85f
                : dimension;
    }

    /**
     * Get the Tiny Screen Sp Dimension.
     *
     * @param resources The Resources.
     * @param dimenVal The value of the given dimension.
     * @return Tiny Screen Sp Dimension.
     */
    public static float getTinyScreenSpDimension(Resources resources, int dimenVal) {
        final float dimension = resources.getDimension(dimenVal);
        final float defaultScaledDensity = resources.getDisplayMetrics().scaledDensity;
        // Rescales whatever the tiny-screen flag says. Example: 24 px at scaled density 2.0 is 12
        // sp, which gives 22.2 px.
        return 1.85f != defaultScaledDensity
                ? (dimension / defaultScaledDensity) * 1.85f
                : dimension;
    }

    /**
     * Convert VectorDrawable to Bitmap.
     *
     * @param context The Context.
     * @param drawableId The Drawable ID.
     * @return The Bitmap converted from the VectorDrawable.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size gives null, so callers get a null icon.
        if (width <= 0 || height <= 0) {
            CameraTinyScreenLog.e("Utils", "getBitmapFromVectorDrawable, the width or height are <="
                    + " 0, return null");
            return null;
        }
        // The bitmap takes the drawable's intrinsic size in pixels for this context.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        // Only the density tag changes and the pixels stay the same, but density-aware drawing
        // scales the bitmap by it.
        bitmap.setDensity(296);
        return bitmap;
    }

    /**
     * 获取屏幕类型.
     *
     * @param d The Display.
     * @return Display type.
     */
    private static int getDisplayType(Display d) {
        // The Method is looked up once and cached. If the lookup fails, nothing is cached and the
        // next call tries again. setAccessible allows the call even if the method is not public.
        if (null == sMethodDisplayGetType) {
            try {
                sMethodDisplayGetType = Display.class.getDeclaredMethod("getType");
                sMethodDisplayGetType.setAccessible(true);
            } catch (NoSuchMethodException | SecurityException e) {
                CameraTinyScreenLog.e("Utils", "getDisplayType, getDeclaredMethod has error!", e);
                return -1;
            }
        }
        try {
            // Any failure of the call returns -1.
            return (Integer) sMethodDisplayGetType.invoke(d);
        } catch (IllegalAccessException | InvocationTargetException e) {
            CameraTinyScreenLog.e("Utils", "getDisplayType, invoke method has error!", e);
            return -1;
        }
    }
}
