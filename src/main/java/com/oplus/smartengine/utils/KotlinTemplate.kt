/*
 * Kotlin extensions that turn JSON card descriptions into view values and launch intents. The
 * scalar parsers accept either typed JSON values or their string forms and fall back to a default,
 * and the JSONObject getters wrap them around opt. Engine views are recognised by a non-null tag
 * under R.id.smartengine_tag, from which getTagRun reads a ViewEntity. JSONObject.jump builds an
 * Intent with parseIntent and hands it to Intent.jump or startService; the intent jumps either
 * start activities directly with a custom animation or defer to CardManager's intercept callback
 * when one is set. Blend mode names map to shared int codes that convert to BlendMode or
 * PorterDuff.Mode.
 */
package com.oplus.smartengine.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.core.app.ActivityOptionsCompat
import com.oplus.smartengine.CardManager
import com.oplus.smartengine.ClickScaleAnim
import com.oplus.smartengine.R
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartsdk.InterceptStartActivityCallback
import com.oplus.smartsdk.SmartApiInfo
import com.oplus.statistics.OplusTrack
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable
import java.util.HashMap

/**
 * True only for a non-null array with at least one element.
 */
inline fun JSONArray?.isNotNullOrEmpty():Boolean{
    return this != null && this.length() > 0
}

fun String?.isContentProviderUri():Boolean{
    return this != null && this.startsWith("content://")
}

fun String?.isDrawableSrc():Boolean{
    return this != null && this.startsWith("@drawable/")
}

/**
 * Runs func only when the view is non-null and its engine tag holds a ViewEntity; otherwise it
 * silently does nothing.
 */
inline fun View?.getTagRun(func:(view:ViewEntity)->Unit){
    val tag = this?.getTag(R.id.smartengine_tag)
    if(tag!=null && tag is ViewEntity){
        func.invoke(tag)
    }
}

/**
 * Any non-null tag counts, whatever its type.
 */
fun View.isEngineView(): Boolean {
    return getTag(R.id.smartengine_tag) != null
}

//向上查找最外层的引擎 View，没有则返回自身
fun View.findRootConstraintLayout(): View {
    // Walks up while each parent is an engine ViewGroup and keeps the last one, so the result is
    // the outermost ancestor of an unbroken chain of engine parents; e.g. with parents A (engine),
    // B (engine), C (plain) it returns B. The first non-engine parent ends the walk even if engine
    // views sit above it.
    var current: ViewParent? = parent
    var root: ViewParent? = null
    while (current is ViewGroup && current.isEngineView()) {
        root = current
        current = current.parent
    }
    // root stays null when the direct parent is not an engine view, and then the view itself is
    // returned.
    return if (root is View) root else this
}

/**
 * Same as getTagRun, but the tag is checked against the reified type T and the callback may
 * suspend.
 */
suspend inline fun <reified T : ViewEntity> View?.getTagRunSuspend(function:  suspend (view:T)->Unit){
    val tag = this?.getTag(R.id.smartengine_tag)
    if(tag!=null && tag is T){
        function.invoke(tag)
    }
}

