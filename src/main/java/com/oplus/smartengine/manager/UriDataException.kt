package com.oplus.smartengine.manager

/**
 * A content:// image whose provider could not be reached yet; counted toward the image retries.
 */
class UriDataException(msg: String) : Exception(msg)
