package com.oplus.camera.tinyscreen;

/**
 * A class for R declaration.
 */
public final class R$anim {
  /**
   * Values must equal the ids in the packaged resource table.
   */
  public static final int enter = 1610678375;

  public static final int exit = 1610678376;
}
