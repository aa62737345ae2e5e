/*
 * Holds fixed values for the weather quick cards: string keys and actions, resource names, dp
 * sizes and numeric codes. Six card kinds appear in parallel groups, each with an id string, a
 * json file name, a size type from 0 to 5 and a numeric card type, so adding a kind means touching
 * every group. WeatherScreenType holds the weather condition codes. Three maps turn those codes
 * into raw animation resources: a day set, a dark-mode set and a two-entry night set.
 * ContentDpSize keeps layout measures in dp.
 */
package com.oplus.weather.quickcard

object QuickConstants {
    const val ACTION_MAIN_WEATHER_APP = "com.oplus.action.oppoWeather"
    const val WEATHER_PACKAGE_NAME = "com.coloros.weather2"
    const val KEY_SETTING_BUNDLE_HOST_ID = "hostId"
    const val KEY_SETTING_BUNDLE_CARD_ID = "cardId"
    const val KEY_SETTING_BUNDLE_CARD_TYPE = "cardType"

    /**
     * 卡片 id
     */
    const val WEATHER_SMALL_CARD_ID = "quick_card_small"
    /**
     * These ids follow the same order as the json names and size types below: small, middle, big,
     * dragonfly, seedling two-by-two, seedling one-by-two.
     */
    const val WEATHER_MIDDLE_CARD_ID = "quick_card_middle"
    const val WEATHER_BIG_CARD_ID = "quick_card_big"
    const val WEATHER_DRAGONFLY_CARD_ID = "quick_card_dragonfly"
    const val WEATHER_SEEDLING_TWO_TO_TWO_CARD_ID = "seedling_two2two_card"
    const val WEATHER_SEEDLING_ONE_TO_TWO_CARD_ID = "seedling_one2two_card"

    /**
     * Quick Card json name
     */
    const val WEATHER_SMALL_CARD_NAME = "weather_quick_card_small.json"
    const val WEATHER_MIDDLE_CARD_NAME = "weather_quick_card_middle.json"
    const val WEATHER_BIG_CARD_NAME = "weather_quick_card_big.json"
    const val WEATHER_DRAGONFLY_CARD_NAME = "weather_quick_card_dragonfly.json"
    const val WEATHER_SEEDLING_TWO_TO_TWO_CARD_NAME = "weather_seedling_normal_two2two_card.json"
    const val WEATHER_SEEDLING_ONE_TO_TWO_CARD_NAME = "weather_seedling_normal_one2two_card.json"
    /**
     * Morning, noon and nightfall are 0, 1 and 2, but PERIOD_NIGHT is 259 because of the added
     * 0x100. The four periods are therefore not a contiguous range and cannot index a four-slot
     * array.
     */
    const val PERIOD_MORNING = 0
    const val PERIOD_NOON = 1
    const val PERIOD_NIGHTFALL = 2
    const val PERIOD_NIGHT = 3 + 0x100
    const val TEMPERATURE_CHANGE_NUM = -99
    const val TEMPERATURE_CHANGE_TEXT_SIZE_MIN = 54
    const val TEMPERATURE_CHANGE_TEXT_SIZE = 64
    const val TEMPERATURE_UNIT_MARGIN_MIN_TOP = 15
    const val TEMPERATURE_UNIT_MARGIN_NORMAL_TOP = 12

    /**
     * 0 - 小卡片
     */
    const val CARD_SIZE_TYPE_SMALL = 0

    /**
     * 1 - 中卡片
     */
    const val CARD_SIZE_TYPE_MIDDLE = 1

    /**
     * 2 - 大卡片
     */
    const val CARD_SIZE_TYPE_BIG = 2

    /**
     * 3 - 蜻蜓卡片
     */
    const val CARD_SIZE_TYPE_DRAGONFLY = 3

    /**
     * 4 - 幼苗二乘二卡片
     */
    const val CARD_SIZE_TYPE_SEEDLING_TWO2TWO = 4

    /**
     * 5 - 幼苗一乘二卡片
     */
    const val CARD_SIZE_TYPE_SEEDLING_ONE2TWO = 5

