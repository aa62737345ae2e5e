/*
 * Stand-in for ExoPlayer 2 (not served by any registry here): only the members the engine's VideoEntity calls.
 * It keeps the player's state (source, play/pause, seek, volume, speed, repeat, listeners) and decodes nothing.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.IOException;

/** Opens a raw resource named by a rawresource:///<id> URI. */
public final class RawResourceDataSource implements DataSource {

    public static final String RAW_RESOURCE_SCHEME = "rawresource";

    private final Context mContext;
    private AssetFileDescriptor mFd;
    private Uri mUri;

    public RawResourceDataSource(Context context) {
        mContext = context;
    }

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse(RAW_RESOURCE_SCHEME + ":///" + rawResourceId);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        mUri = dataSpec.uri;
        int id;
        try {
            id = Integer.parseInt(mUri.getLastPathSegment());
        } catch (NumberFormatException e) {
            throw new IOException("not a raw resource uri: " + mUri);
        }
        try {
            mFd = mContext.getResources().openRawResourceFd(id);
        } catch (RuntimeException e) {
            throw new IOException("no raw resource " + id, e);
        }
        return mFd == null ? 0 : mFd.getLength();
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public void close() throws IOException {
        if (mFd != null) {
            mFd.close();
            mFd = null;
        }
    }
}
