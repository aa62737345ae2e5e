/*
 * Loads bitmaps from content providers, calls provider methods described by JSON, and looks up
 * package data. getBitmapByFP decodes an image over a provider client. On failure it walks the
 * exception chain, counts per-URI retries in a shared map, and notifies both the entity's retry
 * manager and the global error callback. callContentProviderWithBindService either uses a provider
 * client directly or binds a service first. Both paths end in callContentProvider, which turns the
 * JSON params into a Bundle and returns the provider's reply or null.
 */
package com.oplus.smartengine.utils

import android.content.ContentProviderClient
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import com.oplus.smartengine.CardManager
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.manager.BindServiceManager
import com.oplus.smartengine.manager.UriDataException
import com.oplus.statistics.OplusTrack
import java.io.FileInputStream
import java.util.HashMap
import org.json.JSONObject

object Utils {

    /**
     * Per-URI count of UriDataException failures, keyed by the URI string; the entry is removed
     * after a successful decode and the count is capped at 20.
     */
    private val uriFetchRetryTimes = linkedMapOf<String, Int>()

    fun getBitmapByFP(entity: ViewEntity?, context: Context, uri: Uri, timeout: Long = -1): Bitmap? {
        var bitmap: Bitmap? = null
        val uriString = uri.toString()
        // state code for the error callback: 1 = security exception, 2 = provider data retry
        var check = 0
        try {
            val providerClient = context.contentResolver.acquireUnstableContentProviderClient(uri)
                ?: kotlin.run {
                    if (LogD.showLog()) LogD.log("getBitmapByFP client is null by uri:$uri")
                    // Thrown inside the outer try, so a missing provider is handled like any other
                    // failure and counts toward the URI retry limit.
                    throw UriDataException("acquire providerClient by $uriString failed!!!")
                }
            try {
                providerClient.openFile(uri, "r").use { pfd ->
                    val fileDescriptor = pfd.fileDescriptor
                    val fis = FileInputStream(fileDescriptor)
                    val opts = BitmapFactory.Options()
                    opts.inPreferredConfig = Bitmap.Config.RGB_565
                    opts.outConfig = Bitmap.Config.RGB_565
                    bitmap = BitmapFactory.decodeStream(fis, null, opts)
                }
            } finally {
                // The client is closed even if decoding throws; the file descriptor is closed by
                // use.
                providerClient.close()
            }
            uriFetchRetryTimes.remove(uri.toString())
        } catch (e: Exception) {
            val params = HashMap<String, String>()
            params["smart_engine_get_bitmap_by_file_provider_exception"] = e.stackTraceToString()
            params["smart_engine_get_bitmap_by_file_provider_uri"] = uri.toString()
            OplusTrack.onCommon(context,
                "103300", "performance_data", "smart_engine_get_bitmap_by_file_provider_exception_data", params
            )
            if (LogD.showLog()) LogD.log(e.stackTraceToString())
            // The cause chain is only inspected when an entity is given; with a null entity the
            // state code stays 0.
            entity?.run {
                var tmpException: Throwable? =  e
                while (tmpException != null) {
                    if (tmpException is SecurityException) {
                        if (LogD.showLog()) LogD.log("$this->$uri is security exception")
                        check = 1
                        break
                    } else if (tmpException is UriDataException) {
                        // Each failing call raises the count, so the 20th UriDataException for a
                        // URI still yields code 2, while from the 21st on the code stays 0. There
                        // is no break here, so a SecurityException deeper in the chain still sets
                        // 1.
                        val retryTimes = uriFetchRetryTimes[uriString] ?: 0
                        if (retryTimes < 20) {
                            uriFetchRetryTimes[uriString] = retryTimes + 1
                            if (LogD.showLog()) LogD.log("$retryTimes->$uri is UriDataException, fetchUriDataErrRetryTimes $retryTimes")
                            check = 2
                        }
                    }
                    tmpException = tmpException.cause
                }
            }

            if (LogD.showLog() && check != 1) {
                LogD.log("$entity->$uri has exception, but no security")
                LogD.log("exception:$e")
            }
        }
        // Reached both when an exception was caught and when decodeStream returned null without
        // throwing; in the latter case the code sent is 0.
        if (bitmap == null) {
            entity?.run {
                mImageRetryManager?.addRetry(this)
            }

            CardManager.mErrorCallback?.run {
                // A null entity or card identify is reported as an empty string.
                this.onCall(entity?.mCardIdentify?: "", check)
            }
            if (LogD.showLog()) LogD.log("$entity->$uri add to retry and call stateCode:$check")
        }
        return bitmap
    }

