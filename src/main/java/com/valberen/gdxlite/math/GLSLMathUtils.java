package com.valberen.gdxlite.math;

/**
 * GLSL built-ins on the CPU, with the same definitions as in the shading language.
 */
public final class GLSLMathUtils {
    private GLSLMathUtils() {
    }

    public static float smoothStep(float edge0, float edge1, float x) {
        final float t = MathUtils.clamp((x - edge0) / (edge1 - edge0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }
}
