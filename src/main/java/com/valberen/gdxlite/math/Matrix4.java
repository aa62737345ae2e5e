/*
 * Builds and combines the 4x4 transforms used by cameras and shaders in the single val array. Each
 * setter starts from idt, so any entry it does not write keeps its identity value, and it returns
 * this for chaining. The static mul and inv work on raw arrays, so callers can pass any matrix's
 * val.
 */
package com.valberen.gdxlite.math;

/**
 * A 4x4 matrix stored column-major in {@link #val}, the layout glUniformMatrix4fv takes without
 * transposing. Mxy is the index of row x, column y.
 */
public class Matrix4 {
    public static final int M00 = 0;
    public static final int M01 = 4;
    public static final int M02 = 8;
    public static final int M03 = 12;
    public static final int M10 = 1;
    public static final int M11 = 5;
    public static final int M12 = 9;
    public static final int M13 = 13;
    public static final int M20 = 2;
    public static final int M21 = 6;
    public static final int M22 = 10;
    public static final int M23 = 14;
    public static final int M30 = 3;
    public static final int M31 = 7;
    public static final int M32 = 11;
    public static final int M33 = 15;

    /**
     * The element in row r, column c sits at index c * 4 + r, which is how the Mxy constants are
     * numbered.
     */
    public final float[] val = new float[16];

    public Matrix4() {
        idt();
    }

    public Matrix4 set(Matrix4 matrix) {
        System.arraycopy(matrix.val, 0, val, 0, 16);
        return this;
    }

    public Matrix4 idt() {
        java.util.Arrays.fill(val, 0f);
        val[M00] = 1f;
        val[M11] = 1f;
        val[M22] = 1f;
        val[M33] = 1f;
        return this;
    }

    /**
     * Orthographic projection mapping the box l..r, b..t, -n..-f to the unit cube.
     */
    public Matrix4 setToOrtho(float left, float right, float bottom, float top, float near, float far) {
        idt();
        // Example: left 0 and right 800 give M00 0.0025 and M03 -1, so x 0 maps to -1 and x 800
        // maps to 1.
        val[M00] = 2f / (right - left);
        val[M11] = 2f / (top - bottom);
        val[M22] = -2f / (far - near);
        val[M03] = -(right + left) / (right - left);
        val[M13] = -(top + bottom) / (top - bottom);
        val[M23] = -(far + near) / (far - near);
        return this;
    }

    /**
     * Perspective projection with the given vertical field of view in degrees.
     */
    public Matrix4 setToProjection(float near, float far, float fovy, float aspectRatio) {
        idt();
        // f is the cotangent of half the field of view, so fovy 90 gives f 1. With near 1 and far
        // 100, M22 is about -1.0202 and M23 about -2.0202. A point at z -1 therefore gets clip z
        // -1 and w 1, which is depth -1.
        final float f = (float) (1.0 / Math.tan(Math.toRadians(fovy) / 2.0));
        val[M00] = f / aspectRatio;
        val[M11] = f;
        val[M22] = (far + near) / (near - far);
        val[M23] = 2f * far * near / (near - far);
        val[M32] = -1f;
        val[M33] = 0f;
        return this;
    }

    /**
     * View matrix of an eye at position looking at target, with the given up vector.
     */
    public Matrix4 setToLookAt(Vector3 position, Vector3 target, Vector3 up) {
        // right is forward crossed with up, so up must not be parallel to the view direction;
        // otherwise right and realUp come out zero.
        final Vector3 forward = new Vector3(target).sub(position).nor();
        final Vector3 right = new Vector3(forward).crs(up).nor();
        final Vector3 realUp = new Vector3(right).crs(forward).nor();
        idt();
        val[M00] = right.x;
        val[M01] = right.y;
        val[M02] = right.z;
        val[M10] = realUp.x;
        val[M11] = realUp.y;
        val[M12] = realUp.z;
        val[M20] = -forward.x;
        val[M21] = -forward.y;
        val[M22] = -forward.z;
        val[M03] = -right.dot(position);
        val[M13] = -realUp.dot(position);
        // There is no minus sign here because the third row holds -forward.
        val[M23] = forward.dot(position);
        return this;
    }

    /**
     * Multiplies a by b and stores the product in a (a = a * b).
     */
    public static void mul(float[] a, float[] b) {
        // The product goes to a temporary array first, so a and b may be the same array.
        final float[] result = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0f;
                for (int k = 0; k < 4; k++) {
                    sum += a[k * 4 + row] * b[col * 4 + k];
                }
                result[col * 4 + row] = sum;
            }
        }
        System.arraycopy(result, 0, a, 0, 16);
    }

    /**
     * Inverts the matrix in place by Gauss-Jordan elimination. A singular matrix is left unchanged
     * and false is returned.
     */
    public static boolean inv(float[] values) {
        // Each row holds one matrix row followed by the matching identity row. Reducing the left
        // half to the identity leaves the inverse in the right half, all in double precision.
        final double[][] m = new double[4][8];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                m[row][col] = values[col * 4 + row];
            }
            m[row][4 + row] = 1.0;
        }
        for (int col = 0; col < 4; col++) {
            // Partial pivoting swaps up the row with the largest value in this column, which keeps
            // the division by scale away from tiny values.
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                if (Math.abs(m[row][col]) > Math.abs(m[pivot][col])) {
                    pivot = row;
                }
            }
            // A pivot under 1e-12 counts as zero. values is written only after the loop, so
            // returning here leaves it as it was.
            if (Math.abs(m[pivot][col]) < 1e-12) {
                return false;
            }
            final double[] tmp = m[col];
            m[col] = m[pivot];
            m[pivot] = tmp;
            final double scale = m[col][col];
            for (int k = 0; k < 8; k++) {
                m[col][k] /= scale;
            }
            for (int row = 0; row < 4; row++) {
                if (row != col && m[row][col] != 0) {
                    final double factor = m[row][col];
                    for (int k = 0; k < 8; k++) {
                        m[row][k] -= factor * m[col][k];
                    }
                }
            }
        }
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                values[col * 4 + row] = (float) m[row][4 + col];
            }
        }
        return true;
    }
}
