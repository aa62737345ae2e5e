/*
 * Stand-in for ExoPlayer 2 (not served by any registry here): only the members the engine's VideoEntity calls.
 * It keeps the player's state (source, play/pause, seek, volume, speed, repeat, listeners) and decodes nothing.
 */
package com.google.android.exoplayer2;

public interface Player {

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;

    int STATE_IDLE = 1;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int DISCONTINUITY_REASON_SEEK = 1;

    void addListener(Listener listener);

    int getPlaybackState();

    boolean isPlaying();

    void play();

    void pause();

    void seekTo(long positionMs);

    void release();

    interface Listener {

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        }

        /** @deprecated use {@link #onPositionDiscontinuity(PositionInfo, PositionInfo, int)} */
        @Deprecated
        default void onPositionDiscontinuity(int reason) {
        }
    }

    final class PositionInfo {

        public final long positionMs;

        public PositionInfo(long positionMs) {
            this.positionMs = positionMs;
        }
    }
}
