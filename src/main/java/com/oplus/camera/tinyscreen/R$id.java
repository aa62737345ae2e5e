/*
 * Identifiers for the three card views; the photo and portrait cards look up theirs and cast it to
 * TinyCardView.
 */
package com.oplus.camera.tinyscreen;

/**
 * A class for R declaration.
 */
public final class R$id {
  public static final int camera_card_photo = 1611268261;

  public static final int camera_card_portrait = 1611268262;

  public static final int camera_card_video = 1611268263;
}
