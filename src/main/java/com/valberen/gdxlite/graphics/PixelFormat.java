/*
 * Immutable value holding a GL internal format, pixel format, component type and bits per pixel,
 * the first three matching the arguments of glTexImage2D. The constants cover unsized GLES 2.0
 * formats and sized GLES 3.0 float, half-float and 8-bit formats. equals and hashCode use all four
 * fields, so separately built instances with the same values are interchangeable, for example as
 * map keys.
 */
package com.valberen.gdxlite.graphics;

import static android.opengl.GLES30.*;

/**
 * Defines pixel formats.
 */
public class PixelFormat {

    /**
     * All fields are -1, so this equals no real format.
     */
    public static final PixelFormat UNDEFINED = new PixelFormat(-1, -1, -1, -1);
    /**
     * Unsized formats repeat the same constant as internal format and format, as GLES 2.0
     * requires.
     */
    public static final PixelFormat RGBA_4444 = new PixelFormat(GL_RGBA, GL_RGBA, GL_UNSIGNED_SHORT_4_4_4_4, 16);
    public static final PixelFormat RGBA_5551 = new PixelFormat(GL_RGBA, GL_RGBA, GL_UNSIGNED_SHORT_5_5_5_1, 16);
    public static final PixelFormat RGBA_8888 = new PixelFormat(GL_RGBA, GL_RGBA, GL_UNSIGNED_BYTE, 32);
    public static final PixelFormat RGB_565 = new PixelFormat(GL_RGB, GL_RGB, GL_UNSIGNED_SHORT_5_6_5, 16);
    public static final PixelFormat A_8 = new PixelFormat(GL_ALPHA, GL_ALPHA, GL_UNSIGNED_BYTE, 8);
    public static final PixelFormat L_8 = new PixelFormat(GL_LUMINANCE, GL_LUMINANCE, GL_UNSIGNED_BYTE, 8);
    public static final PixelFormat LA_88 = new PixelFormat(GL_LUMINANCE_ALPHA, GL_LUMINANCE_ALPHA, GL_UNSIGNED_BYTE, 16);

    /**
     * For GLES 3.0
     */
    public static final PixelFormat R_F32 = new PixelFormat(GL_R32F, GL_RED, GL_FLOAT, 32);
    /**
     * Bits are channels times 32: RG is 64, RGB 96, RGBA 128.
     */
    public static final PixelFormat RG_F32 = new PixelFormat(GL_RG32F, GL_RG, GL_FLOAT, 64);
    public static final PixelFormat RGB_F32 = new PixelFormat(GL_RGB32F, GL_RGB, GL_FLOAT, 96);
    public static final PixelFormat RGBA_F32 = new PixelFormat(GL_RGBA32F, GL_RGBA, GL_FLOAT, 128);

    /**
     * Half floats take 16 bits per channel: R is 16 and RGBA 64.
     */
    public static final PixelFormat R_F16 = new PixelFormat(GL_R16F, GL_RED, GL_HALF_FLOAT, 16);
    public static final PixelFormat RG_F16 = new PixelFormat(GL_RG16F, GL_RG, GL_HALF_FLOAT, 32);
    public static final PixelFormat RGB_F16 = new PixelFormat(GL_RGB16F, GL_RGB, GL_HALF_FLOAT, 48);
    public static final PixelFormat RGBA_F16 = new PixelFormat(GL_RGBA16F, GL_RGBA, GL_HALF_FLOAT, 64);

    /**
     * Sized 8-bit formats need GLES 3.0 even though their type matches RGBA_8888.
     */
    public static final PixelFormat R_B8 = new PixelFormat(GL_R8, GL_RED, GL_UNSIGNED_BYTE, 8);
    public static final PixelFormat RG_B8 = new PixelFormat(GL_RG8, GL_RG, GL_UNSIGNED_BYTE, 16);
    public static final PixelFormat RGB_B8 = new PixelFormat(GL_RGB8, GL_RGB, GL_UNSIGNED_BYTE, 24);
    public static final PixelFormat RGBA_B8 = new PixelFormat(GL_RGBA8, GL_RGBA, GL_UNSIGNED_BYTE, 32);

    private final int mInternalFormat;
    private final int mFormat;
    private final int mType;
    private final int mBitsPerPixel;

    /**
     * Nothing is validated or derived; bitsPerPixel is stored exactly as given.
     */
    public PixelFormat(int internalFormat, int format, int type, int bitsPerPixel) {
        this.mInternalFormat = internalFormat;
        this.mFormat = format;
        this.mType = type;
        this.mBitsPerPixel = bitsPerPixel;
    }

    public int internalFormat() {
        return mInternalFormat;
    }

    public int format() {
        return mFormat;
    }

    public int type() {
        return mType;
    }

    public int bitsPerPixel() {
        return mBitsPerPixel;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PixelFormat) {
            PixelFormat pixelFormat = (PixelFormat) obj;
            return mInternalFormat == pixelFormat.internalFormat()
                    && mFormat == pixelFormat.format()
                    && mType == pixelFormat.type()
                    && mBitsPerPixel == pixelFormat.bitsPerPixel();
        }
        // Also reached for null, since instanceof is false for null.
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields equals compares, so equal formats always hash alike.
        int result = mInternalFormat;
        result = 31 * result + mFormat;
        result = 31 * result + mType;
        result = 31 * result + mBitsPerPixel;
        return result;
    }
}
