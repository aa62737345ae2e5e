/*
 * Holds one RGBA colour as four public floats that callers read and write directly; toString
 * prints them as (r,g,b,a).
 */
package com.valberen.gdxlite.math;

/**
 * An RGBA colour with float components, normally 0..1.
 */
public class Color {
    public float r;
    public float g;
    public float b;
    public float a;

    public Color(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    @Override
    public String toString() {
        return "(" + r + "," + g + "," + b + "," + a + ")";
    }
}
