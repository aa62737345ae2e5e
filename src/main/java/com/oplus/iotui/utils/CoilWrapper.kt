/*
 * Builds a Coil image loader that allows RGB565 bitmaps, decodes SVG and passes only warning-level
 * log messages and above. A custom fetcher serves content-scheme URIs through an unstable provider
 * client. It opens the URI read-only, wraps the descriptor in a buffered Okio source and takes the
 * MIME type from the content resolver. When the open throws or returns null, the client is closed
 * before the error is rethrown.
 */
package com.oplus.iotui.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log
import coil.ComponentRegistry
import coil.ImageLoader
import coil.bitmap.BitmapPool
import coil.decode.DataSource
import coil.decode.Options
import coil.decode.SvgDecoder
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.size.Size
import coil.util.Logger
import okio.buffer
import okio.source
import android.os.ParcelFileDescriptor
import java.io.InputStream

object CoilWrapper {
    fun buildImageLoader(context: Context): ImageLoader {
        val builder = ImageLoader.Builder(context)
            .allowRgb565(true)
            .logger(object : Logger{

                override var level: Int = Log.WARN

                override fun log(tag: String, priority: Int, message: String?, throwable: Throwable?) {
                    // The level starts at WARN, so only WARN, ERROR and ASSERT pass, and all of
                    // them are written with Log.w under one tag.
                    if (priority >= level) {
                        Log.w("CoilWrapper", "tag=$tag,message=$message,throwable=${throwable?.message}")
                    }
                }
        })
        val componentRegistryBuilder = ComponentRegistry.Builder().apply {
            add(object : Fetcher<Uri> {

                override fun handles(data: Uri): Boolean {
                    return data.scheme == ContentResolver.SCHEME_CONTENT
                }

                // A null key tells Coil not to keep this result in its memory cache.
                override fun key(data: Uri): String? {
                    return null
                }

                override suspend fun fetch(pool: BitmapPool, data: Uri, size: Size, options: Options): FetchResult {
                    // A null client means no provider answers for this URI, and the request then
                    // fails with an exception.
                    var providerClient = context.contentResolver.acquireUnstableContentProviderClient(data)
                    providerClient
                        ?: run {
                            Log.i("CoilWrapper", "buildImageLoader client is null by uri:$data")
                            throw (Exception("acquire providerClient by $data failed!!!"))
                        }
                    var openFile = try {
                        providerClient.openFile(data, "r")
                    } catch (e: Exception) {
                        providerClient.close()
                        throw e
                    }
                    var inputStream: InputStream?
                    openFile
                        ?: run {
                            Log.i("CoilWrapper", "fileDescriptor is null")
                            providerClient.close()
                            throw Exception("fileDescriptor is null")
                        }
                    // Closing this stream later also closes the file descriptor.
                    inputStream = ParcelFileDescriptor.AutoCloseInputStream(openFile)
                    val result = SourceResult(
                        source = inputStream.source().buffer(),
                        mimeType = context.contentResolver.getType(data),
                        dataSource = DataSource.DISK
                    )
                    providerClient.close()
                    return result
                }
            }, Uri::class.java)
            add(SvgDecoder(context))
        }
        return builder
            .componentRegistry(componentRegistryBuilder.build())
            .build()
    }
}
