package com.valberen.gdxlite.graphics.texture;

/**
 * Bind model
 * ```
 * begin();
 * for (...) bind();
 * end();
 * ```
 */

public interface TextureBinder {
  void begin();
  /**
   * Returns the texture unit to store in a sampler uniform. Valid only between begin() and end().
   */
  int bind(GLTexture texture);
  void end();
}
