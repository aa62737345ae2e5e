/*
 * Maps a weather type code and a time or period code to three kinds of background data: an
 * optional image path, a gradient of eight floats, and a clear color as a Vector3. Weather type 1
 * uses the sun-day tables, indexed through Period.getSafePeriodIndex. Other types choose the night
 * or daytime table by whether Period.getDayNightPeriod returns 256. Type indexes outside a table
 * fall back to entry 0. Table lookups return the shared static arrays and Vector3 instances
 * themselves, so a caller that changes a returned value changes the table for every later lookup.
 */
package com.oplus.weathereffect;

import com.valberen.gdxlite.math.Vector3;

public class WeatherBgType {

    /**
     * Each color array holds eight floats, read as two RGBA quadruples with components in 0..1 and
     * alpha 1.
     */
    private static final float[] BG_DEFAULT_COLOR = {
            0.4862745f, 0.5294118f, 0.59607846f, 1.0f,
            0.28627452f, 0.32156864f, 0.38431373f, 1.0f};

    private static final float[] BG_SUN_DAY_MORNING_COLOR = {
            0.5372549f, 0.6431373f, 0.91764706f, 1.0f,
            0.08235294f, 0.28235295f, 0.8f, 1.0f};
    /**
     * Holds the same values as the morning array, but is a separate array object.
     */
    private static final float[] BG_SUN_DAY_NOON_COLOR
            = new float[]{
            0.5372549f, 0.6431373f, 0.91764706f, 1.0f,
            0.08235294f, 0.28235295f, 0.8f, 1.0f};
    private static final float[] BG_NIGHT_COLOR
            = new float[]{
            0.11372549f, 0.12941177f, 0.17254902f, 1.0f,
            0.02745098f, 0.05490196f, 0.11372549f, 1.0f};
    /**
     * Holds the two quadruples of BG_NIGHT_COLOR in swapped order.
     */
    private static final float[] BG_NIGHT_SMOG_COLOR
            = new float[]{
            0.02745098f, 0.05490196f, 0.11372549f, 1.0f,
            0.11372549f, 0.12941177f, 0.17254902f, 1.0f};

    private static final float[] BG_HAIL_COLOR = {
            0.64705884f, 0.6509804f, 0.7529412f, 1.0f,
            0.45490196f, 0.46666667f, 0.6039216f, 1.0f};
    private static final float[] BG_CLOUDY_COLOR = {
            0.5058824f, 0.69803923f, 0.87058824f, 1.0f,
            0.03529412f, 0.43137255f, 0.8f, 1.0f};
    /**
     * Holds the same values as BG_DEFAULT_COLOR, but is a separate array.
     */
    private static final float[] BG_OVERCAST_COLOR = {
            0.4862745f, 0.5294118f, 0.59607846f, 1.0f,
            0.28627452f, 0.32156864f, 0.38431373f, 1.0f};
    private static final float[] BG_THUNDER_SHOWER_COLOR = {
            0.54901963f, 0.5568628f, 0.77254903f, 1.0f,
            0.20784314f, 0.21960784f, 0.5176471f, 1.0f};
    private static final float[] BG_SMOG_COLOR = {
            0.28235295f, 0.28235295f, 0.28235295f, 1.0f,
            0.5254902f, 0.5254902f, 0.5254902f, 1.0f};
    private static final float[] BG_FOG_COLOR = {
            0.42352942f, 0.5294118f, 0.6392157f, 1.0f,
            0.6f, 0.6745098f, 0.7490196f, 1.0f};
    private static final float[] BG_SAND_DUST_COLOR = {
            0.7254902f, 0.6901961f, 0.627451f, 1.0f,
            0.5137255f, 0.4627451f, 0.3764706f, 1.0f};
    private static final float[] BG_RAIN_COLOR = {
            0.50980395f, 0.56078434f, 0.6392157f, 1.0f,
            0.20784314f, 0.2509804f, 0.33333334f, 1.0f};
    private static final float[] BG_LIGHT_SNOW_COLOR = {
            0.57254905f, 0.61960787f, 0.7372549f, 1.0f,
            0.41568628f, 0.4745098f, 0.627451f, 1.0f};
    private static final float[] BG_MIDDLE_SNOW_COLOR = {
            0.5764706f, 0.62352943f, 0.7490196f, 1.0f,
            0.38431373f, 0.44313726f, 0.6117647f, 1.0f};
    private static final float[] BG_HEAVY_SNOW_COLOR = {
            0.52156866f, 0.57254905f, 0.7058824f, 1.0f,
            0.3529412f, 0.41960785f, 0.5882353f, 1.0f};
    private static final float[] BG_SLEET_COLOR = {
            0.54901963f, 0.58431375f, 0.63529414f, 1.0f,
            0.22745098f, 0.2784314f, 0.3529412f, 1.0f};
    private static final float[] BG_BREEZE_COLOR = {
            0.4745098f, 0.72156864f, 0.85490197f, 1.0f,
            0.09411765f, 0.5254902f, 0.7647059f, 1.0f};
    private static final float[] BG_STORM_COLOR = {
            0.627451f, 0.654902f, 0.7254902f, 1.0f,
            0.38431373f, 0.41960785f, 0.5176471f, 1.0f};
    private static final float[] BG_THUNDER_SHOWER_HAIL_COLOR = {
            0.5254902f, 0.5882353f, 0.8039216f, 1.0f,
            0.2f, 0.28627452f, 0.5882353f, 1.0f};

