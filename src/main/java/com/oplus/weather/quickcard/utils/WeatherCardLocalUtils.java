/*
 * Provides helpers for locale-aware card text. They convert digit runs to the default locale's
 * numerals, test for Arabic or Farsi and for right-to-left layout, and colour the first literal
 * occurrence of a substring. The locale checks and the number conversion read Locale.getDefault()
 * on every call, so their results follow the current system locale.
 */
package com.oplus.weather.quickcard.utils;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("LintError")
public class WeatherCardLocalUtils {

    /**
     * Unicode right-to-left and left-to-right embedding control characters.
     */
    public static final String RTL_GUIDE_CHARACTER = "\u202b";
    public static final String LTR_GUIDE_CHARACTER = "\u202a";
    private static final String LANGUAGE_CODE_ARAB = "ar";
    private static final String LANGUAGE_CODE_FARSI = "fa";
    /**
     * Digit runs are converted in slices of at most 18 digits so that each slice fits in a long;
     * nineteen nines would exceed Long.MAX_VALUE.
     */
    private static final int NUMBER_SPLIT_SIZE = 18;
    private static final String TAG = "WeatherCardLocalUtils";
    /**
     * Also matches the empty string between non-digits; such empty matches produce zero slices and
     * are skipped.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d*");

    public static String convertNumberToLocal(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String returnText = text;
        String replaceText;
        String subNum;
        Matcher matcher = NUMBER_PATTERN.matcher(returnText);
        while (matcher.find()) {
            String number = matcher.group();
            // Ceiling of length/18. For example, a 40-digit run gives 2 full slices plus 1 for the
            // 4-digit remainder, so 3 slices.
            int numberSlotLength = number.length() / NUMBER_SPLIT_SIZE;
            if (number.length() % NUMBER_SPLIT_SIZE != 0) {
                numberSlotLength++;
            }
            for (int i = 0; i < numberSlotLength; i++) {
                if (i == numberSlotLength - 1) {
                    subNum = number.substring(i * NUMBER_SPLIT_SIZE);

                } else {
                    subNum = number.substring(i * NUMBER_SPLIT_SIZE, (i + 1) * NUMBER_SPLIT_SIZE);
                }
                try {
                    /* 1. Obtain the localized string.
                       2. Remove the grouping separators (',' and the Arabic thousands separator) so that
                          large numbers display correctly, e.g. 4001 would otherwise become 4,001. */
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
                    numberFormat.setGroupingUsed(false);
                    // Keeps leading zeros, so "007" formats as three digits rather than "7".
                    numberFormat.setMinimumIntegerDigits(subNum.length());
                    replaceText = numberFormat.format(Long.valueOf(subNum));
                    // Replaces the first occurrence of the slice in the working text. The matcher
                    // still scans the unchanged original string, so later runs are found at their
                    // original positions.
                    returnText = returnText.replaceFirst(subNum, replaceText.replaceAll(",", "").replaceAll("\u066C", ""));
                } catch (ArrayIndexOutOfBoundsException error) {
                    // The failing slice is logged and left unconverted, and the loop continues
                    // with the next slice.
                    DebugLog.e(TAG, "convertNumberToLocal->ArrayIndexOutOfBoundsException " + "subNum=" + subNum);
                }
            }
        }

        return returnText;
    }

    public static boolean currentLanguageIsArabOrFarsi() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return language.equalsIgnoreCase(LANGUAGE_CODE_ARAB) || language.equalsIgnoreCase(LANGUAGE_CODE_FARSI);
    }

    public static boolean isRtl() {
        return View.LAYOUT_DIRECTION_RTL == TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    public static  SpannableString tintTextSpan(String source, String regex, int color) {
        SpannableString ss = new SpannableString(source);

        if(TextUtils.isEmpty(source) || TextUtils.isEmpty(regex)) {
            DebugLog.d(TAG,"change color span source or regex is null");
            return ss;
        }

        // indexOf treats the regex argument as plain text rather than a pattern, and only the
        // first occurrence is coloured.
        int find = source.indexOf(regex);
        DebugLog.d(TAG,"changeColorSpan "+source+" find "+regex+" in "+find);
        if(find >=0) {
            int end = find + regex.length();
            // With INCLUSIVE_EXCLUSIVE, text inserted at the span start takes the colour, while
            // text added at its end does not.
            ss.setSpan(new ForegroundColorSpan(color),find,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }
}
