/*
 * Describes a texture's pixel source, which delivers either a Bitmap or custom data uploaded
 * straight to a GL target, as getType says. Callers check isPrepared and call prepare before using
 * it. The Factory picks an implementation: a file loader, or one chosen by the format's component
 * type.
 */
package com.valberen.gdxlite.graphics.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.framebuffer.ByteTextureData;
import com.valberen.gdxlite.graphics.framebuffer.FloatTextureData;
import com.valberen.gdxlite.utils.Disposable;

public interface TextureData extends Disposable {
  public static enum TextureDataType {
    BITMAP,
    CUSTOM
  }

  public TextureDataType getType();
  public boolean isPrepared();
  public void prepare();
  public void consumeCustomData(int target);
  public Bitmap consumeBitmap();
  public boolean disposeBitmap();
  public int getWidth();
  public int getHeight();
  public boolean useMipMaps();

  public static class Factory {
    static TextureData loadFromFile(String internalPath, boolean useMipMaps, boolean isLinear) {
      return new FileTextureData(internalPath, useMipMaps, isLinear);
    }

    public static TextureData createWithFormat(PixelFormat format, int w, int h) {
      // An unsigned-byte format gives ByteTextureData, float or half-float gives FloatTextureData,
      // and any other type falls through to GLOnlyTextureData.
      switch (format.type()) {
        case GLES20.GL_UNSIGNED_BYTE:
          return new ByteTextureData(format, w, h);
        case GLES20.GL_FLOAT:
        case GLES30.GL_HALF_FLOAT:
          return new FloatTextureData(format, w, h);
      }
      return new GLOnlyTextureData(w, h, 0, format);
    }
  }
}
