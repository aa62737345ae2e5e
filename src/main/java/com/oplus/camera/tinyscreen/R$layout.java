package com.oplus.camera.tinyscreen;

/**
 * A class for R declaration.
 */
public final class R$layout {
  /**
   * Must equal the packaged resource id of this layout.
   */
  public static final int camera_tinyscreen_layout = 1611464737;
}
