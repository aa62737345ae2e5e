/*
 * Wraps a GL 2D texture whose pixels come from a TextureData, built from a file path or passed in.
 * Loading prepares the data if needed, uploads it while bound, applies the stored filter and wrap
 * modes and unbinds, and width and height are read from the data. dispose releases the data before
 * deleting the GL texture. The nested enums map filter and wrap choices to their GL constants.
 */
package com.valberen.gdxlite.graphics.texture;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.GLTool;

public class Texture extends GLTexture {
  private TextureData mData;

  public enum TextureFilter {
    Nearest(GLES20.GL_NEAREST),
    Linear(GLES20.GL_LINEAR),
    /**
     * MipMap and MipMapLinearLinear carry the same GL constant.
     */
    MipMap(GLES20.GL_LINEAR_MIPMAP_LINEAR),
    MipMapNearestNearest(GLES20.GL_NEAREST_MIPMAP_NEAREST),
    MipMapLinearNearest(GLES20.GL_LINEAR_MIPMAP_NEAREST),
    MipMapNearestLinear(GLES20.GL_NEAREST_MIPMAP_LINEAR),
    MipMapLinearLinear(GLES20.GL_LINEAR_MIPMAP_LINEAR);

    final int glEnum;

    TextureFilter(int glEnum) {
      this.glEnum = glEnum;
    }

    public int getGLEnum() {
      return glEnum;
    }
  }

  public enum TextureWrap {
    MirroredRepeat(GLES20.GL_MIRRORED_REPEAT),
    ClampToEdge(GLES20.GL_CLAMP_TO_EDGE),
    Repeat(GLES20.GL_REPEAT);

    final int glEnum;

    TextureWrap(int glEnum) {
      this.glEnum = glEnum;
    }

    public int getGLEnum() {
      return glEnum;
    }
  }

  public Texture(String internalPath) {
    // Defaults to using mipmaps, with isLinear false.
    this(internalPath, true, false);
  }

  public Texture(String internalPath, boolean useMipMaps, boolean isLinear) {
    this(TextureData.Factory.loadFromFile(internalPath, useMipMaps, isLinear));
  }

  public Texture(TextureData data) {
    this(GLES20.GL_TEXTURE_2D, GLTool.glGenTexture(), data);
  }

  protected Texture(int glTarget, int glHandle, TextureData data) {
    super(glTarget, glHandle);
    load(data);
  }

  public void load(TextureData data) {
    mData = data;
    if (!mData.isPrepared()) {
      mData.prepare();
    }
    bind();
    uploadImageData(GLES20.GL_TEXTURE_2D, mData);
    unsafeSetFilter(mMinFilter, mMagFilter, true);
    unsafeSetWrap(mUWrap, mVWrap, true);
    GLES20.glBindTexture(mTarget, 0);
  }

  public int getWidth() {
    return mData.getWidth();
  }
  public int getHeight() {
    return mData.getHeight();
  }

  @Override
  public void dispose() {
    if (mData != null) {
      mData.dispose();
    }
    delete();
  }

  @Override
  public String toString() {
    // File-backed textures report their data's description, and other textures fall back to the
    // inherited text.
    if (mData instanceof FileTextureData) return mData.toString();
    return super.toString();
  }
}
