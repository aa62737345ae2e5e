/*
 * Compiles and links a GL program from two shader files that the constructor reads through
 * FileUtil. Failure text goes into a log instead of being thrown. Attribute and uniform locations
 * are looked up by name once and then cached. The setters resolve a location and call the matching
 * glUniform, which acts on whichever program is in use. dispose deletes both shaders and the
 * program.
 */
package com.valberen.gdxlite.graphics.glutils;

import android.opengl.GLES20;

import com.valberen.gdxlite.Debugger;
import com.valberen.gdxlite.math.Matrix4;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.utils.Disposable;
import com.valberen.gdxlite.utils.FileUtil;

import java.util.HashMap;

/**
 * A GL program built from a vertex and a fragment shader file (see FileUtil for the paths). The
 * uniform setters act on the program in use, so they belong between begin() and end().
 */
public class ShaderProgram implements Disposable {
    private static final String TAG = "ShaderProgram";

    private final String mVertexPath;
    private final String mFragmentPath;
    /**
     * Caches each name's location, including -1 for names the program lacks, so a missing name
     * costs only one GL query.
     */
    private final HashMap<String, Integer> mUniforms = new HashMap<>();
    private final HashMap<String, Integer> mAttributes = new HashMap<>();
    private int mProgram;
    private int mVertexShader;
    private int mFragmentShader;
    private boolean mCompiled;
    /**
     * Each compile or link failure appends to this; it stays empty when both shaders compile and
     * the program links.
     */
    private String mLog = "";

    public ShaderProgram(String vertexPath, String fragmentPath) {
        mVertexPath = vertexPath;
        mFragmentPath = fragmentPath;
        compile(FileUtil.readString(vertexPath), FileUtil.readString(fragmentPath));
    }

    private void compile(String vertexSource, String fragmentSource) {
        mVertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        mFragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // Both shaders are compiled before this check, so the log can hold both errors. If either
        // fails, mProgram stays 0 and mCompiled stays false.
        if (mVertexShader == -1 || mFragmentShader == -1) {
            return;
        }
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, mVertexShader);
        GLES20.glAttachShader(mProgram, mFragmentShader);
        GLES20.glLinkProgram(mProgram);
        final int[] status = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, status, 0);
        // A link status of 0 means failure. mCompiled stays false, but the program handle is kept,
        // so dispose still deletes it.
        if (status[0] == 0) {
            mLog += GLES20.glGetProgramInfoLog(mProgram);
            Debugger.e(TAG, "link failed " + this + ": " + mLog);
            return;
        }
        mCompiled = true;
    }

    private int loadShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        final int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            mLog += GLES20.glGetShaderInfoLog(shader);
            Debugger.e(TAG, "compile failed " + this + ": " + mLog);
            // A failed shader is deleted here and -1 is returned; compile checks for -1 before it
            // creates the program.
            GLES20.glDeleteShader(shader);
            return -1;
        }
        return shader;
    }

    public boolean isCompiled() {
        return mCompiled;
    }

    public String getLog() {
        return mLog;
    }

    public int getHandle() {
        return mProgram;
    }

    public void begin() {
        GLES20.glUseProgram(mProgram);
    }

    public void end() {
        GLES20.glUseProgram(0);
    }

    /**
     * Location of the attribute, or -1 when the program does not use it.
     */
    public int getAttributeLocation(String name) {
        Integer location = mAttributes.get(name);
        if (location == null) {
            location = GLES20.glGetAttribLocation(mProgram, name);
            mAttributes.put(name, location);
        }
        return location;
    }

    public int getUniformLocation(String name) {
        Integer location = mUniforms.get(name);
        if (location == null) {
            location = GLES20.glGetUniformLocation(mProgram, name);
            mUniforms.put(name, location);
        }
        return location;
    }

    public void setUniformi(String name, int value) {
        // GL ignores values sent to location -1, so setting a name the shader lacks does nothing.
        GLES20.glUniform1i(getUniformLocation(name), value);
    }

    public void setUniformf(String name, float value) {
        GLES20.glUniform1f(getUniformLocation(name), value);
    }

    public void setUniformf(String name, float value1, float value2) {
        GLES20.glUniform2f(getUniformLocation(name), value1, value2);
    }

    public void setUniformf(String name, Vector2 values) {
        setUniformf(name, values.x, values.y);
    }

    public void setUniformf(String name, Vector3 values) {
        GLES20.glUniform3f(getUniformLocation(name), values.x, values.y, values.z);
    }

    /**
     * Sets a vec4 array uniform from length floats of the array, starting at offset.
     */
    public void setUniform4fv(String name, float[] values, int offset, int length) {
        // The count is in vec4s. A length of 8 sets two, and a length of 6 sets one because
        // integer division drops the two extra floats. offset is an index into values.
        GLES20.glUniform4fv(getUniformLocation(name), length / 4, values, offset);
    }

    public void setUniformMatrix(String name, Matrix4 matrix) {
        // Sends one matrix, passed as Matrix4.val without transposing.
        GLES20.glUniformMatrix4fv(getUniformLocation(name), 1, false, matrix.val, 0);
    }

    @Override
    public void dispose() {
        // Unbinding first lets GL delete the program now rather than waiting until it stops being
        // current.
        GLES20.glUseProgram(0);
        GLES20.glDeleteShader(mVertexShader);
        GLES20.glDeleteShader(mFragmentShader);
        GLES20.glDeleteProgram(mProgram);
        mProgram = 0;
    }

    @Override
    public String toString() {
        return "ShaderProgram(" + mVertexPath + ", " + mFragmentPath + ")";
    }
}
