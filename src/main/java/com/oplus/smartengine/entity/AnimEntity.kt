/*
 * Builds Android animators from the JSON array mAnimSet, runs them on the UI thread, and fires
 * JSON-described actions on animation events. Both entry points call runLinearAnimSet, which
 * recurses through runAnimSet and runTogetherAnimSet down to runAnimObj. runAnimObj creates
 * ObjectAnimators with placeholder "temp" holders, and a parallel animJson array records which
 * JSON element produced each animator. When the posted task runs, parseAnimParamInternal walks
 * animJson alongside childAnimations and replaces the placeholders with real values, evaluating
 * string expressions at that moment, then starts the set. The built sets are kept in mSelfAnimator
 * and mCommandAnimator so endAllAnim can end them.
 */
package com.oplus.smartengine.entity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import com.oplus.annotationcompiler.ClickApiCollect
import com.oplus.smartengine.CardManager
import com.oplus.smartengine.expression.ExpressionHelper
import com.oplus.smartengine.utils.Utils
import com.oplus.smartengine.utils.findRootConstraintLayout
import com.oplus.smartengine.utils.jump
import org.json.JSONArray
import org.json.JSONObject

class AnimEntity {
    /*** 标识符 */
    var mId: String? = null

    /*** 前序动画 */
    var mAfterId: String? = null

    /**
     * view id
     */
    var mAttachViewId = 0
    /**
     * Top-level elements play one after another. A nested array, at any depth, plays its elements
     * together, and an object describes one animation.
     */
    var mAnimSet: JSONArray? = null

    private var mSelfAnimator: AnimatorSet? = null
    private var mCommandAnimator: AnimatorSet? = null

    /**
     * pre runs when the built set ends or is cancelled, or at once from runAnimSet when mAnimSet
     * is null or empty. Android calls onAnimationEnd after onAnimationCancel, so a cancel runs pre
     * twice. A non-empty mAnimSet that yields no animator never runs pre.
     */
    fun handleSelfAnim(attachView: View, pre: (() -> Unit)?) {
        val animJson = JSONArray()
        // animJson starts empty and is filled during the build so that parameters can be matched
        // to animators later.
        val animSet = runLinearAnimSet(attachView, mAnimSet, null, pre, animJson)
        mSelfAnimator = animSet
        mSelfAnimator?.let {
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    pre?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                    pre?.invoke()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            runAnimInUIThread(attachView, it, animJson)
        }
    }

    /**
     * A detached view's post would wait for attachment, so CardManager.mHandler is used instead.
     */
    private fun runAnimInUIThread(attachView: View, animatorSet: AnimatorSet?, animJson: JSONArray) {
        if (attachView.isAttachedToWindow) {
            attachView.post {
                runAnimByParseParam(attachView, animatorSet, animJson)
            }
        } else {
            CardManager.mHandler.post {
                runAnimByParseParam(attachView, animatorSet, animJson)
            }
        }
    }

    /**
     * Values are computed right before start, so expressions see the view's state at launch rather
     * than at build time.
     */
    private fun runAnimByParseParam(attachView: View, animatorSet: AnimatorSet?, animJson: JSONArray) {
        animatorSet ?: return
        parseAnimParamInternal(attachView, animJson, animatorSet)
        animatorSet.start()
    }

