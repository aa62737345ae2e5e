/*
 * Abstract disposable base holding a pixel size that resize keeps within 1 to 5000 on each axis.
 */
package com.valberen.gdxlite.graphics.sprite;

import com.valberen.gdxlite.Debugger;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.utils.Disposable;

public abstract class Sprite implements Disposable {
  private int mWidth = 1;
  private int mHeight = 1;

  public int getWidth() {
    return mWidth;
  }

  public int getHeight() {
    return mHeight;
  }

  public void resize(int width, int height) {
    if (width < 1 || width > 5000) {
      Debugger.e("Sprite", "resize: width = " + width + ", out of range(1, 5000).");
    }
    if (height < 1 || height > 5000) {
      Debugger.e("Sprite", "resize: height = " + height + ", out of range(1, 5000).");
    }
    // Out-of-range values are logged above but still applied after clamping, so resize(0, 8000)
    // gives 1 by 5000.
    mWidth = MathUtils.clamp(width, 1, 5000);
    mHeight = MathUtils.clamp(height, 1, 5000);
  }
}
