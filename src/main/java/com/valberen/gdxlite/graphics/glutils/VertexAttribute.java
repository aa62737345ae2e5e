package com.valberen.gdxlite.graphics.glutils;

/**
 * One float attribute of an interleaved vertex: its component count and its name in the shader.
 */
public class VertexAttribute {
    public final int numComponents;
    public final String alias;
    /**
     * Byte offset in the vertex, set by the buffer that holds the attribute.
     */
    public int offset;

    public VertexAttribute(int numComponents, String alias) {
        this.numComponents = numComponents;
        this.alias = alias;
    }
}
