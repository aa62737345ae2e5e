/*
 * Stand-in for ExoPlayer 2 (not served by any registry here): only the members the engine's VideoEntity calls.
 * It keeps the player's state (source, play/pause, seek, volume, speed, repeat, listeners) and decodes nothing.
 */
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {

    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }
}
