/*
 * Fills a new texture with a two-colour shader pass through one reused frame buffer object.
 * setSize() fixes the texture size. Each createBgTexture() call attaches a new texture to that
 * object, draws bg/gen_bg.frag with the start and end colours, and returns the texture to the
 * caller. The code uses OpenGL ES 3.0 calls, so it needs a context of that version.
 */
package com.oplus.weathereffect.background;

import static android.opengl.GLES20.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_FRAMEBUFFER_COMPLETE;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glBindFramebuffer;
import static android.opengl.GLES20.glCheckFramebufferStatus;
import static android.opengl.GLES20.glDeleteFramebuffers;
import static android.opengl.GLES20.glFramebufferTexture2D;
import static android.opengl.GLES20.glGenFramebuffers;
import static android.opengl.GLES20.glGetError;
import static android.opengl.GLES30.GL_DRAW_FRAMEBUFFER;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureData;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Disposable;

public class GenerateBackground implements Disposable {
    private final String TAG = "GenerateBackground";
    private final ShaderProgram mProgram;
    private final BackgroundVertices mBackground;
    private int mWidth = -1;
    private int mHeight = -1;
    /**
     * Frame buffer object id, made once in the constructor and reused by every createBgTexture();
     * 0 means none exists or it has been deleted.
     */
    private int mBufferId = 0;

    public GenerateBackground() {
        mProgram = new ShaderProgram("base.vert", "bg/gen_bg.frag");
        mBackground = new BackgroundVertices(true, false);

        int[] fboBuffer = new int[1];
        glGenFramebuffers(1, fboBuffer, 0);
        mBufferId = fboBuffer[0];
    }

    /**
     * Stores a quarter of the width and the full height, so 1080x2400 gives 270x2400 textures.
     * This must come before createBgTexture(), because both sizes start at -1.
     */
    public void setSize(int width, int height) {
        mWidth = width / 4;
        mHeight = height;
        Log.d(TAG, "texture size: " + width + " " + height);
    }

    public Texture createBgTexture(final float[] colorArray) {
        TextureData textureData = TextureData.Factory.createWithFormat(PixelFormat.RGBA_8888, mWidth, mHeight);
        Texture texture = new Texture(textureData);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

        glBindFramebuffer(GL_FRAMEBUFFER, mBufferId);
        // The new texture becomes color attachment 0 of the shared object, replacing whatever the
        // previous call attached.
        glFramebufferTexture2D(GL_DRAW_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture.getHandle(), 0);
        int[] drawBufferTargets = {GL_COLOR_ATTACHMENT0};
        GLES30.glDrawBuffers(1, drawBufferTargets, 0);

        // When the buffer is incomplete, the default frame buffer is restored, the texture is
        // freed and null is returned.
        if (glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "Framebuffer error code: " + glCheckFramebufferStatus(GL_FRAMEBUFFER) + " - " +
                    glGetError() + " buffer id:" + mBufferId + " texture size: " + mWidth + " " + mHeight);
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            texture.dispose();
            return null;
        }

        mProgram.begin();
        // Floats 0-3 of colorArray go to u_startColor and floats 4-7 to u_endColor.
        mProgram.setUniform4fv("u_startColor", colorArray, 0, 4);
        mProgram.setUniform4fv("u_endColor", colorArray, 4, 4);
        mBackground.draw(mProgram);

        GLES20.glFlush();
        mProgram.end();

        // Binding 0 sends later drawing back to the default frame buffer.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);

        return texture;

    }

    /**
     * Deletes the frame buffer object once; a second call sees id 0 and skips the delete.
     */
    @Override
    public void dispose() {
        mProgram.dispose();
        mBackground.dispose();

        if (mBufferId != 0) {
            glDeleteFramebuffers(1, new int[]{mBufferId}, 0);
            mBufferId = 0;
        }
    }
}
