/*
 * Stand-in for ExoPlayer 2 (not served by any registry here): only the members the engine's VideoEntity calls.
 * It keeps the player's state (source, play/pause, seek, volume, speed, repeat, listeners) and decodes nothing.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/** A frame holding the video surface, bound to a player. */
public class PlayerView extends FrameLayout {

    private final AspectRatioFrameLayout mContentFrame;
    private final SurfaceView mSurfaceView;
    private Player mPlayer;
    private int mResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    public PlayerView(Context context) {
        super(context);
        mContentFrame = new AspectRatioFrameLayout(context);
        mSurfaceView = new SurfaceView(context);
        mContentFrame.addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public int getResizeMode() {
        return mResizeMode;
    }

    public void setResizeMode(int resizeMode) {
        mResizeMode = resizeMode;
    }

    public View getVideoSurfaceView() {
        return mSurfaceView;
    }
}
