/*
 * Stands in for a content provider and logs every call(method, extras) in arrival order. It
 * answers with the Bundle a test stored under that method name, or null when none is stored. Tests
 * read the log through methods() and the extras of the last entry. Every other provider operation
 * returns null or 0.
 */
package com.oplus.soundrecorder.breenocardlibrary

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/** Stands in for the recorder app's provider: records each call and answers from [replies]. */
class RecordingProvider : ContentProvider() {
    /**
     * A copy-on-write list lets a test iterate the log while call() appends to it, without a
     * ConcurrentModificationException.
     */
    val calls = CopyOnWriteArrayList<Pair<String, Bundle?>>()
    val replies = HashMap<String, Bundle>()

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        calls += method to extras
        return replies[method]
    }

    fun methods() = calls.map { it.first }

    override fun onCreate() = true
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
