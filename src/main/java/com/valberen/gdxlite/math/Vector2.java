/*
 * Holds a 2D point or direction in two public floats, with arithmetic, length, distance,
 * normalisation, angle and rotation. Mutators write through set and return this, so a.cpy().sub(b)
 * leaves a untouched while a.sub(b) changes it.
 */
package com.valberen.gdxlite.math;

/**
 * A 2D vector. The mutators change this vector and return it, so calls can be chained.
 */
public class Vector2 {
    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 v) {
        this(v.x, v.y);
    }

    public Vector2 cpy() {
        return new Vector2(this);
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 set(Vector2 v) {
        return set(v.x, v.y);
    }

    public Vector2 add(Vector2 v) {
        return set(x + v.x, y + v.y);
    }

    public Vector2 add(float x, float y) {
        return set(this.x + x, this.y + y);
    }

    public Vector2 sub(Vector2 v) {
        return set(x - v.x, y - v.y);
    }

    public Vector2 scl(float scalar) {
        return set(x * scalar, y * scalar);
    }

    public Vector2 scl(float sx, float sy) {
        return set(x * sx, y * sy);
    }

    public float len() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Euclidean distance: from (0,0) to (3,4) it is 5.
     */
    public float dst(Vector2 v) {
        final float dx = v.x - x;
        final float dy = v.y - y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public float dot(Vector2 v) {
        return x * v.x + y * v.y;
    }

    /**
     * Scales to length 1. A zero vector stays zero.
     */
    public Vector2 nor() {
        final float len = len();
        if (len != 0) {
            x /= len;
            y /= len;
        }
        return this;
    }

    /**
     * Angle from the positive x axis in degrees, 0..360, counter-clockwise.
     */
    public float angle() {
        // atan2 gives -180..180 degrees, and negative results are moved up by 360, so (0,-1) gives
        // 270 rather than -90.
        float angle = (float) Math.toDegrees(Math.atan2(y, x));
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Rotates counter-clockwise by the given degrees.
     */
    public Vector2 rotate(float degrees) {
        final float cos = MathUtils.cosDeg(degrees);
        final float sin = MathUtils.sinDeg(degrees);
        // Both new components are computed from the old x and y before set stores them. Rotating
        // (1,0) by 90 gives about (0,1), with float rounding in place of an exact 0.
        return set(x * cos - y * sin, x * sin + y * cos);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
