/*
 * Adapts the audio universe screen for kiosk content. It keeps the parent's view setup but shows
 * its own kiosk layout, and it ignores kiosk shown and hidden notifications. A factory builds it
 * and sets the directory, the file name and a flag that lists my audio.
 */
package com.velrotor.reader.audio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.AudioUniverseFragment
import com.velrotor.reader.ui.kioskcontent.NotifyKioskContent

/**
 * Variant of the AudioUniverseFragment to be displayed as kiosk content
 */
internal class KioskAudioUniverseFragment : AudioUniverseFragment(), NotifyKioskContent {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The parent's returned view is discarded, so only the side effects of its onCreateView
        // remain.
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.kiosk_audio_universe_fragment, container, false)
    }

    override fun onKioskContentShown() = Unit
    override fun onKioskContentHidden() = Unit

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(directory: String, fileName: String): KioskAudioUniverseFragment {
            // The directory and file name come from the caller, and this variant always turns on
            // listing my audio.
            val args = bundleOf(
                "audio_universe_directory_key" to directory,
                "audio_universe_file_name_key" to fileName,
                "audio_universe_show_my_audio_in_list" to true
            )
            return KioskAudioUniverseFragment().apply {
                arguments = args
            }
        }
    }
}
