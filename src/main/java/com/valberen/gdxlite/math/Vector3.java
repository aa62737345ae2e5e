/*
 * Holds a 3D point or direction in three public floats. It does the vector algebra the camera code
 * needs: sums, scaling, dot and cross products, normalisation, rotation about an axis, and
 * projection through a Matrix4. Mutators write through set and return this, and cpy gives an
 * independent copy.
 */
package com.valberen.gdxlite.math;

/**
 * A 3D vector. The mutators change this vector and return it, so calls can be chained.
 */
public class Vector3 {
    /**
     * These are ordinary mutable instances, so calling a mutator on one changes it for every user;
     * take cpy() before changing one.
     */
    public static final Vector3 X = new Vector3(1, 0, 0);
    public static final Vector3 Y = new Vector3(0, 1, 0);
    public static final Vector3 Z = new Vector3(0, 0, 1);
    public static final Vector3 Zero = new Vector3(0, 0, 0);

    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3(Vector3 v) {
        set(v);
    }

    public Vector3 cpy() {
        return new Vector3(this);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 set(Vector3 v) {
        return set(v.x, v.y, v.z);
    }

    public Vector3 add(Vector3 v) {
        return set(x + v.x, y + v.y, z + v.z);
    }

    public Vector3 sub(Vector3 v) {
        return set(x - v.x, y - v.y, z - v.z);
    }

    public Vector3 scl(float scalar) {
        return set(x * scalar, y * scalar, z * scalar);
    }

    public float len() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public float dot(Vector3 v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public Vector3 crs(Vector3 v) {
        // All three results use the old components, because set's arguments are evaluated first. X
        // crossed with Y gives (0,0,1), so the order of the operands sets the sign.
        return set(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    /**
     * Scales to length 1. A zero vector stays zero.
     */
    public Vector3 nor() {
        final float len = len();
        if (len != 0) {
            scl(1f / len);
        }
        return this;
    }

    public boolean isZero() {
        return x == 0 && y == 0 && z == 0;
    }

    /**
     * Rotates around the given axis by the given degrees (right-handed, Rodrigues' formula).
     */
    public Vector3 rotate(Vector3 axis, float degrees) {
        // With axis Z and 90 degrees, X gives dot 0 and cross (0,1,0), so the result is (0,1,0).
        final Vector3 k = axis.cpy().nor();
        final float cos = MathUtils.cosDeg(degrees);
        final float sin = MathUtils.sinDeg(degrees);
        final float dot = dot(k);
        final Vector3 cross = k.cpy().crs(this);
        return set(x * cos + cross.x * sin + k.x * dot * (1 - cos),
                y * cos + cross.y * sin + k.y * dot * (1 - cos),
                z * cos + cross.z * sin + k.z * dot * (1 - cos));
    }

    /**
     * Multiplies this point by the matrix and divides by w.
     */
    public Vector3 prj(Matrix4 matrix) {
        final float[] m = matrix.val;
        // For an affine matrix the bottom row is 0,0,0,1, so w is 1. A perspective matrix makes w
        // depend on the point, and a zero sum makes w infinite.
        final float w = 1f / (x * m[Matrix4.M30] + y * m[Matrix4.M31] + z * m[Matrix4.M32] + m[Matrix4.M33]);
        return set((x * m[Matrix4.M00] + y * m[Matrix4.M01] + z * m[Matrix4.M02] + m[Matrix4.M03]) * w,
                (x * m[Matrix4.M10] + y * m[Matrix4.M11] + z * m[Matrix4.M12] + m[Matrix4.M13]) * w,
                (x * m[Matrix4.M20] + y * m[Matrix4.M21] + z * m[Matrix4.M22] + m[Matrix4.M23]) * w);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
