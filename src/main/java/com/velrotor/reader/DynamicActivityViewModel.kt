package com.velrotor.reader

import androidx.lifecycle.ViewModel
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.utils.AudioPlayerManager

/** The audio player of the content DynamicActivity hands on; kept across the handover. */
class DynamicActivityViewModel(
    val audioPlayerManager: AudioPlayerManager,
    val audioPlayerHelper: AudioPlayerHelper
) : ViewModel()
