/*
 * Loads a texture from an asset through a native method in the library loaded at class
 * initialisation, using a freshly generated GL handle. The constructor loads at once: it binds,
 * lets native code upload the named asset in the given format, applies the inherited filter and
 * wrap settings, then unbinds.
 */
package com.valberen.gdxlite.graphics.texture;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.os.Trace;

import com.valberen.gdxlite.graphics.GLTool;
import com.valberen.gdxlite.utils.FileUtil;

public class PKMTexture extends GLTexture {
  static {
    System.loadLibrary("ETC2Loader");
  }

  private final String mFilename;
  private final int mFormat;
  private int[] mTextureSize = new int[2];

  public PKMTexture(String fileName, int format, int glTarget) {
    super(glTarget, GLTool.glGenTexture());
    mFilename = fileName;
    mFormat = format;
    load();
  }

  public PKMTexture(String fileName, int format) {
    this(fileName, format, GLES20.GL_TEXTURE_2D);
  }

  public void load() {
    bind();
    Trace.beginSection("read texture");
    loadPkmTexture(FileUtil.getAssetManager(), mFilename, mFormat, mTextureSize);
    Trace.endSection();
    unsafeSetFilter(mMinFilter, mMagFilter, true);
    unsafeSetWrap(mUWrap, mVWrap, true);
    // Binding 0 leaves no texture bound, so later GL calls don't change this one.
    GLES20.glBindTexture(mTarget, 0);
  }

  public native void loadPkmTexture(AssetManager am, String fileName, int format, int[] ts);

  @Override
  public void dispose() {
    delete();
  }
}