    // Indexed by weather type.
    private static final float[][] BG_TABLE_DAYTIME_COLORS = {
            WeatherBgType.BG_DEFAULT_COLOR,
            WeatherBgType.BG_SUN_DAY_NOON_COLOR,
            WeatherBgType.BG_HAIL_COLOR,
            WeatherBgType.BG_DEFAULT_COLOR,
            WeatherBgType.BG_CLOUDY_COLOR,
            WeatherBgType.BG_OVERCAST_COLOR,
            WeatherBgType.BG_RAIN_COLOR,
            WeatherBgType.BG_RAIN_COLOR,
            WeatherBgType.BG_RAIN_COLOR,
            WeatherBgType.BG_THUNDER_SHOWER_COLOR,
            WeatherBgType.BG_LIGHT_SNOW_COLOR,
            WeatherBgType.BG_MIDDLE_SNOW_COLOR,
            WeatherBgType.BG_HEAVY_SNOW_COLOR,
            WeatherBgType.BG_FOG_COLOR,
            WeatherBgType.BG_SAND_DUST_COLOR,
            WeatherBgType.BG_SMOG_COLOR,
            WeatherBgType.BG_THUNDER_SHOWER_COLOR,
            WeatherBgType.BG_SLEET_COLOR,
            WeatherBgType.BG_THUNDER_SHOWER_HAIL_COLOR,
            WeatherBgType.BG_BREEZE_COLOR,
            WeatherBgType.BG_STORM_COLOR
    };
    // Indexed by weather type.
    private static final float[][] BG_TABLE_NIGHT_COLORS = {
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_SMOG_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR
    };

    // Indexed by weather type.
    private static final Vector3[] BG_COLOR_TABLE_DAYTIME = {
            WeatherBgType.getColorFormHEX(0xffffff),
            WeatherBgType.getColorFormHEX(0xdce2f5),
            WeatherBgType.getColorFormHEX(0xe5e5eb),
            WeatherBgType.getColorFormHEX(0xffffff),
            WeatherBgType.getColorFormHEX(0xdbe7f5),
            WeatherBgType.getColorFormHEX(0xd7dbe0),
            WeatherBgType.getColorFormHEX(0xd7dbe0),
            WeatherBgType.getColorFormHEX(0xd7dbe0),
            WeatherBgType.getColorFormHEX(0xd7dbe0),
            WeatherBgType.getColorFormHEX(0xe0e2f1),
            WeatherBgType.getColorFormHEX(0xd6dbe5),
            WeatherBgType.getColorFormHEX(0xd6dbe5),
            WeatherBgType.getColorFormHEX(0xd6dbe5),
            WeatherBgType.getColorFormHEX(0xdee2e5),
            WeatherBgType.getColorFormHEX(0xeeebe7),
            WeatherBgType.getColorFormHEX(0xece9e3),
            WeatherBgType.getColorFormHEX(0xe0e2f1),
            WeatherBgType.getColorFormHEX(0xdfe4e8),
            WeatherBgType.getColorFormHEX(0xdde0ea),
            WeatherBgType.getColorFormHEX(0xe1eaf1),
            WeatherBgType.getColorFormHEX(0xe3e6ea)
    };

    // Indexed by sun day period.
    private static final String[] BG_SUN_DAY_TABLE = {
            null,
            null,
            "bg/bg_sun_nightfall.webp",
            null,
            null,
    };
    // Indexed by sun day period.
    private static final float[][] BG_SUN_DAY_TABLE_COLORS = {
            WeatherBgType.BG_SUN_DAY_MORNING_COLOR,
            WeatherBgType.BG_SUN_DAY_NOON_COLOR,
            null,
            WeatherBgType.BG_NIGHT_COLOR,
            WeatherBgType.BG_NIGHT_COLOR
    };

    /**
     * Only weather type 1 can return a path, and only when its period index is 2, the one non-null
     * sun-day entry. Every other type returns null, and the day/night result is not used.
     */
    public static String getWeatherBg(int weatherType, int time) {
        if (weatherType == 1) {
            int index = Period.getSafePeriodIndex(time);
            return WeatherBgType.getSunDayBg(index);
        }

        Period.getDayNightPeriod(time);
        return null;
    }

