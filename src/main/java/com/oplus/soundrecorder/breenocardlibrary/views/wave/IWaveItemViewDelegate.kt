package com.oplus.soundrecorder.breenocardlibrary.views.wave

import android.view.ViewGroup

interface IWaveItemViewDelegate {
    fun createNewItemView(parent: ViewGroup):SmallCardWaveItemView

    fun onBindItemView(view: SmallCardWaveItemView, position: Int)

    /**
     * Width given to the head and tail items.
     */
    fun halfWidth(): Int
}
