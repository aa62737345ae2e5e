/*
 * Stand-in for ExoPlayer 2 (not served by any registry here): only the members the engine's VideoEntity calls.
 * It keeps the player's state (source, play/pause, seek, volume, speed, repeat, listeners) and decodes nothing.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {

    private final List<Listener> mListeners = new ArrayList<>();
    private MediaSource mMediaSource;
    private int mPlaybackState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private boolean mPlaying;
    private long mPositionMs;
    private float mVolume = 1f;
    private int mRepeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters mPlaybackParameters = PlaybackParameters.DEFAULT;

    public static final class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The context is ignored here, while ExoPlayer's builder uses it to create the player's
         * renderers.
         */
        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public MediaSource getMediaSource() {
        return mMediaSource;
    }

    public void setMediaSource(MediaSource mediaSource, long startPositionMs) {
        mMediaSource = mediaSource;
        mPositionMs = startPositionMs;
        setState(STATE_IDLE);
    }

    /**
     * Goes to STATE_READY at once and synchronously, loading nothing, whereas ExoPlayer prepares
     * asynchronously and reports STATE_BUFFERING before STATE_READY.
     */
    public void prepare() {
        if (mMediaSource != null) {
            setState(STATE_READY);
        }
    }

    @Override
    public int getPlaybackState() {
        return mPlaybackState;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void play() {
        mPlayWhenReady = true;
        updatePlaying();
    }

    @Override
    public void pause() {
        mPlayWhenReady = false;
        updatePlaying();
    }

    @Override
    public void seekTo(long positionMs) {
        Player.PositionInfo old = new Player.PositionInfo(mPositionMs);
        mPositionMs = positionMs;
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onPositionDiscontinuity(old, new Player.PositionInfo(positionMs), DISCONTINUITY_REASON_SEEK);
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        if (mPlaybackState == STATE_ENDED) {
            setState(STATE_READY);
        }
    }

    /**
     * Returns only the last position set by setMediaSource or seekTo, because nothing is decoded;
     * in ExoPlayer the position advances while playing.
     */
    public long getCurrentPosition() {
        return mPositionMs;
    }

    @Override
    public void release() {
        mMediaSource = null;
        setState(STATE_IDLE);
        mListeners.clear();
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public int getRepeatMode() {
        return mRepeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
    }

    public PlaybackParameters getPlaybackParameters() {
        return mPlaybackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        mPlaybackParameters = playbackParameters;
    }

    private void setState(int state) {
        if (state != mPlaybackState) {
            mPlaybackState = state;
            for (Listener listener : new ArrayList<>(mListeners)) {
                listener.onPlaybackStateChanged(state);
            }
        }
        updatePlaying();
    }

    private void updatePlaying() {
        boolean playing = mPlayWhenReady && mPlaybackState == STATE_READY;
        if (playing != mPlaying) {
            mPlaying = playing;
            for (Listener listener : new ArrayList<>(mListeners)) {
                listener.onIsPlayingChanged(playing);
            }
        }
    }
}
