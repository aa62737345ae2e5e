/*
 * Draws a full-screen background by blending two textures in a gradient shader, with the blend
 * ratio and alpha passed as uniforms. create builds the shader and vertices and must run before
 * render; setTexture must supply both textures first. dispose releases the supplied textures
 * together with its own shader and vertices.
 */
package com.oplus.weathereffect;

import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

public class GradientBackgroundSprite extends Sprite {

    private Texture mTextureSrc;
    private Texture mTextureDst;
    private float mGradientPercent;
    private ShaderProgram mBgProgram;
    private BackgroundVertices mBackground;
    private FrameBuffer mFrameBuffer;
    /**
     * Passed to BackgroundVertices when create builds the vertices.
     */
    private final boolean mAnti;
    private float mAlpha = 1.0f;

    public GradientBackgroundSprite(boolean anti) {
        mAnti = anti;
    }

    /**
     * Both textures must be non-null; linear filtering with edge clamping keeps the blend smooth
     * and stops sampling from wrapping at the borders. The sprite disposes both textures in
     * dispose.
     */
    public void setTexture(Texture textureSrc, Texture textureDst) {
        mTextureSrc = textureSrc;
        mTextureSrc.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mTextureSrc.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

        mTextureDst = textureDst;
        mTextureDst.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mTextureDst.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    }

    public void setGradientPercent(float gradientPercent) {
        mGradientPercent = gradientPercent;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void create() {
        mBgProgram = new ShaderProgram("gradient/bg.vert", "gradient/bg.frag");
        mBackground = new BackgroundVertices(true, mAnti);
    }

    /**
     * Each texture is bound inside the binder's begin/end pair, and the unit index returned by
     * bind is passed to the matching sampler uniform.
     */
    public void render(float delta, TextureBinder textureBinder) {
        textureBinder.begin();

        mBgProgram.begin();
        mBgProgram.setUniformf("u_ratio", mGradientPercent);
        mBgProgram.setUniformi("u_texSrc", textureBinder.bind(mTextureSrc));
        mBgProgram.setUniformi("u_texDst", textureBinder.bind(mTextureDst));
        mBgProgram.setUniformf("u_alpha", mAlpha);

        mBackground.draw(mBgProgram);

        mBgProgram.end();

        textureBinder.end();
    }

    @Override
    public void dispose() {
        Dispose.dispose(mFrameBuffer);
        mFrameBuffer = null;

        Dispose.dispose(mTextureSrc);
        Dispose.dispose(mTextureDst);

        Dispose.dispose(mBgProgram);
        Dispose.dispose(mBackground);
    }
}