    /**
     * animSet holds the JSON elements that made childAnimations, one per animator, in the same
     * order, at every nesting level (entries that made no animator are left out).
     */
    private fun parseAnimParamInternal(attachView: View, animSet: JSONArray?, animatorSet: AnimatorSet?) {
        animatorSet ?: return
        animSet?.run {
            val dealCount = this.length()
            if (dealCount > 0) {
                for (index in 0 until dealCount) {
                    // Pairing by index is valid only because runAnimSet puts an entry into
                    // animJson exactly when it adds an animator.
                    val anim = animatorSet.childAnimations[index]
                    val animObj = this.get(index)
                    if (animObj is JSONObject) {
                        // An object without "params" keeps its placeholder holders.
                        val jsonObject = animObj.optJSONObject("params")
                        jsonObject?.let { animData ->
                            val keys = animData.keys()
                            val valuesCount = animData.length()
                            // The array is sized to the key count, but a key whose value is not an
                            // array leaves a null slot; filterNotNull drops these before
                            // setValues.
                            val valuesHolder = arrayOfNulls<PropertyValuesHolder>(valuesCount)
                            var validIndex = 0
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val jsonArray = animData.optJSONArray(key)
                                jsonArray?.let { array ->
                                    val arraySize = array.length()
                                    val pValue = FloatArray(arraySize)
                                    for (i in 0 until arraySize) {
                                        val item = array.opt(i)
                                        // String items are evaluated by ExpressionHelper.calculate
                                        // against attachView, and other items are read as doubles.
                                        // For example, params {"alpha":[0,"expr"]} becomes
                                        // ofFloat("alpha", 0f, result).
                                        if (item is String) {
                                            val express = array.optString(i)
                                            pValue[i] = ExpressionHelper.calculate(attachView, express).toFloat()
                                        } else {
                                            pValue[i] = array.optDouble(i).toFloat()
                                        }
                                    }
                                    // setValues below replaces the whole placeholder set, so only
                                    // keys with array values end up animated.
                                    valuesHolder[validIndex] = PropertyValuesHolder.ofFloat(key, *pValue)
                                    validIndex++
                                }
                            }
                            // An AnimatorSet here is the per-target set that runAnimObj builds
                            // when "target" ids are given.
                            if (anim is ObjectAnimator) {
                                anim.setValues(*valuesHolder.filterNotNull().toTypedArray())
                            } else if (anim is AnimatorSet) {
                                // One animator per "target" view, each with its own copy of the values.
                                anim.childAnimations.forEach { target ->
                                    (target as? ObjectAnimator)?.setValues(*valuesHolder.filterNotNull().map { it.clone() }.toTypedArray())
                                }
                            }
                        }
                    } else if (animObj is JSONArray) {
                        // The cast holds because a nested JSONArray entry is recorded only for a
                        // together-set returned by runTogetherAnimSet.
                        parseAnimParamInternal(attachView, animObj, anim as AnimatorSet)
                    }
                }
            }
        }
    }

    /**
     * 触发后执行
     */
    fun handleCommandAnim(attachView: View) {
        // The root constraint layout limits the "target" lookups and is also the view posted on
        // and passed to expressions. attachView remains the view animated when no target is given
        // and the view that listener actions use. If the root is not a ViewGroup, targets are
        // ignored.
        val rootView = attachView.findRootConstraintLayout()
        val rootGroup = rootView as? ViewGroup
        val animJson = JSONArray()
        // The result may be null. runAnimByParseParam then returns without doing anything.
        mCommandAnimator = runLinearAnimSet(attachView, mAnimSet, rootGroup, null, animJson)
        runAnimInUIThread(rootView, mCommandAnimator, animJson)
    }

    /**
     * Each JSONObject becomes one animator and each JSONArray becomes a together-set. end is
     * called only when animSet is null or empty. A non-empty array that yields no animator returns
     * null without calling it. Each element that made an animator is added to animJson, a nested
     * array as the array of its own such elements.
     */
    private fun runAnimSet(
        animObj: View,
        animSet: JSONArray?,
        rootGroup: ViewGroup?,
        end: (() -> Unit)?,
        animJson: JSONArray,
        animSetCreate: (list: List<Animator>) -> AnimatorSet
    ): AnimatorSet? {
        animSet?.run {
            val validAnimSet = animSet.length()
            if (validAnimSet > 0) {
                val needRunAnimatorList = mutableListOf<Animator>()
                // Example: [A, [B, C], D] produces a sequence of A, a together-set of B and C, and
                // D. animJson becomes [A, [B, C], D] with the same shape.
                repeat(validAnimSet) { time ->
                    val anim = animSet.get(time)
                    if (anim is JSONObject) {
                        val animator = runAnimObj(animObj, anim, rootGroup)
                        // Objects go into animJson only when an animator was made, which keeps
                        // indices aligned with the set's children.
                        animator?.let { needRunAnimatorList.add(animator); animJson.put(anim) }
                    } else if (anim is JSONArray) {
                        val togetherJson = JSONArray()
                        // Nested arrays always recurse through runTogetherAnimSet with no end
                        // callback, so only the top level is sequential.
                        val animSet1 = runTogetherAnimSet(animObj, anim, rootGroup, null, togetherJson)
                        animSet1?.let { needRunAnimatorList.add(it); animJson.put(togetherJson) }
                    }
                }
                if (needRunAnimatorList.size > 0) {
                    return animSetCreate.invoke(needRunAnimatorList)
                }
                return null
            }
        }
        end?.invoke()
        return null
    }

    /**
     * 前一个动画执行完成后再继续执行
     */
    private fun runLinearAnimSet(
        animObj: View,
        animSet: JSONArray?,
        rootGroup: ViewGroup?,
        end: (() -> Unit)?,
        animJson: JSONArray
    ): AnimatorSet? {
        // playSequentially starts each child only after the previous one finishes.
        return runAnimSet(animObj, animSet, rootGroup, end, animJson) {
            AnimatorSet().apply {
                playSequentially(it)
            }
        }
    }

    /**
     * 同时执行动画
     */
    private fun runTogetherAnimSet(
        animObj: View,
        animSet: JSONArray?,
        rootGroup: ViewGroup?,
        end: (() -> Unit)?,
        animJson: JSONArray
    ): AnimatorSet? {
        // playTogether starts all children at once, each still subject to its own startDelay.
        return runAnimSet(animObj, animSet, rootGroup, end, animJson) {
            AnimatorSet().apply {
                playTogether(it)
            }
        }
    }

    /**
     * Returns one ObjectAnimator on animObj, or a together-set with one ObjectAnimator per
     * resolved target. Returns null when params are missing or empty, or when no target resolves.
     */
    private fun runAnimObj(animObj: View, anim: JSONObject?, rootGroup: ViewGroup?): Animator? {
        anim?.run {
            val animData = anim.optJSONObject("params")
            val duration = anim.optLong("duration")
            val startDelay = anim.optLong("startDelay")
            val repeatCount = anim.optInt("repeatCount")
            // The default 1 is ValueAnimator.RESTART.
            val repeatMode = anim.optInt("repeatMode", 1)
            var target: JSONArray? = null
            // Targets are read only on the command path, where a root group is supplied.
            if (rootGroup != null) {
                target = anim.optJSONArray("target")
            }
            var animInterpolator: PathInterpolator? = null
            val interpolator = anim.optJSONArray("interpolator")
            // Only exactly four numbers are used, as cubic Bezier control points x1, y1, x2, y2.
            // Otherwise the interpolator stays null, which ValueAnimator treats as linear.
            if (interpolator != null && interpolator.length() == 4) {
                animInterpolator = PathInterpolator(
                    interpolator.getDouble(0).toFloat(),
                    interpolator.getDouble(1).toFloat(),
                    interpolator.getDouble(2).toFloat(),
                    interpolator.getDouble(3).toFloat()
                )
            }

            // Each handler may be one JSONObject or an array of them. Any other type is ignored.
            val animatorStart = anim.opt("onAnimationStart")
            val animatorEnd = anim.opt("onAnimationEnd")
            val animatorCancel = anim.opt("onAnimationCancel")
            val animatorRepeat = anim.opt("onAnimationRepeat")
            // This one listener is shared by every target animator, so each target fires the
            // configured actions.
            val animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    if (animatorStart is JSONObject) {
                        handleAnimationListener(animObj, animatorStart)
                    } else if (animatorStart is JSONArray) {
                        animatorStart.run {
                            val size = this.length()
                            repeat(size) { index ->
                                handleAnimationListener(animObj, this.optJSONObject(index))
                            }
                        }
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (animatorEnd is JSONObject) {
                        handleAnimationListener(animObj, animatorEnd)
                    } else if (animatorEnd is JSONArray) {
                        animatorEnd.run {
                            val size = this.length()
                            repeat(size) { index ->
                                handleAnimationListener(animObj, this.optJSONObject(index))
                            }
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    if (animatorCancel is JSONObject) {
                        handleAnimationListener(animObj, animatorCancel)
                    } else if (animatorCancel is JSONArray) {
                        animatorCancel.run {
                            val size = this.length()
                            repeat(size) { index ->
                                handleAnimationListener(animObj, this.optJSONObject(index))
                            }
                        }
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {
                    if (animatorRepeat is JSONObject) {
                        handleAnimationListener(animObj, animatorRepeat)
                    } else if (animatorRepeat is JSONArray) {
                        animatorRepeat.run {
                            val size = this.length()
                            repeat(size) { index ->
                                handleAnimationListener(animObj, this.optJSONObject(index))
                            }
                        }
                    }
                }
            }

            if (animData != null) {
                val count = animData.length()
                // Each params key gets one "temp" placeholder so that the holder count matches.
                // parseAnimParamInternal replaces them with the real values before start.
                val valuesHolder = arrayOfNulls<PropertyValuesHolder>(count)
                for (index in 0 until animData.length()) {
                    valuesHolder[index] = PropertyValuesHolder.ofInt("temp", 0)
                }
                if (count != 0) {
                    if (target != null && target.length() != 0) {
                        val targetCount = target.length()
                        val needRunAnimatorList = mutableListOf<Animator>()
                        for (i in 0 until targetCount) {
                            val targetId = target.getString(i)
                            // Ids that resolve to 0 are skipped, as are views that are not found
                            // under rootGroup.
                            val compID = ViewEntity.findViewId(targetId)
                            if (compID != 0) {
                                val targetView = rootGroup?.findViewById<View>(compID) ?: continue
                                val animator =
                                    ObjectAnimator.ofPropertyValuesHolder(targetView, *valuesHolder.copyOf(count))
                                runAnimInternal(animator, duration, startDelay, repeatCount, repeatMode, animInterpolator, animatorListener)
                                needRunAnimatorList.add(animator)
                            }
                        }
                        // If no target resolved, the code falls through and returns null, with no
                        // fallback to animObj.
                        if (needRunAnimatorList.size > 0) {
                            return AnimatorSet().apply { playTogether(needRunAnimatorList) }
                        }
                    } else {
                        val objAnim = ObjectAnimator.ofPropertyValuesHolder(animObj, *valuesHolder.copyOf(count))
                        runAnimInternal(objAnim, duration, startDelay, repeatCount, repeatMode, animInterpolator, animatorListener)
                        return objAnim
                    }
                }
            }
        }
        return null
    }

    /**
     * "cp" calls a content provider through Utils, and "service" or "activity" go to jump. Any
     * other type is sent to ClickApiCollect with the root constraint layout as the view.
     */
    private fun handleAnimationListener(animObj: View, animListener: JSONObject?) {
        animListener?.run {
            val type = animListener.optString("type")
            when (type) {
                "cp" -> {
                    Utils.callContentProviderWithBindService(animObj, animListener)
                }
                "service", "activity" -> {
                    jump(animListener, animObj, type)
                }
                else -> ClickApiCollect.invoke(type, getParent(animObj), animListener)
            }
        }
    }

    private fun getParent(view: View): View = view.findRootConstraintLayout()

    private fun runAnimInternal(
        objAnim: ObjectAnimator,
        duration: Long,
        startDelay: Long,
        repeatCount: Int,
        repeatMode: Int,
        animInterpolator: PathInterpolator?,
        animatorListener: Animator.AnimatorListener
    ) {
        objAnim.duration = duration
        objAnim.startDelay = startDelay
        objAnim.repeatCount = repeatCount
        objAnim.repeatMode = repeatMode
        objAnim.interpolator = animInterpolator
        // Removing existing listeners first leaves exactly one listener, the one built from this
        // element's JSON.
        objAnim.removeAllListeners()
        objAnim.addListener(animatorListener)
    }

    /**
     * On a running set, end() jumps to final values and notifies end listeners. That runs pre from
     * handleSelfAnim and any onAnimationEnd actions.
     */
    fun endAllAnim() {
        mSelfAnimator?.end()
        mCommandAnimator?.end()
    }
}