    /**
     * These are resource names held as text, not R ids, unlike the animation maps below, which
     * hold R.raw ids.
     */
    const val CITY_WEATHER_TYPE_DEFAULT_RES_NAME = "card_cloudy"
    const val WEATHER_TYPE_DEFAULT_RES_NAME = "ic_hour_cloudy_day_dark"
    const val WEATHER_TYPE_DEFAULT_SUNDAY_RES_NAME = "ic_hour_sunny_day_dark"
    const val NO_PERMISSION_RES_NAME = "weather_quick_card_dragonfly_no_permission_tips"
    const val NO_CITY_RES_NAME = "no_city"
    const val NO_WEATHER_TYPE_RES_NAME = "app_name"
    const val NO_WEATHER_MAX_MIN_TEMP_RES_NAME = "weather_quick_card_max_min_temp"


    const val LIFE_ADVICE_DRESS_ID = 101
    const val KEY_FONT_FEATURE_EQUAL_WIDTH = "tnum"

    /**
     * Being const, false is inlined at every use, so branches on it are settled at compile time.
     */
    const val APP_PREVIEW_MODE = false

    /**
     * Through dpToPxByDensityDpi, 30 dp gives 55.5 px at this 296 dpi and 90 px at
     * DEFAULT_DENSITY_DPI 480.
     */
    const val DEFAULT_DRAGONFLY_DENSITY_DPI = 296

    const val ONE_PLUS_WEATHER_PACKAGE_NAME = "net.oneplus.weather"

    const val SHOW_BACKGROUND_LOCATION_PERMISSION_GUIDE_ACTION = "com.oplus.weather.action.BACKGROUND_LOCATION_PERMISSION_GUIDE"

    const val UPDATE_EXPIRED_TIME = 10000L
    const val KEY_WIDGET_CODE = "key_widget_code"
    const val KEY_LOCATION_KEY = "key_location_key"
    const val OPLUS_FLAG_ACTIVITY_CONTINUE_REQUIRED = 0x10000000
    const val CARD_TYPE_SPLIT = "&"
    /**
     * The default time zone is the String "8.0", not a number, so it has to be parsed before any
     * arithmetic.
     */
    const val DEFAULT_TIME_ZONE = "8.0"
    const val DEFAULT_DENSITY_DPI = 480
    /**
     * Small is 2, while the other kinds use nine-digit codes; seedling two-by-two, 222220089, sits
     * one above one-by-two, 222220088.
     */
    const val WEATHER_MIDDLE_CARD_TYPE = 222220034
    const val WEATHER_BIG_CARD_TYPE = 222220035
    const val WEATHER_SMALL_CARD_TYPE = 2
    const val WEATHER_DRAGONFLY_CARD_TYPE = 777770015
    const val WEATHER_SEEDLING_TWO_TO_TWO_CARD_TYPE = 222220089
    const val WEATHER_SEEDLING_ONE_TO_TWO_CARD_TYPE = 222220088
    const val DISPLAY_NULL_DATA_CODE = 1 /*未获取到数据*/
    const val DISPLAY_SUCCESS_CODE = 0
    /**
     * Built once when QuickConstants is initialised, mapping a WeatherScreenType code to a raw
     * resource id. Several codes share a file: the three rain levels use one, the three snow
     * levels another, and THUNDERSHOWER and THUNDERSTORM both use thunder_shower. get returns null
     * for a code with no entry, such as 100.
     */
    val WEATHER_TYPE_TO_LOTTIE_ANIM_MAP = mapOf(
        WeatherScreenType.SUN_DAY to R.raw.weather_quick_card_sun_day,
        WeatherScreenType.HAIL to R.raw.weather_quick_card_hail,
        WeatherScreenType.SUN_NIGHT to R.raw.weather_quick_card_sun_day_night,
        WeatherScreenType.CLOUDY to R.raw.weather_quick_card_cloudy,
        WeatherScreenType.OVERCAST to R.raw.weather_quick_card_overcast,
        WeatherScreenType.LIGHT_RAIN to R.raw.weather_quick_card_rain,
        WeatherScreenType.MIDDLE_RAIN to R.raw.weather_quick_card_rain,
        WeatherScreenType.HEAVY_RAIN to R.raw.weather_quick_card_rain,
        WeatherScreenType.THUNDERSHOWER to R.raw.weather_quick_card_thunder_shower,
        WeatherScreenType.LIGHT_SNOW to R.raw.weather_quick_card_snow,
        WeatherScreenType.MIDDLE_SNOW to R.raw.weather_quick_card_snow,
        WeatherScreenType.HEAVY_SNOW to R.raw.weather_quick_card_snow,
        WeatherScreenType.FOG to R.raw.weather_quick_card_fog,
        WeatherScreenType.SAND_DUST to R.raw.weather_quick_card_sand_dust,
        WeatherScreenType.SMOG to R.raw.weather_quick_card_smog,
        WeatherScreenType.THUNDERSTORM to R.raw.weather_quick_card_thunder_shower,
        WeatherScreenType.SLEET to R.raw.weather_quick_card_sleet,
        WeatherScreenType.THUNDERSTORM_WITH_HAIL to R.raw.weather_quick_card_thunderstrom_hail,
        WeatherScreenType.WIND to R.raw.weather_quick_card_wind,
        WeatherScreenType.STORM to R.raw.weather_quick_card_storm
    )

