/*
 * Stand-in for ExoPlayer 2 (not served by any registry here): only the members the engine's VideoEntity calls.
 * It keeps the player's state (source, play/pause, seek, volume, speed, repeat, listeners) and decodes nothing.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.IOException;

/** Makes data sources that open content:// URIs through the content resolver. */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context mContext;

    public DefaultDataSourceFactory(Context context) {
        mContext = context;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private AssetFileDescriptor mFd;
            private Uri mUri;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                mUri = dataSpec.uri;
                mFd = mContext.getContentResolver().openAssetFileDescriptor(mUri, "r");
                if (mFd == null) {
                    throw new IOException("no data at " + mUri);
                }
                return mFd.getLength();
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
        };
    }
}
