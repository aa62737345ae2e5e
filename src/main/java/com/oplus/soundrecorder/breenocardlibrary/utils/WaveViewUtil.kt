/*
 * Singleton namespace for wave view helpers, with an empty body.
 */
package com.oplus.soundrecorder.breenocardlibrary.utils

object WaveViewUtil {
}