    /**
     * For type 1 the result comes from the sun-day colors, and index 2 holds null there, so
     * callers must accept a null array. Other types pick the night table when getDayNightPeriod
     * returns 256, and the daytime table otherwise. For example, type 15 gives BG_NIGHT_SMOG_COLOR
     * at night and BG_SMOG_COLOR by day, while type 99 is clamped to 0 and gives the default or
     * night color.
     */
    public static float[] getWeatherBgColor(int weatherType, int time) {
        if (weatherType == 1) {
            return WeatherBgType.getSunDayBgColor(Period.getSafePeriodIndex(time));
        }

        if (Period.getDayNightPeriod(time) == 256) {
            return WeatherBgType.BG_TABLE_NIGHT_COLORS[getSafeTypeIndex(weatherType)];
        }
        return WeatherBgType.BG_TABLE_DAYTIME_COLORS[getSafeTypeIndex(weatherType)];
    }

    private static String getSunDayBg(int index) {
        // The index is passed through getSafePeriodIndex again, even though getWeatherBg already
        // did this.
        return WeatherBgType.BG_SUN_DAY_TABLE[Period.getSafePeriodIndex(index)];
    }

    private static float[] getSunDayBgColor(int index) {
        return WeatherBgType.BG_SUN_DAY_TABLE_COLORS[Period.getSafePeriodIndex(index)];
    }

    /**
     * Times 259 and 260 are checked before the weather type, so they give the same color for every
     * type. Only types 1 and 4 vary with time and read additionInfo. All other types ignore time
     * and return the shared table entry, whereas the time-based paths build a new Vector3 on each
     * call.
     */
    public static Vector3 getWeatherClearColor(int weatherType, int time, AdditionInfo additionInfo) {
        if (time == 259) {
            return getColorFormHEX(0x1d212c);
        }
        if (time == 260) {
            return getColorFormHEX(0x1d212c);
        }
        if (weatherType == 1) {
            return getSunDayClearColor(time, additionInfo);
        }
        if (weatherType == 4) {
            return getCloudyClearColor(time, additionInfo);
        }
        return BG_COLOR_TABLE_DAYTIME[getColorTypeIndex(weatherType)];
    }

    /**
     * The bound comes from the daytime table but also guards the night table. This holds only
     * while both tables keep the same length, now 21 entries each.
     */
    static int getSafeTypeIndex(int index) {
        if (index < 0 || index >= BG_TABLE_DAYTIME_COLORS.length) {
            return 0;
        }
        return index;
    }

    /**
     * Any index outside 0..20 maps to entry 0, the first color in the table.
     */
    private static int getColorTypeIndex(int index) {
        if (index < 0 || index >= BG_COLOR_TABLE_DAYTIME.length) {
            return 0;
        }
        return index;
    }

    /**
     * Masks and shifts out the three 8-bit channels, then scales them to 0..1. For example,
     * 0x0080ff gives r=0, g=128, b=255, which becomes about (0, 0.502, 1.0).
     */
    private static Vector3 getColorFormHEX(int color) {
        int r = (color & 0xff0000) >> 16;
        int g = (color & 0xff00) >> 8;
        int b = color & 0xff;

        Vector3 colorRGB = new Vector3(r, g, b);
        return colorRGB.scl(1f / 255.0f);
    }

    /**
     * Times 0, 1 and 2 all give the same color, and any other time gives white (1, 1, 1).
     * additionInfo is dereferenced only for times 0 and 2, so it may be null for other times but
     * must not be null for those two.
     */
    private static Vector3 getSunDayClearColor(int time, AdditionInfo additionInfo) {
        if (time == 1) {
            return getColorFormHEX(0xdce2f5);
        }
        if (time == 0) {
            additionInfo.getSunriseType();
            return getColorFormHEX(0xdce2f5);
        }
        if (time == 2) {
            additionInfo.getSunsetType();
            return getColorFormHEX(0xdce2f5);
        }
        return getColorFormHEX(0xffffff);
    }

    /**
     * Follows the same pattern as getSunDayClearColor with a different color for times 0 to 2.
     * additionInfo must be non-null only when time is 0 or 2.
     */
    private static Vector3 getCloudyClearColor(int time, AdditionInfo additionInfo) {
        if (time == 1) {
            return getColorFormHEX(0xdbe7f5);
        }
        if (time == 0) {
            additionInfo.getSunriseType();
            return getColorFormHEX(0xdbe7f5);
        }
        if (time == 2) {
            additionInfo.getSunsetType();
            return getColorFormHEX(0xdbe7f5);
        }
        return getColorFormHEX(0xffffff);
    }
}