inline fun String.getLayoutParamsSize(context: Context,externalContext: Context?,smartApiInfo: SmartApiInfo?): Int {
    return when (this) {
        "wrap_content" -> {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        "match_parent" -> {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        else -> {
            // Any other text is parsed as a dimension by ResourceParser.parseSize and truncated
            // toward zero by toInt.
            ResourceParser.parseSize(
                context,
                externalContext,smartApiInfo, this
            ).toInt()
        }
    }
}


/**
 * Returns -1 for null or empty input, for a name missing from ViewEntity.STR_TO_ID, and for
 * "parent" when referenceView is null; "parent" otherwise resolves to referenceView's own id.
 */
fun String?.getReferenceId(referenceView: ViewGroup?): Int {
    if(this.isNullOrEmpty()){
        return -1
    }
    if ("parent" == this) {
        return referenceView?.id ?: -1
    } else {
        return ViewEntity.STR_TO_ID[this] ?: -1
    }
}

/**
 * opt yields null for a missing key, so def is returned; a non-string value such as 12 comes back
 * as "12".
 */
fun JSONObject.getStringValue(key: String,def:String?): String? {
    return parseString(opt(key),def)
}



fun JSONObject.getIntValue(key:String,def:Int?): Int? {
    return parseInt(opt(key),def)
}

fun JSONObject.getFloatValue(key: String,def:Float?): Float? {
    return parseFloat(opt(key),def)
}

/**
 * JSONObject.NULL is not Kotlin null, so it is turned into its toString text rather than def.
 */
inline fun parseString(obj: Any?,def:String?) = if(obj==null){def}else{
    if (obj is String) {
        obj
    } else {
        obj.toString()
    }
}

/**
 * Strings go through toFloat, which throws NumberFormatException on non-numeric text instead of
 * returning def; values of other types, such as Boolean, give def.
 */
inline fun parseFloat(obj:Any?,def:Float?):Float?{
    if(obj!=null){
        if(obj is Float){
            return obj
        }else if(obj is Number){
            return obj.toFloat()
        }else if(obj is String){
            return obj.toFloat()
        }
    }
    return def
}

inline fun parseInt(obj:Any?,def:Int?):Int?{
    if(obj!=null){
        when(obj){
            is Int->{
                return obj
            }
            is Number->{
                return obj.toInt()
            }
            is String->{
                // Parsed as a double first so decimal text truncates, e.g. "3.9" gives 3;
                // non-numeric text throws.
                return obj.toDouble().toInt()
            }
        }
    }
    return def
}

inline fun parseDouble(obj:Any?,def:Double?):Double?{
    if(obj!=null){
        when(obj){
            is Double->{
                return obj
            }
            is Number->{
                return obj.toDouble()
            }
            is String->{
                return obj.toDouble()
            }
            is Int->{
                return obj.toDouble()
            }
            is Float->{
                return obj.toDouble()
            }
        }
    }
    return def
}

/**
 * Only a Boolean or the text "true"/"false" in any letter case is accepted; anything else, e.g.
 * "1", gives def, which defaults to null so callers can test whether a value is boolean at all.
 */
inline fun parseBoolean(obj:Any?,def:Boolean? = null):Boolean?{
    if(obj!=null){
        when(obj){
            is Boolean->{
                return  obj
            }
            is String->{
                if("true".equals(obj,true)){
                    return true
                }else if("false".equals(obj,true)){
                    return false
                }
            }
        }
    }
    return def
}
//获取值，自定义解析 格式为  ${view.getWidth()}   ${view.width}
inline fun String?.isGetViewAttrType(): Boolean {
    // Matches strings shaped like ${view.width} or ${view.getWidth()}; only the delimiters are
    // checked, not the inner content.
    return this!=null && this.startsWith("\${") && this.endsWith("}")
}

fun String.getAttrValue(view: View): String {
    var result : String = this
    var viewKey : String
    var funName: String
    // The whole string must contain exactly one dot, otherwise it is returned unchanged.
    if (this.split(".").size==2){
        // Drops the leading "${" and trailing "}", e.g. "${title.width}" gives viewKey "title" and
        // funName "width".
        val content = this.substring(2,this.length-1).split(".")
        viewKey = content[0]
        funName = content[1]
        // The target is searched from the outermost engine ancestor so other views of the same
        // card can be referenced; if none is found the original string is returned.
        val targetView = view.findRootConstraintLayout().findViewById<View>(ViewEntity.findViewId(viewKey))
        if (targetView!=null){
            // A call form such as "getWidth()" loses its last two characters to become "getWidth";
            // a property form such as "width" becomes "getWidth".
            if (funName.endsWith(")")){
                funName = funName.substring(0,funName.length-2)
            }else{
                funName = "get${funName.substring(0,1).uppercase()}${funName.substring(1)}"
            }
            // The getter is invoked by name through ReflectUtil on the found view and its result
            // converted to text.
            result = ReflectUtil.processFun(targetView,funName).toString()
        }
    }
    return result

}

fun JSONObject.getBooleanValue(key: String,def:Boolean?): Boolean? {
    return parseBoolean(opt(key),def)
}

/**
 * Tries the intents in order from startIndex, each with the same custom enter/exit animation; the
 * first that starts ends the chain, and an exception moves on to the next by recursion. If every
 * start fails, nothing is reported to the caller.
 */
fun List<Intent>.foreachJump(view: View, startIndex:Int = 0){
    if(startIndex < size){
        val intent = this[startIndex]
        try{
            val option = ActivityOptionsCompat.makeCustomAnimation(
                view.context,
                R.anim.oplus_rounded_corners_anim_wallpaper_close_enter2,
                R.anim.oplus_rounded_corners_anim_wallpaper_close_exit2
            )
            view.context.startActivity(
                intent,
                option.toBundle()
            )
            return
        }catch(e: Exception){
           foreachJump(view,startIndex + 1)
        }
    }
    return

}

fun List<Intent>.jump(view: View) {
    if(isEmpty()||size <= 0){
        return
    }
    // With no intercept callback the activities are started here; otherwise the whole list goes to
    // the callback with the card identity from the view's ViewEntity tag, and nothing happens if
    // the view has no such tag.
    val mInterceptClickCallback = CardManager.mInterceptClickCallback
    if (mInterceptClickCallback == null) {
        val launchPackage = view.context.getApplicationContext()
            .packageName
        val context = view.context
        // Runs before any start attempt, with the application package of the view's context and
        // that package's uid.
        Utils.handleAppFromControlCenter(launchPackage, Utils.getUidFromPkg(context, launchPackage))
        foreachJump(view)
    } else {
        view.getTagRun {  value->
            if(LogD.showLog()){
                LogD.log("handleActivity by InterceptCallback")
            }
            try {
                mInterceptClickCallback.onCall(
                    view,
                    this, value.mCardIdentify.orEmpty()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * Unlike the list version there is no fallback: a failing startActivity throws to the caller.
 */
fun Intent.jump(view: View) {
    val mInterceptClickCallback: InterceptStartActivityCallback? = CardManager.mInterceptClickCallback
    if (mInterceptClickCallback == null) {
        val launchPackage = view.context.getApplicationContext()
            .getPackageName()
        val context = view.context
        Utils.handleAppFromControlCenter(launchPackage, Utils.getUidFromPkg(context, launchPackage))
        val option = ActivityOptionsCompat.makeCustomAnimation(
            view.context,
            R.anim.oplus_rounded_corners_anim_wallpaper_close_enter2,
            R.anim.oplus_rounded_corners_anim_wallpaper_close_exit2
        )
        view.context.startActivity(
            this,
            option.toBundle()
        )
    } else {
        // Wrapped in a single-element list so the intercept path is shared with List.jump.
        listOf(this).jump(view)
    }
}

inline fun JSONObject.parseIntent(view:View,type:String): Intent {
    val packageName = this.optString("packageName")
    val action = this.optString("action")
    val category = this.optString("category")
    val params = this.opt("params")
    val data = this.optString("data")
    val intentType = this.optString("intentType")
    val flag = this.opt("flag")
    val intent = Intent()
    intent.setAction(action)
    if (packageName.isNotEmpty()) {
        intent.setPackage(packageName)
    }
    if (!category.isNullOrEmpty()) {
        intent.addCategory(category)
    }
    if (params is JSONObject) {
        val iterator = params.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // Every param is read as text and then typed: "true"/"false" in any case become
            // Boolean, integer text becomes Int, ${...} text is resolved against a view, and
            // anything else, including decimals like "1.5", stays a String.
            val value = params.optString(key)
            //有这个值读取 没有取原始字符串
            var realValue: Any? = ""
            if (parseBoolean(value) != null) {
                realValue = parseBoolean(value)
            } else if (value.toIntOrNull() != null) {
                realValue = value.toInt()
            }else if(value.isGetViewAttrType()){
                realValue = value.getAttrValue(view)
            } else {
                realValue = value
            }
            intent.putExtra(key,  realValue as Serializable)
        }
    }
    // On Intent, setData and setType each clear the other, so when both are present setDataAndType
    // is needed.
    if (!intentType.isNullOrEmpty() && !data.isNullOrEmpty()) {
        intent.setDataAndType(Uri.parse(data), intentType)
    }else if(!data.isNullOrEmpty()){
        intent.setData(Uri.parse(data))
    } else if (!intentType.isNullOrEmpty()) {
        intent.setType(intentType)
    }
    // Flags are applied only for activities; for services the flag entry is ignored.
    if(type=="activity"){
        if (flag==null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else if(flag is String) {
            // Each |-separated part is decoded with Long.decode, so decimal, 0x hex and
            // leading-zero octal are accepted, then OR-ed together; e.g. "0x1 | 0x2" gives 3.
            // Undecodable text throws, which JSONObject.jump turns into false.
            var  finFlag = 0
            for(item in flag.split("|") ){
                finFlag = finFlag or java.lang.Long.decode(item.trim()).toInt()
            }
            // A total of 0 falls back to FLAG_ACTIVITY_NEW_TASK, as does a missing flag; a flag of
            // any type other than String or Int adds nothing.
            if(finFlag == 0){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }else{
                intent.addFlags(finFlag)
            }
        }else if(flag is Int){
            intent.addFlags(flag)
        }
    }
    return intent
}


/**
 * Returns false when the intent cannot be built or started, true otherwise; type "activity" goes
 * through Intent.jump, any other type starts a service.
 */
fun JSONObject.jump (view:View, type: String): Boolean {
    val intent = try { parseIntent(view,type) } catch (e: Exception) { return false }
    try {
        if(type=="activity"){
            intent.jump(view)
        }else{
            view.context.startService(intent)
        }
    } catch (e: Exception) {
        // Start failures are sent as a tracking event with the stack trace, target package and
        // action, a missing package or action being recorded as empty text.
        val map = HashMap<String,String>()
        map["smart_engine_start_activity_or_service_exception"] = e.stackTraceToString()
        map["smart_engine_start_activity_or_service_package_name"] = intent.`package`.orEmpty()
        map["smart_engine_start_activity_or_service_action"] = intent.action.orEmpty()
        OplusTrack.onCommon(view.context, "103300", "performance_data", "smart_engine_start_activity_or_service_exception_data",map)
        if(LogD.showLog()){
            LogD.log(e.stackTraceToString())
        }
        return false
    }
    return true
}

 /**
  * Maps a mode name to an int code understood by both converters below; null or an unknown name
  * gives -1, which each converter answers with its default.
  */
 fun parseBlendMode(mode:String?): Int {
    if(mode!=null){
        when(mode){
            "multiply"->{return 14}
            "screen"->{return 15}
            "add"->{return 16}
            "src_in"->{return 5}
            "src_over"->{return 3}
            "src_atop"->{return 9}
        }
    }
    return -1
}

/**
 * BlendMode is only available from API 29, hence the TargetApi; code 14 maps to MODULATE here and
 * to PorterDuff.Mode.MULTIPLY below.
 */
@TargetApi(Build.VERSION_CODES.Q)
fun parseBlendMode(i: Int, def: BlendMode? = null):BlendMode?{
    return  when(i){
        14->{ BlendMode.MODULATE }
        15->{ BlendMode.SCREEN }
        16->{ BlendMode.PLUS }
        5->{ BlendMode.SRC_IN }
        3->{ BlendMode.SRC_OVER }
        9->{ BlendMode.SRC_ATOP }
        else->{
            def
        }
    }
}

fun parsePorterDuffMode(i: Int, def: PorterDuff.Mode? = null):PorterDuff.Mode?{
    return  when(i){
        14->{ PorterDuff.Mode.MULTIPLY }
        15->{ PorterDuff.Mode.SCREEN }
        16->{ PorterDuff.Mode.ADD }
        5->{ PorterDuff.Mode.SRC_IN }
        3->{ PorterDuff.Mode.SRC_OVER }
        9->{ PorterDuff.Mode.SRC_ATOP }
        else->{
            def
        }
    }
}

/**
 * Only on API 31 and later, and only when the view has no stateListAnimator, installs a
 * ClickScaleAnim touch listener, replacing any existing touch listener; exceptions are swallowed.
 */
fun View.useCardStateAnimator(shadowElevation: Boolean = false) {
    if (Build.VERSION.SDK_INT >= 31) {
        try {
            if (stateListAnimator == null) {
                //卡片系统级点击效果  普通View
                setOnTouchListener(ClickScaleAnim(shadowElevation))
            }
        } catch (e: Exception) {
        }
    }
}
