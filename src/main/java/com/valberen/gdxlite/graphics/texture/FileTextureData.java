/*
 * Loads an image file into an Android Bitmap for a texture upload. prepare decodes the file
 * through FileUtil and records its size. consumeBitmap passes the bitmap on and drops this
 * object's reference, so isPrepared turns false again while getWidth and getHeight keep the
 * decoded size. disposeBitmap returning true tells the uploader to recycle the bitmap, and dispose
 * recycles one that was never consumed.
 */
package com.valberen.gdxlite.graphics.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valberen.gdxlite.utils.FileUtil;
import com.valberen.gdxlite.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap texture data decoded from an image file (PNG, WebP...) found by FileUtil.
 */
public class FileTextureData implements TextureData {
    private final String mPath;
    private final boolean mUseMipMaps;
    /**
     * Linear data (not colour) keeps its values as they are: it is decoded without premultiplied
     * alpha.
     */
    private final boolean mIsLinear;
    private Bitmap mBitmap;
    private int mWidth;
    private int mHeight;

    public FileTextureData(String path, boolean useMipMaps, boolean isLinear) {
        mPath = path;
        mUseMipMaps = useMipMaps;
        mIsLinear = isLinear;
    }

    @Override
    public TextureDataType getType() {
        return TextureDataType.BITMAP;
    }

    @Override
    public boolean isPrepared() {
        return mBitmap != null;
    }

    @Override
    public void prepare() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Premultiplied decoding multiplies the colour channels by alpha, which would change
        // linear values wherever alpha is below one, so it is switched off for linear data.
        options.inPremultiplied = !mIsLinear;
        // The try-with-resources closes the stream on both paths; an IOException from opening,
        // reading or closing becomes a GdxRuntimeException.
        try (InputStream in = FileUtil.open(mPath)) {
            mBitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new GdxRuntimeException("Cannot load texture " + mPath, e);
        }
        // BitmapFactory returns null rather than throwing when the bytes are not an image it can
        // decode.
        if (mBitmap == null) {
            throw new GdxRuntimeException("Cannot decode texture " + mPath);
        }
        mWidth = mBitmap.getWidth();
        mHeight = mBitmap.getHeight();
    }

    /**
     * Hands the bitmap over; the texture recycles it after the upload.
     */
    @Override
    public Bitmap consumeBitmap() {
        final Bitmap bitmap = mBitmap;
        mBitmap = null;
        return bitmap;
    }

    @Override
    public boolean disposeBitmap() {
        return true;
    }

    @Override
    public void consumeCustomData(int target) {
        throw new GdxRuntimeException("This TextureData implementation does not upload custom data");
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean useMipMaps() {
        return mUseMipMaps;
    }

    @Override
    public void dispose() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public String toString() {
        return mPath;
    }
}
