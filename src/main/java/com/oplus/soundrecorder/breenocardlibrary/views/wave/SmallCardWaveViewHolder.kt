/*
 * Holds one SmallCardWaveItemView per adapter position, with an extension that returns it.
 */
package com.oplus.soundrecorder.breenocardlibrary.views.wave

import androidx.recyclerview.widget.RecyclerView

class SmallCardWaveViewHolder(val waveView: SmallCardWaveItemView) :
    RecyclerView.ViewHolder(waveView)

fun SmallCardWaveViewHolder.getWaveView(): SmallCardWaveItemView = waveView