    /**
     * This map has the same twenty keys as the day map and differs only in two places. HAIL plays
     * the thunderstorm-with-hail animation instead of the hail one. The three snow levels play
     * snow_night instead of snow.
     */
    val WEATHER_TYPE_TO_DARK_MODE_LOTTIE_ANIM_MAP = mapOf(
        WeatherScreenType.SUN_DAY to R.raw.weather_quick_card_sun_day,
        WeatherScreenType.HAIL to R.raw.weather_quick_card_thunderstrom_hail,
        WeatherScreenType.SUN_NIGHT to R.raw.weather_quick_card_sun_day_night,
        WeatherScreenType.CLOUDY to R.raw.weather_quick_card_cloudy,
        WeatherScreenType.OVERCAST to R.raw.weather_quick_card_overcast,
        WeatherScreenType.LIGHT_RAIN to R.raw.weather_quick_card_rain,
        WeatherScreenType.MIDDLE_RAIN to R.raw.weather_quick_card_rain,
        WeatherScreenType.HEAVY_RAIN to R.raw.weather_quick_card_rain,
        WeatherScreenType.THUNDERSHOWER to R.raw.weather_quick_card_thunder_shower,
        WeatherScreenType.LIGHT_SNOW to R.raw.weather_quick_card_snow_night,
        WeatherScreenType.MIDDLE_SNOW to R.raw.weather_quick_card_snow_night,
        WeatherScreenType.HEAVY_SNOW to R.raw.weather_quick_card_snow_night,
        WeatherScreenType.FOG to R.raw.weather_quick_card_fog,
        WeatherScreenType.SAND_DUST to R.raw.weather_quick_card_sand_dust,
        WeatherScreenType.SMOG to R.raw.weather_quick_card_smog,
        WeatherScreenType.THUNDERSTORM to R.raw.weather_quick_card_thunder_shower,
        WeatherScreenType.SLEET to R.raw.weather_quick_card_sleet,
        WeatherScreenType.THUNDERSTORM_WITH_HAIL to R.raw.weather_quick_card_thunderstrom_hail,
        WeatherScreenType.WIND to R.raw.weather_quick_card_wind,
        WeatherScreenType.STORM to R.raw.weather_quick_card_storm
    )

    /**
     * Its keys, 100 and 101, lie outside 1 to 20, so they cannot clash with day codes.
     * SUN_NIGHT_TYPE reuses the SUN_NIGHT file, while CLOUDY_NIGHT_TYPE has its own cloudy_night
     * file.
     */
    val WEATHER_TYPE_TO_NIGHT_LOTTIE_ANIM_MAP = mapOf(
        WeatherScreenType.SUN_NIGHT_TYPE to R.raw.weather_quick_card_sun_day_night,
        WeatherScreenType.CLOUDY_NIGHT_TYPE to R.raw.weather_quick_card_cloudy_night,
    )