    /**
     * Treats value as dp and returns pixels for the current display density; for example, 10 at
     * density 3.0 gives 30.
     */
    fun px2dpF(context: Context, value: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            value, context.resources.displayMetrics)
    }

    fun callContentProviderWithBindService(view: View, jsonObject: JSONObject, callFunc: ((Bundle?) -> Unit)? = null) {
        view.getTagRun {
            val uri = jsonObject.optString("uri")
            val client = try {
                view.context.contentResolver.acquireUnstableContentProviderClient(Uri.parse(uri))
            } catch (e: Exception) {
                null
            }
            // A null client or a failed acquire leads to binding a service for the card first. The
            // provider is then called from the bind callback, where callContentProvider acquires
            // its own client.
            val bindService = client == null
            if (bindService) {
                BindServiceManager.bind(view.context, it.mCardIdentify ?: "") {
                    val bundle = callContentProvider(view, jsonObject)
                    callFunc?.invoke(bundle)
                }
            } else {
                // The acquired client is handed over and closed by callContentProvider.
                val bundle = callContentProvider(view, jsonObject, client)
                callFunc?.invoke(bundle)
            }
        }
    }

    private fun callContentProvider(view: View, jsonObject: JSONObject, providerClient: ContentProviderClient? = null): Bundle? {
        val context = view.context
        val uri = jsonObject.optString("uri")
        val params = jsonObject.optJSONObject("params")
        var method = jsonObject.optString("method")
        method = if (method.isNullOrEmpty()) "get" else method
        val bundle = Bundle()
        params?.run {
            val keys = this.keys()
            while (keys.hasNext()) {
                val name = keys.next()
                val value = this.optString(name)
                // Each param is read as a string and typed in this order: boolean, Int, view
                // attribute, plain string. For example, "12" becomes an Int, but "3000000000" is
                // beyond Int range and stays a string.
                if (value.parseBoolean() != null) {
                    bundle.putBoolean(name, value.parseBoolean()!!)
                } else if (value.toIntOrNull() != null) {
                    bundle.putInt(name, value.toInt())
                } else if (value.isGetViewAttrType()) {
                    bundle.putString(name, value.getAttrValue(view))
                } else {
                    bundle.putString(name, value)
                }
            }
        }
        return try {
            val client = providerClient ?:context.contentResolver.acquireUnstableContentProviderClient(
                Uri.parse(
                    uri
                )
            ) ?:
            kotlin.run {
                if (LogD.showLog()) LogD.log("callContentProvider client is null by uri:$uri")
                // Returns from callContentProvider itself without throwing, so no tracking event
                // is sent for a missing client.
                return null
            }
            try {
                client.call(method, null, bundle)
            } finally {
                client.close()
            }
        } catch (e: Exception) {
            val params = HashMap<String, String>()
            params["smart_engine_call_content_provider_exception"] = e.stackTraceToString()
            params["smart_engine_call_content_provider_uri"] = uri
            params["smart_engine_call_content_provider_method"] = method
            OplusTrack.onCommon(context,
                "103300", "performance_data", "smart_engine_call_content_provider_exception_data", params
            )
            if (LogD.showLog()) LogD.log(e.stackTraceToString())
            // Any failure, including one from call, is reported to the tracker and turns into a
            // null result.
            null
        }
    }


    fun handleAppFromControlCenter(packageName: String, strategy: Int) {
        ReflectUtil.handleAppFromControlCenterDefault(packageName, strategy)
    }

    fun getUidFromPkg(context: Context, packageName: String): Int {
        var uid = 0
        try {
            val applicationInfo: ApplicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
            uid = applicationInfo.uid
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Stays 0 when the package is not found or the lookup throws.
        return uid
    }

}
