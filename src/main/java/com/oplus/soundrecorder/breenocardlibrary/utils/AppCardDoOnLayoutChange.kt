package com.oplus.soundrecorder.breenocardlibrary.utils

/**
 * On detach, removes itself and the layout listener from the view.
 */
typealias AppCardDoOnLayoutChange = com.renlano.dragonfly.utils.DetachListenerRemover
