/*
 * Draws a full-viewport textured quad from either a VertexBufferObject or a direct client-side
 * FloatBuffer, chosen once in the constructor. draw binds the chosen buffer's attributes to the
 * given shader, issues one four-vertex triangle strip and then unbinds them.
 */
package com.valberen.gdxlite.objects;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.utils.Disposable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A quad covering the viewport, drawn as a triangle strip with "a_position" (clip space) and
 * "a_texCoord". The anti form turns the texture upside down, for textures rendered into a frame
 * buffer, whose first row is the bottom one.
 */
public class BackgroundVertices implements Disposable {
    private static final int FLOATS_PER_VERTEX = 4;
    /**
     * The order bottom-left, bottom-right, top-left, top-right makes the strip's two triangles
     * cover the square. v is 1 at the bottom, so the texture's first row lands at the top.
     */
    private static final float[] QUAD = {
            // x, y, u, v
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f};

    private final boolean mVBOEnable;
    private VertexBufferObject mVertexBuffer;
    private FloatBuffer mClientBuffer;

    public BackgroundVertices(boolean vboEnable, boolean anti) {
        mVBOEnable = vboEnable;
        final float[] vertices = QUAD.clone();
        if (anti) {
            // Starting at index 3 and stepping by 4 visits only the v of each vertex, so 1 becomes
            // 0 and 0 becomes 1.
            for (int i = 3; i < vertices.length; i += FLOATS_PER_VERTEX) {
                vertices[i] = 1f - vertices[i];
            }
        }
        if (vboEnable) {
            mVertexBuffer = new VertexBufferObject(true, vertices.length,
                    new VertexAttribute(2, "a_position"), new VertexAttribute(2, "a_texCoord"));
            mVertexBuffer.setVertices(vertices, 0, vertices.length);
        } else {
            // glVertexAttribPointer with a Buffer needs direct memory in native byte order. Each
            // float takes 4 bytes, and flip sets the limit to the 16 floats written.
            mClientBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mClientBuffer.put(vertices).flip();
        }
    }

    public void draw(ShaderProgram shader) {
        if (mVBOEnable) {
            mVertexBuffer.bind(shader);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            mVertexBuffer.unbind(shader);
            return;
        }
        final int position = shader.getAttributeLocation("a_position");
        final int texCoord = shader.getAttributeLocation("a_texCoord");
        final int stride = FLOATS_PER_VERTEX * 4;
        if (position >= 0) {
            mClientBuffer.position(0);
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, stride, mClientBuffer);
        }
        if (texCoord >= 0) {
            // The pointer starts at the buffer's current position, so position 2 makes texCoord
            // begin at the third float. The 16-byte stride then steps from vertex to vertex.
            mClientBuffer.position(2);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, stride, mClientBuffer);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (position >= 0) {
            GLES20.glDisableVertexAttribArray(position);
        }
        if (texCoord >= 0) {
            GLES20.glDisableVertexAttribArray(texCoord);
        }
        mClientBuffer.position(0);
    }

    @Override
    public void dispose() {
        if (mVertexBuffer != null) {
            mVertexBuffer.dispose();
            mVertexBuffer = null;
        }
    }
}
