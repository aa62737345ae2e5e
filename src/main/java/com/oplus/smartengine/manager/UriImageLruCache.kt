package com.oplus.smartengine.manager

import android.graphics.drawable.Drawable
import android.util.LruCache

/**
 * Images loaded from content:// URIs, kept per card and URI; the least recently used go first.
 */
object UriImageLruCache {

    private const val MAX_SIZE = 64

    private val mCache = LruCache<Pair<String, String>, Drawable>(MAX_SIZE)

    /**
     * @param refresh true to count the hit as a use, which keeps the image longer
     */
    fun get(cardName: String, uri: String, refresh: Boolean): Drawable? {
        val key = Pair(cardName, uri)
        return if (refresh) mCache.get(key) else mCache.snapshot()[key]
    }

    fun put(cardName: String, uri: String, drawable: Drawable) {
        mCache.put(Pair(cardName, uri), drawable)
    }

    fun removeCacheByCardName(cardName: String) {
        mCache.snapshot().keys.filter { it.first == cardName }.forEach { mCache.remove(it) }
    }
}
