package com.valberen.gdxlite.graphics.glutils;

import android.opengl.GLES20;

import com.valberen.gdxlite.utils.Disposable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Interleaved float vertices in a GL array buffer, with a copy kept on the Java side.
 */
public class VertexBufferObject implements Disposable {
    private final VertexAttribute[] mAttributes;
    /**
     * Bytes per vertex.
     */
    private final int mStride;
    private final int mUsage;
    private final FloatBuffer mBuffer;
    private int mHandle;

    /**
     * Room is made for maxFloats floats, which is how the callers size it: the length of the
     * vertex array they fill.
     */
    public VertexBufferObject(boolean isStatic, int maxFloats, VertexAttribute... attributes) {
        mAttributes = attributes;
        int offset = 0;
        for (VertexAttribute attribute : attributes) {
            attribute.offset = offset;
            offset += attribute.numComponents * 4;
        }
        mStride = offset;
        mUsage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
        mBuffer = ByteBuffer.allocateDirect(maxFloats * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        final int[] handles = new int[1];
        GLES20.glGenBuffers(1, handles, 0);
        mHandle = handles[0];
    }

    /**
     * Replaces the contents with count floats of the array from offset, and uploads them.
     */
    public void setVertices(float[] vertices, int offset, int count) {
        mBuffer.clear();
        mBuffer.put(vertices, offset, count);
        mBuffer.flip();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mHandle);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, count * 4, mBuffer, mUsage);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Overwrites count floats from targetOffset (in floats) with those of the array from
     * sourceOffset, and uploads that range.
     */
    public void updateVertices(int targetOffset, float[] vertices, int sourceOffset, int count) {
        mBuffer.clear();
        mBuffer.position(targetOffset);
        mBuffer.put(vertices, sourceOffset, count);
        mBuffer.position(targetOffset);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mHandle);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, targetOffset * 4, count * 4, mBuffer);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Binds the buffer and points each attribute the program uses at its place in the vertex.
     */
    public void bind(ShaderProgram shader) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mHandle);
        for (VertexAttribute attribute : mAttributes) {
            final int location = shader.getAttributeLocation(attribute.alias);
            if (location < 0) {
                continue;
            }
            GLES20.glEnableVertexAttribArray(location);
            GLES20.glVertexAttribPointer(location, attribute.numComponents, GLES20.GL_FLOAT, false,
                    mStride, attribute.offset);
        }
    }

    public void unbind(ShaderProgram shader) {
        for (VertexAttribute attribute : mAttributes) {
            final int location = shader.getAttributeLocation(attribute.alias);
            if (location >= 0) {
                GLES20.glDisableVertexAttribArray(location);
            }
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void dispose() {
        GLES20.glDeleteBuffers(1, new int[] {mHandle}, 0);
        mHandle = 0;
    }
}
