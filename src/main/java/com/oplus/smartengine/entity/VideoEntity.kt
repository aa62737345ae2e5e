/*
 * Turns JSON card data into video settings and drives an ExoPlayer that plays in a PlayerView. The
 * parse methods only store values in fields. setViewParams then calls prepareSrc, which turns a
 * content-provider uri string, an "@raw/" resource name or an Int resource id into a MediaSource
 * on the main dispatcher. play creates the player and its listener once and calls setThis, which
 * applies volume, repeat mode and speed, and reloads the media only when mShouldRePlay is set.
 * When playback ends, a snapshot of the surface is kept on its overlay as a cover, and a seek or a
 * new source removes it.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewOverlay
import androidx.annotation.RequiresApi
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.oplus.smartengine.CardManager
import com.oplus.smartengine.VideoStateParser
import com.oplus.smartengine.utils.LogD
import com.oplus.smartengine.utils.getFloatValue
import com.oplus.smartengine.utils.isContentProviderUri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
@Suppress("unused","DEPRECATION")
class VideoEntity : ViewEntity() {

    /**
     * The public constants are the JSON keys that the parse methods read. The private ones are the
     * exact string values accepted for the resize and repeat modes.
     */
    companion object {
        /**
         * @sdkApi
         * @apiDescription 视频的音量大小，数值设置范围为从0(静音)至1(最大音量）
         */
        const val VOLUME_VALUE = "volumeValue"
        /**
         * @sdkApi
         * @apiDescription 视频的播放速度
         */
        const val PLAY_SPEED = "playSpeed"
        /**
         * @sdkApi
         * @apiDescription 视频resize模式，ZOOM对应值为zoom，FIT对应值为fit，
         * FIXED_WIDTH对应值为fixed_width，FIXED_HEIGHT对应值为fixed_height，
         * FILL对应值为fill
         */
        const val RESIZE_MODE = "resizeMode"
        /**
         * @sdkApi
         * @apiDescription 视频重复播放，ONE对应值为one，不重复播放对应值为off
         */
        const val REPEAT_MODE = "repeatMode"
        /**
         * @sdkApi
         * @apiDescription 视频播放状态
         */
        const val STATE = "state"
        /**
         * @sdkApi
         * @apiDescription 视频状态监听
         */
        const val STATE_LISTENER = "stateListener"
        /**
         * @sdkApi
         * @apiDescription 不可见时是否自动暂停
         */
        const val INVISIBLE_AUTO_PAUSE = "invisible_auto_pause"
        /**
         * @sdkApi
         * @apiDescription 可见时是否自动播放
         */
        const val VISIBLE_AUTO_PLAY = "visible_auto_play"
        private const val RESIZE_ZOOM = "zoom"
        private const val RESIZE_FIT = "fit"
        private const val RESIZE_FIXED_WIDTH = "fixed_width"
        private const val RESIZE_FIXED_HEIGHT = "fixed_height"
        private const val RESIZE_FILL = "fill"
        private const val REPEAT_ONE = "one"
        private const val REPEAT_OFF = "off"
        const val RAW_TYPE = "@raw/"
        const val TAG_RAW = "raw"

        /**
         * Matching is exact and case-sensitive. "Zoom" or any other unknown string falls back to
         * RESIZE_MODE_FIT, the same as "fit".
         */
        fun transformResizeMode(string: String): Int {
            return when (string) {
                RESIZE_ZOOM -> {
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }

                RESIZE_FIXED_HEIGHT -> {
                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                }

                RESIZE_FIXED_WIDTH -> {
                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                }

                RESIZE_FILL -> {
                    AspectRatioFrameLayout.RESIZE_MODE_FILL
                }

                RESIZE_FIT -> {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                }

                else -> {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
            }
        }

        /**
         * Only "off" turns repeat off. Any other string, such as "all", gives REPEAT_MODE_ONE, so
         * a video loops unless it is told otherwise.
         */
        fun transformRepeatMode(string: String): Int {
            return when (string) {
                REPEAT_OFF -> {
                    Player.REPEAT_MODE_OFF
                }

                REPEAT_ONE -> {
                    Player.REPEAT_MODE_ONE
                }

                else -> {
                    Player.REPEAT_MODE_ONE
                }
            }
        }
    }

    private var mSrc: Any? = null
    /**
     * While volume or speed is null, setThis leaves the player's own value unchanged.
     */
    private var mVolumeValue: Float? = null
    private var mSpeed: Float? = null
    /**
     * Repeat and resize modes are kept as parsed. An Int is used as the player constant directly,
     * while a String goes through the transform functions.
     */
    private var mRepeatMode: Any? = null
    private var mResizeMode: Any? = null
    /**
     * play creates the player lazily and releaseVideo clears it. The public controls either return
     * early or do nothing while it is null.
     */
    private var mPlayer: ExoPlayer? = null
    private var mStateListener: VideoStateParser? = null
    private var mShouldRePlay: Boolean = false
    /**
     * Both flags default to true. They gate only the auto paths of playVideo and pauseVideo.
     */
    private var mVisibleAutoPlay: Boolean = true
    private var mInVisibleAutoPause: Boolean = true

    private fun parseSrc(jsonObject: JSONObject) {
        mSrc = jsonObject.opt("src")
        // Only a parse that carries "src", or setVideoSrc, sets this, and setThis reloads media
        // only when it is set. A parse without "src" still applies volume, speed and repeat mode
        // to the existing player.
        mShouldRePlay = mSrc != null
    }

    /**
     * Source, modes and listener state are read first by customParseFromListData. Volume, speed
     * and the auto flags then fall back to their current values, so a missing key keeps the
     * earlier setting.
     */
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
        mVolumeValue = getFloatValue(jsonObject, VOLUME_VALUE, mVolumeValue)
        mSpeed = getFloatValue(jsonObject, PLAY_SPEED, mSpeed)
        mVolumeValue = getFloatValue(jsonObject, VOLUME_VALUE, mVolumeValue)
        mVisibleAutoPlay = jsonObject.optBoolean(VISIBLE_AUTO_PLAY, mVisibleAutoPlay)
        mInVisibleAutoPause = jsonObject.optBoolean(INVISIBLE_AUTO_PAUSE, mInVisibleAutoPause)
    }

    /**
     * The resize and repeat modes are overwritten by opt, so a missing key sets them to null, and
     * play and setThis then leave the player's current mode as it is. The state parser is created
     * once and reused by every later parse.
     */
    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        parseSrc(jsonObject)
        mResizeMode = jsonObject.opt(RESIZE_MODE)
        mRepeatMode = jsonObject.opt(REPEAT_MODE)
        if (mStateListener != null) {
            mStateListener!!.parseVideoStateByJson(jsonObject)
        } else {
            mStateListener = VideoStateParser()
            mStateListener?.parseVideoStateByJson(jsonObject)
        }
    }

    override fun customApplyListData(context: Context, view: View, viewGroup: ViewGroup?) {
        setViewParams(context, view, viewGroup)
    }

    /**
     * View parameters amount to preparing the source. The root ViewGroup is not used.
     */
    override fun setViewParams(context: Context, view: View, root: ViewGroup?) {
        prepareSrc(view)
    }

    /**
     * Each branch builds the player work inside a coroutine on Dispatchers.Main, because play
     * touches the view and the player.
     */
    private fun prepareSrc(view: View) {
        when (mSrc) {
            is String -> {
                val src = mSrc as String
                // createView returns a PlayerView, so this cast holds for views that this entity
                // built.
                val playerView = view as PlayerView
                if (isContentProviderUri(src)) {
                    CoroutineScope(Dispatchers.Main).launch {
                        val dataSourceFactory = DefaultDataSourceFactory(playerView.context)
                        val source = ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(Uri.parse(src)))
                        play(playerView, source)
                    }
                } else {
                    if (src.startsWith(RAW_TYPE)) {
                        CoroutineScope(Dispatchers.Main).launch {
                            // When appContext is null, nothing is looked up and nothing plays.
                            appContext?.run {
                                val rawId =
                                    resources.getIdentifier(src.substring(5), TAG_RAW, packageName)
                                play(playerView, buildRawMediaSource(rawId))
                            }

                        }
                    }
                }
            }

            is Int -> {
                // An Int source skips the name lookup and is used as the resource id directly.
                val rawId = mSrc as Int
                CoroutineScope(Dispatchers.Main).launch {
                    val playerView = view as PlayerView
                    val mediaSource = buildRawMediaSource(rawId)
                    play(playerView, mediaSource)
                }

            }

        }
    }

    /**
     * Returns null on any exception, including a null appContext or a resource that cannot be
     * opened. play then returns without changing anything. The stack trace is logged only when
     * LogD.showLog() is true.
     */
    internal fun buildRawMediaSource(rawId: Int): MediaSource? {
        return try {
            val rawDataSource = RawResourceDataSource(appContext!!)
            // The source is opened first because its uri is read from the opened instance. The
            // factory hands out that same instance, closed, for the player to open again.
            rawDataSource.open(DataSpec(RawResourceDataSource.buildRawResourceUri(rawId)))
            val mediaItem = MediaItem.fromUri(rawDataSource.uri!!)
            rawDataSource.close()
            ProgressiveMediaSource.Factory { rawDataSource }
                .createMediaSource(mediaItem)
        } catch (e: Exception) {
            if (LogD.showLog()) {
                e.stackTraceToString().let {
                    LogD.log("buildRawMediaSource: $it")
                }
            }
            null
        }
    }

    /**
     * Copies the surface's current frame into an RGB_565 bitmap of the view's size,
     * asynchronously. The result is delivered on the main looper, so the listener can touch views.
     */
    private fun convertLayoutToBitmap(view: SurfaceView, listener: OnConvertBitmapListener) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        PixelCopy.request(view, bitmap, { copyResult ->
            if (copyResult == PixelCopy.SUCCESS) {
                listener.onSuccess(bitmap)
            } else {
                listener.onFailure()
            }
        }, Handler(Looper.getMainLooper()))
    }

    private fun getBitmapFromView(view: View?): Bitmap? {
        if (view == null) {
            return null
        }

        view.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        return bitmap
    }

    /**
     * Runs when playback ends. It replaces the surface overlay's contents with the last frame,
     * stretched to the surface bounds, so the final image stays visible as a cover. On a failed
     * copy, the default onFailure does nothing and the overlay is left as it was.
     */
    private fun addOverlay(view: View) {
        if (view is PlayerView) {
            val surfaceView = view.videoSurfaceView as SurfaceView
            val listener = object : OnConvertBitmapListener {
                override fun onSuccess(bitmap: Bitmap) {
                    val overlay = (surfaceView.overlay as ViewOverlay?)
                    overlay?.clear()
                    overlay?.add(
                        BitmapDrawable(
                            surfaceView.resources, bitmap
                        ).apply { setBounds(0, 0, surfaceView.width, surfaceView.height) }
                    )
                }
            }
            convertLayoutToBitmap(surfaceView, listener)
        }
    }

    /**
     * Removes the end-of-playback cover. Clearing an overlay that is already empty has no further
     * effect.
     */
    private fun clearOverlay(view: View) {
        if (view is PlayerView) {
            val surfaceView = view.videoSurfaceView as SurfaceView
            (surfaceView.overlay as ViewOverlay?)?.clear()
        }
    }

    /**
     * A null source returns before anything else. The resize mode is applied on every call. The
     * player and its listener are created only on the first call, so repeated calls never add a
     * second listener.
     */
    internal fun play(playerView: PlayerView?, source: MediaSource?) {
        if (source == null) return
        playerView?.run {
            when (mResizeMode) {
                is Int -> resizeMode = mResizeMode as Int
                is String -> resizeMode = transformResizeMode(mResizeMode as String)
            }
            if (mPlayer == null) {
                mPlayer = SimpleExoPlayer.Builder(context).build().also {
                    playerView.player = it
                }
                // Inside the listener, this@run is the PlayerView that was passed when the player
                // was created. Both the current and the deprecated discontinuity callbacks clear
                // the cover, and doing it twice is harmless.
                playerView.player?.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        super.onPlaybackStateChanged(playbackState)
                        if (playbackState == Player.STATE_ENDED) {
                            mStateListener?.endVideo(this@run)
                            addOverlay(this@run)
                        }
                    }

                    override fun onPositionDiscontinuity(
                        oldPosition: Player.PositionInfo,
                        newPosition: Player.PositionInfo,
                        reason: Int
                    ) {
                        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                        //手动seek触发时，清除封面
                        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                            clearOverlay(this@run)
                        }
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onPositionDiscontinuity(reason: Int) {
                        super.onPositionDiscontinuity(reason)
                        //手动seek触发时，清除封面
                        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                            clearOverlay(this@run)
                        }
                    }

                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        super.onIsPlayingChanged(isPlaying)
                        if (isPlaying) {
                            mStateListener?.playVideo(this@run)
                        } else {
                            mStateListener?.pauseVideo(this@run)
                        }
                    }
                })

            }
            // mPlayer is only ever built as a SimpleExoPlayer here, so setThis runs whenever a
            // player exists.
            mPlayer?.run {
                if (this is SimpleExoPlayer) {
                    setThis(source, playerView)
                }
            }
        }

    }
    /**
     * Speed replaces the parameters with DEFAULT.withSpeed, which resets every other playback
     * parameter. On reload, the source starts at position 0 and the old cover is cleared before
     * prepare(). mShouldRePlay is not reset here, so each later call reloads again until a parse
     * without "src" clears it.
     */
    private fun SimpleExoPlayer.setThis(
        source: MediaSource?,
        playerView: PlayerView?,

        ) {
        mVolumeValue?.let {
            volume = it
        }
        when (mRepeatMode) {
            is Int -> repeatMode = mRepeatMode as Int
            is String -> repeatMode = transformRepeatMode(mRepeatMode as String)
        }
        mSpeed?.let {
            playbackParameters = PlaybackParameters.DEFAULT.withSpeed(it)
        }
        if (mShouldRePlay) {
            setMediaSource(source!!, 0)
            playerView?.let { clearOverlay(playerView) }
            prepare()
        }
    }

    /**
     * Releases any earlier player first, so a new view gets a fresh player, with listeners bound
     * to it, on the next play.
     */
    override fun createView(context: Context): PlayerView {
        releaseVideo()
        val view = PlayerView(context)
        return view
    }

    /**
     * The outer null check avoids launching a coroutine when there is no player. Inside, the safe
     * call handles a player that was already released by another queued release.
     */
    fun releaseVideo() {
        if (mPlayer == null) return
        CoroutineScope(Dispatchers.Main).launch {
            mPlayer?.release()
            mPlayer = null
        }
    }

    /**
     * The view argument is unused. A seek fires the SEEK discontinuity, which clears the end
     * cover.
     */
    fun seekToVideo(view: View, millis: Long) {
        if (mPlayer == null) return
        CoroutineScope(Dispatchers.Main).launch {
            mPlayer?.seekTo(millis)
        }
    }

    /**
     * The guard reduces to this: auto calls return when mInVisibleAutoPause is false, and manual
     * calls always go on. An ended video is left untouched, so its cover stays.
     */
    fun pauseVideo(view: View?, auto: Boolean = false) {
        if (auto && !(auto && mInVisibleAutoPause)) return
        if (view !is PlayerView) return
        val player = view.player ?: return
        CoroutineScope(Dispatchers.Main).launch {
            if (player.playbackState != Player.STATE_ENDED) {
                player.pause()
            }
        }
    }

    /**
     * Auto calls go on only when mVisibleAutoPlay is true. An ended video is not restarted here,
     * so replaying needs a seek or a new source.
     */
    fun playVideo(view: View?, auto: Boolean = false) {
        if (auto && !(auto && mVisibleAutoPlay)) return
        if (view !is PlayerView) return
        val player = view.player ?: return
        CoroutineScope(Dispatchers.Main).launch {
            if (player.playbackState != Player.STATE_ENDED) {
                player.play()
            }
        }
    }

    /**
     * With no player, the new volume is dropped entirely: the field is not updated and nothing is
     * stored. Per the key's description, the value ranges from 0 (mute) to 1.
     */
    fun setVideoVolume(newValue: Float) {
        CoroutineScope(Dispatchers.Main).launch {
            if (mPlayer is SimpleExoPlayer) {
                mVolumeValue = newValue
                (mPlayer as SimpleExoPlayer).volume = newValue
                CardManager.replaceViewData(mCardIdentify, mIdStr, VOLUME_VALUE, newValue)
            }
        }
    }

    /**
     * Unlike setThis, this keeps the other current playback parameters and changes only the speed.
     */
    fun setVideoSpeed(newValue: Float) {
        CoroutineScope(Dispatchers.Main).launch {
            if (mPlayer is SimpleExoPlayer) {
                mSpeed = newValue
                (mPlayer as SimpleExoPlayer).playbackParameters =
                    (mPlayer as SimpleExoPlayer).playbackParameters.withSpeed(mSpeed!!)
                CardManager.replaceViewData(mCardIdentify, mIdStr, PLAY_SPEED, newValue)
            }
        }
    }

    /**
     * Accepts only String sources. prepareSrc runs inside this main-dispatcher coroutine and
     * launches its own coroutine for the actual play.
     */
    fun setVideoSrc(view: View, newValue: String) {
        CoroutineScope(Dispatchers.Main).launch {
            if (mPlayer is SimpleExoPlayer) {
                // mShouldRePlay is set here so the new source always loads.
                mSrc = newValue
                mShouldRePlay = true
                prepareSrc(view)
                //重新设置资源需要重新存储
                CardManager.replaceViewData(mCardIdentify, mIdStr, "src", newValue)
            }
        }
    }

    override fun onRelease(view: View?) {
        releaseVideo()
    }

    /**
     * Passes auto = true so that the invisible_auto_pause flag decides.
     */
    override fun onInVisible(view: View?) {
        pauseVideo(view, true)
    }

    /**
     * Passes auto = true so that the visible_auto_play flag decides. This is how a prepared video
     * starts once its card is shown.
     */
    override fun onVisible(view: View?) {
        playVideo(view, true)
    }

    /**
     * onFailure has an empty default body, so addOverlay implements only onSuccess.
     */
    interface OnConvertBitmapListener {
        fun onSuccess(bitmap: Bitmap)
        fun onFailure() {}
    }
}
