package com.oplus.phonemanager.model

/**
 * Insertion-ordered map of the battery points, keyed by "yyyy-MM-dd HH:mm". Callers also lock on it.
 */
class LSLinkedHashMap<K, V> : LinkedHashMap<K, V>()
