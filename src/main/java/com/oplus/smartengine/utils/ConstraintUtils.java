/*
 * Turns a ConstraintLayout ratio string such as "H,16:9" into a float ratio and a side code, and
 * stores them in a LayoutParams. The parser assigns the raw string to dimensionRatio, then two
 * overloaded helpers write the number and the side into fields found by name through reflection.
 */
package com.oplus.smartengine.utils;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.reflect.Field;

public class ConstraintUtils {

  public static void parseDimensionRatioString(
      final ConstraintLayout.LayoutParams layoutParams, final String dimensionRatio) {
    // Null params or an empty string return without touching the params.
    if (layoutParams == null || dimensionRatio == null || dimensionRatio.isEmpty()) {
      return;
    }
    float ratioValue = Float.NaN;
    // -1 means no side was given; the prefix sets 0 for W or 1 for H, ignoring case.
    int ratioSide = -1;
    int len = dimensionRatio.length();
    int commaIndex = dimensionRatio.indexOf(',');
    int start = 0;
    // A comma at index 0 or at the end is ignored; otherwise parsing resumes after it even when
    // the prefix is neither W nor H.
    if (commaIndex > 0 && commaIndex < len - 1) {
      String dimension = dimensionRatio.substring(0, commaIndex);
      if (dimension.equalsIgnoreCase("W")) {
        ratioSide = 0;
      } else if (dimension.equalsIgnoreCase("H")) {
        ratioSide = 1;
      }
      start = commaIndex + 1;
    }
    int colonIndex = dimensionRatio.indexOf(':');
    if (colonIndex >= 0 && colonIndex < len - 1) {
      String nominator = dimensionRatio.substring(start, colonIndex);
      String denominator = dimensionRatio.substring(colonIndex + 1);
      if (nominator.length() > 0 && denominator.length() > 0) {
        try {
          float nominatorValue = Float.parseFloat(nominator);
          float denominatorValue = Float.parseFloat(denominator);
          if (nominatorValue > 0 && denominatorValue > 0) {
            // Zero or negative terms leave NaN. For "H,16:9" the value is 9/16 = 0.5625; for
            // "W,16:9" or "16:9" it is 16/9 ≈ 1.778.
            if (ratioSide == 1) {
              ratioValue = Math.abs(denominatorValue / nominatorValue);
            } else {
              ratioValue = Math.abs(nominatorValue / denominatorValue);
            }
          }
        } catch (NumberFormatException e) {
          // the ratio stays NaN
        }
      }
    } else {
      // With no usable colon the rest is read as one float, so "1.5" gives 1.5; unparsable text
      // leaves NaN.
      String r = dimensionRatio.substring(start);
      if (r.length() > 0) {
        try {
          ratioValue = Float.parseFloat(r);
        } catch (NumberFormatException e) {
          // the ratio stays NaN
        }
      }
    }
    // The string is stored even when the value stayed NaN.
    layoutParams.dimensionRatio = dimensionRatio;

    reflectValue(layoutParams, "dimensionRatioValue", ratioValue);
    reflectValue(layoutParams, "dimensionRatioSide", ratioSide);
  }

  /**
   * If the named field is missing or cannot be set, the trace is printed and the field keeps its
   * value.
   */
  private static void reflectValue(
      ConstraintLayout.LayoutParams layoutParams, String name, int value) {
    try {
      Field declaredField = ConstraintLayout.LayoutParams.class.getDeclaredField(name);
      declaredField.setAccessible(true);
      declaredField.setInt(layoutParams, value);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  private static void reflectValue(
      ConstraintLayout.LayoutParams layoutParams, String name, float value) {
    try {
      Field declaredField = ConstraintLayout.LayoutParams.class.getDeclaredField(name);
      declaredField.setAccessible(true);
      declaredField.setFloat(layoutParams, value);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      e.printStackTrace();
    }
  }
}
