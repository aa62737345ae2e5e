/*
 * Stand-in for ExoPlayer 2 (not served by any registry here): only the members the engine's VideoEntity calls.
 * It keeps the player's state (source, play/pause, seek, volume, speed, repeat, listeners) and decodes nothing.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSource {

    MediaItem getMediaItem();
}
