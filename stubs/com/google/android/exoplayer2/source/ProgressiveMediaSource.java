/*
 * Stand-in for ExoPlayer 2 (not served by any registry here): only the members the engine's VideoEntity calls.
 * It keeps the player's state (source, play/pause, seek, volume, speed, repeat, listeners) and decodes nothing.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource implements MediaSource {

    private final MediaItem mMediaItem;
    private final DataSource.Factory mDataSourceFactory;

    private ProgressiveMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory) {
        mMediaItem = mediaItem;
        mDataSourceFactory = dataSourceFactory;
    }

    @Override
    public MediaItem getMediaItem() {
        return mMediaItem;
    }

    public DataSource.Factory getDataSourceFactory() {
        return mDataSourceFactory;
    }

    public static final class Factory {

        private final DataSource.Factory mDataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            mDataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(mediaItem, mDataSourceFactory);
        }
    }
}
