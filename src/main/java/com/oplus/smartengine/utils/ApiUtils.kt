/*
 * Lets callers change views that were built from entity objects, naming each target view by a
 * string id. Most methods follow one path: they return early on a null root or id, turn the string
 * id into a numeric view id with ViewEntity.findViewId, and find that view under the root. They
 * then hand the view to getTagRun and act only when the object its block receives is the expected
 * entity subtype; any other type is ignored. Layout-wide methods instead start from the root's own
 * object, act only if it is a ConstraintEntity, and walk its mChildren for VideoEntity children.
 * Animations are started and ended in coroutines on the main dispatcher.
 */
package com.oplus.smartengine.utils

import android.view.View
import androidx.core.view.postDelayed
import com.oplus.smartengine.entity.ConstraintEntity
import com.oplus.smartengine.entity.ImageEntity
import com.oplus.smartengine.entity.LottieEntity
import com.oplus.smartengine.entity.ListEntity
import com.oplus.smartengine.entity.ProgressEntity
import com.oplus.smartengine.entity.TextEntity
import com.oplus.smartengine.entity.VideoEntity
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ApiUtils {

    /**
     * @param view 表示作用的根View （当前播放屏幕）
     */
    fun playAllVideo(view: View?) {
        // Uses fromVisible = false, so the root's object must be a ConstraintEntity, and only
        // VideoEntity entries directly in its mChildren are played.
        playVideoInLayout(view)
    }

    /**
     * @param view 表示作用的根View （当前播放屏幕）
     */
    fun pauseAllVideo(view: View?) {
        // Same scope as playAllVideo: only VideoEntity entries directly in the root
        // ConstraintEntity's mChildren are paused, with fromVisible = false.
        pauseVideoInLayout(view)
    }


    fun playVideo(view: View?, id: String?) {
        if (view == null || id == null) {
            return
        }
        // findViewById needs the numeric id, so the string id is mapped first; the search covers
        // the root itself and its descendants.
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if ((it is VideoEntity)) {
                // v is passed on even when no view matched the id, so playVideo may receive null
                // here.
                it.playVideo(v)
            }
        }
    }

    fun seekVideo(view: View?, id: String?, seekToMillis: Int) {
        if (view == null || id == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is VideoEntity) {
                // The Int milliseconds are widened to Long because seekToVideo takes a Long.
                it.seekToVideo(v, seekToMillis.toLong())
            }
        }
    }

    fun pauseVideo(view: View?, id: String?) {
        if (view == null || id == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if ((it is VideoEntity)) {
                it.pauseVideo(v!!)
            }
        }
    }

    fun setVideoVolume(view: View?, id: String?, value: Float) {
        // -1f marks "no value": a call with -1f returns without touching the video, while a value
        // such as 0f is passed through.
        if (id == null || view == null || value == -1f) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        // The found view goes straight to getTagRun without a local, because setVideoVolume itself
        // takes only the value.
        getTagRun(view.findViewById(newId)) {
            if (it is VideoEntity) {
                it.setVideoVolume(value)
            }
        }
    }

    fun setVideoSpeed(view: View?, id: String?, value: Float) {
        if (id == null || view == null || value == -1f) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        getTagRun(view.findViewById(newId)) {
            if (it is VideoEntity) {
                it.setVideoSpeed(value)
            }
        }
    }

    fun setVideoSrc(view: View?, id: String?, src: String?) {
        if (id == null || view == null || src == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is VideoEntity) {
                it.setVideoSrc(v, src)
            }
        }
    }

    fun releaseVideo(view: View?, id: String?) {
        if (view == null || id == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        getTagRun(view.findViewById(newId)) {
            if (it is VideoEntity) {
                it.releaseVideo()
            }
        }
    }

    fun runAnim(view: View?) {
        // With fromVisible = false the animation runs whatever mAutoAnim holds.
        runAnim(view, false)
    }

    fun endAnim(view: View?) {
        endAnim(view, false)
    }

    fun runAnim(view: View?, fromVisible: Boolean) {
        getTagRun(view) {
            // When fromVisible is true, only entities with mAutoAnim set run; for example,
            // fromVisible = true with mAutoAnim = false does nothing. The view != null check lets
            // the non-null overload be called.
            if (it is ConstraintEntity && (!fromVisible || it.mAutoAnim) && view != null) {
                runAnim(view, it)
            }
        }
    }

    fun runAnim(view: View, it: ConstraintEntity) {
        val animParser = it.mAnimParser
        // With no parser, or a parser that reports no animation, the method returns before any
        // coroutine is launched.
        if (animParser == null || !animParser.hasAnim()) {
            return
        }

        // Each call creates a new scope on Dispatchers.Main and launches RunAnimSequence as the
        // coroutine body.
        CoroutineScope(Dispatchers.Main).launch(block = RunAnimSequence(animParser, view))
    }

    fun endAnim(view: View?, fromVisible: Boolean) {
        getTagRun(view) {
            if (it is ConstraintEntity) {
                // Reduces to !fromVisible || mAutoAnim, the same gate used by runAnim.
                if (
                    !fromVisible ||
                    (fromVisible && it.mAutoAnim)
                ) {
                    // A null mAnimParser skips the launch; otherwise endAllAnim runs in a
                    // coroutine on the main dispatcher.
                    it.mAnimParser?.run {
                        CoroutineScope(Dispatchers.Main).launch {
                            endAllAnim()
                        }
                    }
                }
            }
        }
    }

    fun releaseVideoInLayout(view: View?) {
        // Needs no view lookup, because releaseVideo takes no view; every VideoEntity directly in
        // the root's mChildren is released.
        getTagRun(view) {
            if (it is ConstraintEntity) {
                for (child in it.mChildren) {
                    if (child is VideoEntity) {
                        child.releaseVideo()
                    }
                }
            }
        }
    }

    fun pauseVideoInLayout(view: View?, fromVisible: Boolean = false) {
        getTagRun(view) {
            if (it is ConstraintEntity) {
                for (child in it.mChildren) {
                    if (child is VideoEntity) {
                        // child.mId is already numeric, so it goes to findViewById without
                        // findViewId; if nothing matches, null is passed to pauseVideo along with
                        // fromVisible.
                        val videoView = view?.findViewById<View>(child.mId)
                        child.pauseVideo(videoView, fromVisible)
                    }
                }
            }
        }
    }

    fun runAnimDelay(view: View?, timeInMillis: Long) {
        if (view == null) {
            return
        }
        // The androidx postDelayed extension queues the block on the view's message queue after
        // timeInMillis. It then calls runAnim(view), so mAutoAnim is not checked.
        view.postDelayed(timeInMillis) {
            runAnim(view)
        }
    }

    fun playVideoInLayout(view: View?, fromVisible: Boolean = false) {
        getTagRun(view) {
            if (it is ConstraintEntity) {
                for (child in it.mChildren) {
                    if (child is VideoEntity) {
                        val videoView = view?.findViewById<View>(child.mId)
                        // fromVisible is forwarded, letting the VideoEntity decide how a
                        // visibility-driven call differs from a direct one.
                        child.playVideo(videoView, fromVisible)
                    }
                }
            }
        }
    }

    fun setImageSrc(view: View?, id: String?, src: String?) {
        if (id == null || view == null || src == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is ImageEntity) {
                // Only an ImageEntity takes the new source; a null src was rejected above.
                it.setImageSrc(v, src)
            }
        }
    }

    fun runImageAnim(view: View?, id: String?) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is ImageEntity) {
                // Starts the image entity's own animation; this is separate from the
                // ConstraintEntity animation run by runAnim.
                it.runImageAnim(v)
            }
        }
    }

    fun setText(view: View?, id: String?, text: String?) {
        if (id == null || text == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is TextEntity) {
                it.setText(v, text)
            }
        }
    }

    fun setTextColor(view: View?, id: String?, textColor: Int) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is TextEntity) {
                // This overload passes the color as an Int; setTextColorString passes the raw
                // String to a different setTextColor overload.
                it.setTextColor(v, textColor)
            }
        }
    }

    fun setTextColorString(view: View?, id: String?, newTextColor: String) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is TextEntity) {
                it.setTextColor(v, newTextColor)
            }
        }
    }

    fun setTextSize(view: View?, id: String?, size: Int) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is TextEntity) {
                // TextEntity.setTextSize is reached through four overloads from this object: size
                // alone, size with an Int unit type, size with a String unit, and a String size.
                it.setTextSize(v, size)
            }
        }
    }

    fun setTextSizeWithUnit(view: View?, id: String?, size: Int, unitType: Int) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is TextEntity) {
                it.setTextSize(v, size, unitType)
            }
        }
    }

    fun setTextSizeWithUnitString(view: View?, id: String?, size: Int, unit: String) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is TextEntity) {
                it.setTextSize(v, size, unit)
            }
        }
    }

    fun setStringTextSize(view: View?, id: String?, newTextSize: String) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is TextEntity) {
                it.setTextSize(v, newTextSize)
            }
        }
    }

    fun setTextCompoundDrawable(
        view: View?,
        id: String?,
        drawableStart: String,
        drawableTop: String,
        drawableEnd: String,
        drawableBottom: String
    ) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is TextEntity) {
                // The four drawable strings are passed in start, top, end, bottom order, so
                // argument order here must match the entity's parameters.
                it.setTextCompoundDrawable(
                    v, drawableStart,
                    drawableTop, drawableEnd, drawableBottom
                )
            }
        }
    }

    /**
     * Only id and view are checked; a null videoId is passed on to the ListEntity together with
     * the position.
     */
    fun playVideoInList(view: View?, id: String?, videoId: String?, position: Int) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        getTagRun(view.findViewById(newId)) {
            if (it is ListEntity) {
                it.playVideoInList(videoId, position)
            }
        }
    }

    fun pauseVideoInList(view: View?, id: String?, videoId: String?, position: Int) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        getTagRun(view.findViewById(newId)) {
            if (it is ListEntity) {
                it.pauseVideoInList(videoId, position)
            }
        }
    }

    fun setTextListItem(view: View?, listId: String?, text: String?, position: Int, tag: String?) {
        if (listId == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(listId)
        getTagRun(view.findViewById(newId)) {
            if (it is ListEntity) {
                // text and tag may be null and reach setTextListItem unchanged; the list entity
                // decides which item to change from position and tag.
                it.setTextListItem(text, position, tag)
            }
        }
    }

    fun setBackground(view: View?, id: String?, background: String) {
        if (view == null || id == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            // There is no type check here, so any object handed to the block receives the
            // background string.
            it.handleBackground(v, background)
        }
    }

    fun setAlpha(view: View?, id: String?, alpha: Float) {
        if (view == null || id == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        // Unlike the setters above, this returns when no view matches the id, so the block only
        // ever sees a non-null view.
        val v = view.findViewById<View>(newId) ?: return
        getTagRun(v) {
            it.setAlpha(v, alpha)
        }
    }

    fun setEnabled(view: View?, id: String?, enabled: Boolean) {
        if (view == null || id == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId) ?: return
        getTagRun(v) {
            it.setEnabled(v, enabled)
        }
    }

    fun setVisibilityStr(view: View?, id: String?, visibility: String) {
        if (id == null) {
            return
        }
        // Uses a safe call on view instead of an explicit null check; a null root or a missing
        // view both end in return.
        val v = view?.findViewById<View>(ViewEntity.findViewId(id)) ?: return
        getTagRun(v) {
            it.setVisibility(v, visibility)
        }
    }

    fun setVisibility(view: View?, id: String?, visibility: Int) {
        if (view == null || id == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId) ?: return
        // The Int overload of setVisibility on the entity is used here; setVisibilityStr passes a
        // String instead.
        getTagRun(v) {
            it.setVisibility(v, visibility)
        }
    }

    fun setProgress(view: View?, id: String?, progress: Int, animate: Boolean) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is ProgressEntity) {
                // animate is forwarded so the ProgressEntity can choose between animating to the
                // new progress and setting it at once.
                it.setProgress(v, progress, animate)
            }
        }
    }

    fun setSecondaryProgress(view: View?, id: String?, secondaryProgress: Int) {
        if (id == null || view == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = view.findViewById<View>(newId)
        getTagRun(v) {
            if (it is ProgressEntity) {
                // Only a ProgressEntity is updated, and the secondary progress is passed through
                // unchanged.
                it.setSecondaryProgress(v, secondaryProgress)
            }
        }
    }

    fun resumeLottieAnimation(root: View?, id: String?) {
        if (root == null || id == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = root.findViewById<View>(newId)
        getTagRun(v) {
            if (it is LottieEntity) {
                // Resume and play are separate entity calls: resumeAnimation here, playAnimation
                // in playLottieAnimation.
                it.resumeAnimation(v)
            }
        }
    }

    fun playLottieAnimation(root: View?, id: String?) {
        if (root == null || id == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = root.findViewById<View>(newId)
        getTagRun(v) {
            if ((it is LottieEntity)) {
                it.playAnimation(v)
            }
        }
    }

    fun endLottieAnimation(root: View?, id: String?) {
        if (root == null || id == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = root.findViewById<View>(newId)
        getTagRun(v) {
            if ((it is LottieEntity)) {
                // Ends the Lottie animation of the matching entity; other entity types are left
                // alone.
                it.endAnimation(v)
            }
        }
    }

    fun setLottieProgress(root: View?, id: String?, progress: Float) {
        if (id == null || root == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = root.findViewById<View>(newId)
        getTagRun(v) {
            if (it is LottieEntity) {
                // The Float progress goes to the LottieEntity's setProgress, not the
                // ProgressEntity's Int version.
                it.setProgress(v, progress)
            }
        }
    }

    fun setLottieAutoPlay(root: View?, id: String?, autoPlay: Boolean) {
        if (id == null || root == null) {
            return
        }
        val newId = ViewEntity.findViewId(id)
        val v = root.findViewById<View>(newId)
        getTagRun(v) {
            if (it is LottieEntity) {
                // Changes the auto-play flag on the LottieEntity; whether playback starts is
                // decided by that entity.
                it.setAutoPlay(v, autoPlay)
            }
        }
    }
}
