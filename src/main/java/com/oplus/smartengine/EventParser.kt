/*
 * Reads click-event definitions stored under a configurable key of a JSON description and runs
 * them when a view is clicked. parseByJson must run first and fills either a single object or an
 * array of objects. handleEvent then routes each entry by its "type" field to a click animation, a
 * direct jump, a content-provider call on a background coroutine, or ClickApiCollect for any other
 * type.
 */
package com.oplus.smartengine

import android.content.Intent
import android.view.View
import com.oplus.annotationcompiler.ClickApiCollect
import com.oplus.smartengine.entity.AnimEntity
import com.oplus.smartengine.utils.LogD
import com.oplus.smartengine.utils.Utils
import com.oplus.smartengine.utils.findRootConstraintLayout
import com.oplus.smartengine.utils.isNotNullOrEmpty
import com.oplus.smartengine.utils.jump
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * If animParser is null, click animations still build an entity but none is ended or registered
 * with a parser.
 */
open class EventParser(private val animParser: AnimParser?, private val key:String) {
    private var clickObj: JSONObject? = null
    private var clickArray: JSONArray? = null

    fun parseByJson(jsonObject: JSONObject) {
        val opt = jsonObject.opt(key)
        // Both fields are reset so a reparse whose value is missing, or neither an object nor an
        // array, leaves no stale event behind.
        clickObj=null
        clickArray=null
        if (opt is JSONObject) {
            clickObj=opt
        }else if(opt is JSONArray){
            clickArray=opt
        }
    }

    fun hasEvent(): Boolean {
        // An empty array counts as no event, while a present object always counts, whatever it
        // contains.
        return clickObj != null || clickArray.isNotNullOrEmpty()
    }

    fun handleEvent(view: View)  {
        if(!hasEvent()){
            return
        }
        clickObj?.apply {
            handleClick(view, this)
        }
        clickArray?.apply {
            for (i in 0 until length()){
                // optJSONObject yields null for entries that are not objects, and handleClick
                // ignores those.
                handleClick(view,optJSONObject(i))
            }
        }
    }


    private fun handleClick(view: View, click: JSONObject?) {
        if (click == null) {
            return
        }
        val clickType = click.optString("type")
        // Each matched branch returns, so only types not listed here reach ClickApiCollect below.
        when (clickType) {
            "clickAnim" -> {
                parserAnim(click, view)
                return
            }

            "activity" -> {
                jump(click, view, clickType)
                return
            }
            "tryActivity" -> {
                // Without a "cp" object, a tryActivity entry does nothing.
                val cp = click.optJSONObject("cp") ?: return
                CoroutineScope(Dispatchers.Default).launch {
                    Utils.callContentProviderWithBindService(view, cp) {
                        if(LogD.showLog()) {
                            LogD.log("tryActivity cp success:${it != null}")
                        }
                        // The returned bundle is checked in a fixed order: intentList, then an
                        // activity JSON string, then a single intent. If none is present, the
                        // entry's own "activity" object is used. A null bundle skips every jump,
                        // that fallback included.
                        it?.apply {
                            if(containsKey("intentList")){
                                getParcelableArrayList<Intent>("intentList")?.apply {
                                    jump(this,view)
                                }
                            }else if(containsKey("activity")){
                                jump(JSONObject(getString("activity")),view,"activity")
                            }else if(containsKey("intent")){
                                getParcelable<Intent>("intent")?.apply {
                                    jump(this,view)
                                }
                            }else{
                                click.optJSONObject("activity")?.apply{
                                    jump(this,view,"activity")
                                }
                            }
                        }
                    }
                }
                return
            }

            "cp" -> {
                // The whole click entry is passed as the provider request, and no result callback
                // is given.
                CoroutineScope(Dispatchers.Default).launch {
                    Utils.callContentProviderWithBindService(view, click)
                }
                return
            }

            "service" -> {
                jump(click, view, clickType)
                return
            }
        }
        // The root ConstraintLayout of the clicked view is passed along with the type and the
        // entry.
        ClickApiCollect.invoke(clickType, getParent(view), click)
    }

    private fun getParent(view: View) = view.findRootConstraintLayout()

    private fun parserAnim(command: JSONObject, view: View) {
        // Running animations are ended before the new one is built on a background coroutine.
        animParser?.endAllAnim()
        CoroutineScope(Dispatchers.Default).launch {
            val mClickAnim = AnimEntity()
            // The entity is registered with the parser before its animSet is assigned.
            animParser?.setClickAnim(mClickAnim)
            mClickAnim.mAnimSet = command.optJSONArray("animSet")
            mClickAnim.handleCommandAnim(view)
        }
    }
}
