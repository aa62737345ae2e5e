/*
 * Pairs a vertex buffer with an optional index buffer and draws them with one shader. The
 * constructor makes both GL buffers, and setVertices and setIndices upload data. render binds the
 * vertex attributes, draws with or without indices depending on whether any are set, and then
 * unbinds. dispose frees both buffers.
 */
package com.valberen.gdxlite.graphics;

import android.opengl.GLES20;

import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.glutils.VertexBufferObject;
import com.valberen.gdxlite.utils.Disposable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Vertices in a buffer object and optional short indices in an element buffer.
 */
public class Mesh implements Disposable {
    /**
     * Where the vertices are kept. Only GL buffer objects are used.
     */
    public enum VertexDataType {
        VertexBufferObject
    }

    private final VertexBufferObject mVertices;
    private final ShortBuffer mIndices;
    private final int mIndexUsage;
    private int mIndexHandle;

    /**
     * maxFloats sizes the vertex buffer in floats, as for VertexBufferObject.
     */
    public Mesh(VertexDataType type, boolean isStatic, int maxFloats, int maxIndices,
                VertexAttribute... attributes) {
        mVertices = new VertexBufferObject(isStatic, maxFloats, attributes);
        // The buffer uses two bytes per short and has room for maxIndices indices, so setIndices
        // with a larger count throws BufferOverflowException.
        mIndices = ByteBuffer.allocateDirect(maxIndices * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        // A limit of 0 means no indices, so render uses glDrawArrays until setIndices stores at
        // least one.
        mIndices.limit(0);
        mIndexUsage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
        final int[] handles = new int[1];
        GLES20.glGenBuffers(1, handles, 0);
        mIndexHandle = handles[0];
    }

    public Mesh setVertices(float[] vertices, int offset, int count) {
        mVertices.setVertices(vertices, offset, count);
        return this;
    }

    public Mesh setIndices(short[] indices, int offset, int count) {
        mIndices.clear();
        mIndices.put(indices, offset, count);
        mIndices.flip();
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndexHandle);
        // The size is in bytes: a count of 6 uploads 12 bytes, from position 0 up to the flipped
        // limit.
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, count * 2, mIndices, mIndexUsage);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        return this;
    }

    /**
     * Draws count indices from offset, or count vertices when no indices are set.
     */
    public void render(ShaderProgram shader, int primitiveType, int offset, int count) {
        mVertices.bind(shader);
        // The limit is the count from the last setIndices call, so an empty index array also falls
        // back to glDrawArrays.
        if (mIndices.limit() > 0) {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndexHandle);
            // The last argument is a byte offset into the element buffer: an offset of 6 starts at
            // byte 12, which is the seventh index.
            GLES20.glDrawElements(primitiveType, count, GLES20.GL_UNSIGNED_SHORT, offset * 2);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        } else {
            GLES20.glDrawArrays(primitiveType, offset, count);
        }
        mVertices.unbind(shader);
    }

    @Override
    public void dispose() {
        mVertices.dispose();
        GLES20.glDeleteBuffers(1, new int[] {mIndexHandle}, 0);
        mIndexHandle = 0;
    }
}
