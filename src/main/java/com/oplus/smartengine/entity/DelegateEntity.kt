/*
 * Adapts an external IEngineView to the engine's ViewEntity contract: creating, parsing, list-data
 * and visibility calls are all forwarded unchanged to the wrapped mBase. The adapter also
 * registers itself as mBase's StartActivityCallback. Start requests arriving through onCall are
 * then passed to CardManager's intercept callback, tagged with this card's identifier.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.oplus.smartengine.CardManager
import com.oplus.smartenginecustomlib.IEngineView
import com.oplus.smartenginecustomlib.StartActivityCallback
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

class DelegateEntity(private val mBase: IEngineView) : ViewEntity(), StartActivityCallback {

    init {
        // Registration happens at construction, so the wrapped view has a callback from the moment
        // the delegate exists.
        mBase.mStartActivityCallback = this
    }

    override fun createView(context: Context): View {
        return mBase.createView(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        mBase.customApplyListData(context, view, group)
    }

    /**
     * Kotlin does not check exceptions, so this list only tells Java callers what the delegated
     * parse may propagate.
     */
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
        JSONException::class
    )
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        mBase.customParseFromJson(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        mBase.customParseFromListData(context, jsonObject)
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        mBase.setViewParams(context, view, group)
    }

    override fun onVisible(view: View?) {
        mBase.onVisible(view)
    }

    override fun onInVisible(view: View?) {
        mBase.onInVisible(view)
    }

    override fun onRelease(view: View?) {
        mBase.onRelease(view)
    }

    override fun onCall(view: View?, intentList: MutableList<Intent>): Boolean {
        // With no intercept callback installed, false reports the request as unhandled.
        CardManager.mInterceptClickCallback ?: return false
        CardManager.mInterceptClickCallback?.onCall(
            view,
            intentList,
            mCardIdentify ?: ""
        )
        // True means the intents were handed to the intercept callback.
        return true
    }
}
