/*
 * Implements the ISmartViewApi entry points by forwarding each call to shared singletons:
 * callbacks and card data go to CardManager, bind-service payloads go to BindServiceManager, and
 * the logging and image-thread flags go to Engine. The visible, invisible and release hooks walk
 * the card's entity tree under a root view and hand each leaf entity its matching child view. That
 * walk is dispatched to the main thread, while animation and cleanup calls run in the caller. The
 * error and start-activity callbacks are single shared fields, so each new registration replaces
 * the last.
 */
package com.oplus.smartengine

import android.content.Context
import android.view.View
import com.oplus.smartengine.entity.ConstraintEntity
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.manager.BindServiceManager
import com.oplus.smartengine.utils.ApiUtils
import com.oplus.smartengine.utils.LogD
import com.oplus.smartengine.utils.getTagRun
import com.oplus.smartsdk.CardUICallback
import com.oplus.smartsdk.ErrorCallback
import com.oplus.smartsdk.ISmartViewApi
import com.oplus.smartsdk.InterceptStartActivityCallback
import com.oplus.smartsdk.SmartApiInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SmartViewImpl : ISmartViewApi {

    /**
     * If any argument is null the message is dropped without notice; only a complete package,
     * class and content triple is stored.
     */
    override fun setBindServiceToCPData(packageName: String?, className: String?, content: String?) {
        if (packageName != null && className != null && content != null) {
            BindServiceManager.putBindServiceMessage(packageName, className, content)
        }
    }

    override fun registerErrorCallback(callback: ErrorCallback?) {
        CardManager.mErrorCallback = callback
        if (LogD.showLog()) {
            LogD.log("InflaterStateManager registerErrorCallback:${CardManager.mErrorCallback}")
        }
    }

    override fun interceptStartActivity(ca: InterceptStartActivityCallback) {
        CardManager.mInterceptClickCallback = ca
    }

    override fun unRegisterUiCallback(cardName: String) {
        CardManager.unRegisterUiCallback(cardName)
    }

    override fun registerUiCallback(cardName: String, callback: CardUICallback) {
        CardManager.registerUiCallback(cardName, callback)
    }

    override fun sendCardData(
        context: Context,
        cardIdentify: String,
        view: View?,
        smartApiInfo: SmartApiInfo,
    ) {
        // The log observer is registered on every card send, before CardManager receives the data.
        LogD.registerObserver(context)
        CardManager.sendCardData(context, cardIdentify, view, smartApiInfo)
    }

    //仅在测试 demo 包名下注册
    override fun registerEngineView(context: Context, tag: String, className: String) {
        if ("com.example.testengineviewdemo" == context.packageName) {
            DelegateCollect.register(context, tag, className)
        }
    }

    /**
     * Walks a ConstraintEntity tree from its root view. Each child entity is looked up by its mId
     * under that root, and nested containers recurse with the found view. Every other entity is
     * passed to function with that view, which is null when no view carries the id.
     */
    private fun forEach(view: View?, function: (ViewEntity, View?) -> Unit) {
        view?.getTagRun { it ->
            if (it is ConstraintEntity) {
                it.mChildren.forEach { entity ->
                    view.findViewById<View>(entity.mId).apply {
                        // A child whose id resolves to the root itself is skipped; otherwise a
                        // nested container with the root's id would recurse on the same view
                        // forever.
                        if (this == view) {
                            return@apply
                        }
                        if (entity is ConstraintEntity) {
                            forEach(this, function)
                        } else {
                            function.invoke(entity, this)
                        }
                    }
                }
            }
        }
    }

    override fun onVisible(view: View?) {
        if (LogD.showLog()) {
            LogD.log("$view onVisible")
        }
        // The entity callbacks are launched on the main dispatcher instead of run inline, so the
        // animation call below does not wait for them.
        CoroutineScope(Dispatchers.Main).launch {
            forEach(view) { entity, v ->
                entity.onVisible(v)
            }
        }
        view?.let { ApiUtils.runAnim(it, true) }
    }

    override fun onInVisible(view: View?) {
        if (LogD.showLog()) {
            LogD.log("$view onInVisible")
        }
        CoroutineScope(Dispatchers.Main).launch {
            forEach(view) { entity, v ->
                entity.onInVisible(v)
            }
        }
        view?.let { ApiUtils.endAnim(it, true) }
    }

    override fun onRelease(view: View?) {
        if (LogD.showLog()) {
            LogD.log("$view onRelease")
        }
        CoroutineScope(Dispatchers.Main).launch {
            forEach(view) { entity, v ->
                entity.onRelease(v)
            }
        }
        ApiUtils.endAnim(view)
        // Drops the bind-service message stored under this card's identifier so it is not kept
        // after the view is released.
        view.getTagRun {
            BindServiceManager.removeBindMessage(it.mCardIdentify ?: "")
        }
    }

    /**
     * 将上次的资源回收掉
     */
    override fun releaseOldViewSource(view: View?) {
        ApiUtils.releaseVideoInLayout(view)
    }

    override fun setCanLog(canLog: Boolean) {
        Engine.setCanLog(canLog)
    }

    override fun setUseImageThread(useImageThread: Boolean) {
        if (LogD.showLog()) {
            LogD.log("setUseImageThread:$useImageThread")
        }
        Engine.mUseImageThread = useImageThread
    }

    override fun unsubscribe(cardName: String) {
        CardManager.unsubscribe(cardName)
    }

}