    /**
     * This is the same raw resource as the CLOUDY entries in the day and dark-mode maps.
     */
    val WEATHER_TYPE_DEFAULT_ANIM = R.raw.weather_quick_card_cloudy

    /**
     * Condition codes run from 1 to 20 with no gaps, and both the day and dark-mode maps cover all
     * twenty.
     */
    object WeatherScreenType {
        const val SUN_DAY = 1
        const val HAIL = 2
        const val SUN_NIGHT = 3
        const val CLOUDY = 4
        const val OVERCAST = 5
        const val LIGHT_RAIN = 6
        const val MIDDLE_RAIN = 7
        const val HEAVY_RAIN = 8
        const val THUNDERSHOWER = 9
        const val LIGHT_SNOW = 10
        const val MIDDLE_SNOW = 11
        const val HEAVY_SNOW = 12
        const val FOG = 13
        const val SAND_DUST = 14
        const val SMOG = 15
        const val THUNDERSTORM = 16
        const val SLEET = 17
        const val THUNDERSTORM_WITH_HAIL = 18
        const val WIND = 19
        const val STORM = 20

        /**
         * DEFAULT is an alias of CLOUDY, value 4, not a separate code, so either map gives the
         * cloudy animation for it.
         */
        const val DEFAULT = CLOUDY
        const val SUN_NIGHT_TYPE = 100
        const val CLOUDY_NIGHT_TYPE = 101
    }

    /**
     * These are dp measures, all Int except the Float preview radius. dpToPxByDensityDpi can turn
     * them into pixels, for example 16 dp at 480 dpi is 48 px.
     */
    object ContentDpSize {
        const val WEATHER_QUICK_CARD_DIMEN_30 = 30
        const val WEATHER_QUICK_CARD_MIDDLE_MARGIN_BOTTOM = 8
        const val WEATHER_QUICK_CARD_BIG_MARGIN_BOTTOM = 8
        const val WEATHER_QUICK_CARD_SMALL_WARN_MARGIN_BOTTOM = 10
        const val WEATHER_QUICK_CARD_TWO_TO_TWO_WARN_MARGIN_BOTTOM = 16
        const val WEATHER_QUICK_CARD_MARGIN_TOP_BOTTOM = 16
        const val WEATHER_QUICK_CARD_ONE_TO_TWO_SECOND_MARGIN_TOP_NORMAL = 4
        const val WEATHER_QUICK_CARD_ONE_TO_TWO_SECOND_MARGIN_TOP = 2
        const val WEATHER_QUICK_CARD_ITEM_TEXT_SIZE = 12
        const val WEATHER_QUICK_CARD_ITEM_HOURLY_TEXT_SIZE = 11
        const val WEATHER_QUICK_CARD_DATE_TEXT_MARGIN_END = 6
        const val WEATHER_QUICK_CARD_DATE_TEXT_DEFAULT_WIDTH = 41
        const val WEATHER_QUICK_CARD_TEMPERATURE_TEXT_SIZE = 14
        const val WEATHER_QUICK_CARD_TEMPERATURE_LINE_TEXT_SIZE = 10
        const val WEATHER_QUICK_CARD_TEMPERATURE_LINE_SPACING = 2

        /**
         * These margins are negative: -6 dp for small, -8 for middle and big. A negative top
         * margin moves a view up into the space above it; -8 dp at 480 dpi is -24 px.
         */
        const val WEATHER_QUICK_SMALL_CARD_TEMP_MARGIN_TOP = -6
        const val WEATHER_QUICK_MIDDLE_CARD_TEMP_MARGIN_TOP = -8
        const val WEATHER_QUICK_BIG_CARD_TEMP_MARGIN_TOP = -8
        const val APP_PREVIEW_MODE_CARD_BG_RADIUS = 24f
        const val WEATHER_QUICK_BIG_CARD_CITY_WEATHER_TEMP = 32
        const val WEATHER_QUICK_MIDDLE_CARD_CITY_WEATHER_TEMP = 32
        const val WEATHER_QUICK_SMALL_CARD_CITY_WEATHER_TEMP = 36
        const val WEATHER_SEEDLING_TWO_TO_TWO_CARD_MARGIN_BOTTOM = 22
    }
}
