/*
 * Draws a single background texture through its own shader program and vertex object. create must
 * run before render, since it builds the program and vertices that render uses, and setTexture
 * supplies the texture that render binds. dispose frees the program and vertices, and frees the
 * texture only when it was handed over as disposable.
 */
package com.valberen.gdxlite.graphics.sprite;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class BackgroundSprite extends Sprite {

  private ShaderProgram mProgram;
  private BackgroundVertices mVertices;
  private final boolean mVBOEnable;
  private final boolean mAnti;
  private Texture mTextureBg;
  /**
   * Stays true unless setTexture says otherwise, so a texture owned elsewhere is left alone by
   * dispose.
   */
  private boolean mTextureDisposable = true;

  public BackgroundSprite(boolean vboEnable, boolean anti) {
    mVBOEnable = vboEnable;
    mAnti = anti;
  }

  public void setTexture(Texture tex, boolean disposable) {
    mTextureBg = tex;
    mTextureDisposable = disposable;
  }

  public void create() {
    mProgram = new ShaderProgram("com/valberen/gdxlite/common/bg.vert",
        "com/valberen/gdxlite/common/bg.frag");
    mVertices = new BackgroundVertices(mVBOEnable, mAnti);
  }

  public void render(TextureBinder binder) {
    render(0f, binder);
  }

  public void render(float delta, TextureBinder binder) {
    mProgram.begin();
    // The binder chooses a texture unit and returns its index, which the sampler uniform is then
    // set to.
    mProgram.setUniformi("u_tex0", binder.bind(mTextureBg));
    mVertices.draw(mProgram);
    mProgram.end();
  }

  @Override
  public void dispose() {
    Dispose.dispose(mProgram);
    Dispose.dispose(mVertices);
    if (mTextureDisposable) {
      Dispose.dispose(mTextureBg);
    }
  }
}
