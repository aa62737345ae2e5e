/*
 * Stand-in for ExoPlayer 2 (not served by any registry here): only the members the engine's VideoEntity calls.
 * It keeps the player's state (source, play/pause, seek, volume, speed, repeat, listeners) and decodes nothing.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /** Opens the data and returns its length in bytes. */
    long open(DataSpec dataSpec) throws IOException;

    Uri getUri();

    void close() throws IOException;

    interface Factory {

        DataSource createDataSource();
    }
}
