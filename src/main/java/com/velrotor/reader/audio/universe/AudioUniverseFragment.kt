/*
 * Shows the audio universe list. onViewCreated gets an AudioUniverseViewModel, wires an
 * AudioUniverseAdapter into the RecyclerView, submits every list the view model's items publish,
 * then starts the load with the fragment's arguments. newInstance and newInstanceForPodcast build
 * the argument bundle that this load reads.
 */
package com.velrotor.reader.audio.universe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * The list of podcasts of the audio universe ([AudioUniverseViewModel]); the arguments name the
 * feed to show and whether the user's own audio leads the list.
 */
open class AudioUniverseFragment : Hilt_AudioUniverseFragment() {

    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: AudioUniverseViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.audio_universe_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before the observer and the load below use it.
        viewModel = getUniqueViewModel(AudioUniverseViewModel::class.java)
        val adapter = AudioUniverseAdapter(Glide.with(this))
        // If the layout has no list view, the adapter stays unattached but the items are still
        // observed.
        view.findViewById<RecyclerView>(R.id.audio_universe_list)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        @Suppress("UNCHECKED_CAST")
        viewModel.items.observe(viewLifecycleOwner, AudioUniverseFragmentItemsObserver {
            // submitList diffs against the current rows on a background thread; a null list clears
            // them.
            adapter.submitList(it as List<AudioUniverseItem>?)
        })
        // Without arguments the view model gets a null directory and file name, which loads every
        // configured podcast, and showMyAudio falls back to false.
        val args = arguments
        // Runs on every view creation; the view model cancels the collection of the previous call
        // before starting a new one.
        viewModel.loadPodcasts(
            args?.getString(DIRECTORY_KEY),
            args?.getString(FILE_NAME_KEY),
            args?.getBoolean(SHOW_MY_AUDIO_KEY, false) ?: false
        )
    }

    companion object {
        const val DIRECTORY_KEY = "audio_universe_directory_key"
        const val FILE_NAME_KEY = "audio_universe_file_name_key"
        const val SHOW_MY_AUDIO_KEY = "audio_universe_show_my_audio_in_list"

        /** Every configured podcast, with the user's own audio on top when [showMyAudio]. */
        @JvmStatic
        fun newInstance(showMyAudio: Boolean): AudioUniverseFragment =
            AudioUniverseFragment().apply { arguments = bundleOf(SHOW_MY_AUDIO_KEY to showMyAudio) }

        /** The podcasts of the feed [fileName] in [directory]. */
        @JvmStatic
        fun newInstanceForPodcast(directory: String?, fileName: String): AudioUniverseFragment =
            AudioUniverseFragment().apply {
                // SHOW_MY_AUDIO_KEY is not put here, so a single-feed list never leads with the
                // user's own audio; a null directory is stored as null and becomes an empty string
                // in the view model.
                arguments = bundleOf(DIRECTORY_KEY to directory, FILE_NAME_KEY to fileName)
            }
    }
}
