package com.oplus.smartengine.utils

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartsdk.SmartApiInfo
import org.json.JSONObject

// The other call forms of the helpers in KotlinTemplate.kt, as the entities and parsers call them: plain calls
// of its extension functions, extension calls of its plain ones. (One file can't hold both forms of one name.)

fun getStringValue(json: JSONObject, key: String, def: String?): String? = json.getStringValue(key, def)

fun getIntValue(json: JSONObject, key: String, def: Int?): Int? = json.getIntValue(key, def)

fun getFloatValue(json: JSONObject, key: String, def: Float?): Float? = json.getFloatValue(key, def)

fun getBooleanValue(json: JSONObject, key: String, def: Boolean?): Boolean? = json.getBooleanValue(key, def)

fun getReferenceId(id: String?, referenceView: ViewGroup?): Int = id.getReferenceId(referenceView)

fun getLayoutParamsSize(size: String, context: Context, externalContext: Context?, info: SmartApiInfo?): Int =
    size.getLayoutParamsSize(context, externalContext, info)

inline fun getTagRun(view: View?, func: (view: ViewEntity) -> Unit) = view.getTagRun(func)

fun findRootConstraintLayout(view: View): View = view.findRootConstraintLayout()

fun isContentProviderUri(uri: String?): Boolean = uri.isContentProviderUri()

fun jump(json: JSONObject, view: View, type: String): Boolean = json.jump(view, type)

fun jump(intents: List<Intent>, view: View) = intents.jump(view)

fun jump(intent: Intent, view: View) = intent.jump(view)

fun String?.parseBoolean(): Boolean? = parseBoolean(this)

fun Any?.parseBoolean(def: Boolean?): Boolean? = parseBoolean(this, def)

fun Any?.parseDouble(def: Double?): Double? = parseDouble(this, def)

fun String?.parseBlendMode(): Int = parseBlendMode(this)

fun Int.parsePorterDuffMode(def: PorterDuff.Mode? = null): PorterDuff.Mode? = parsePorterDuffMode(this, def)
