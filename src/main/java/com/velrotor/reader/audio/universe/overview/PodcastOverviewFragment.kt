/*
 * Shows one podcast. onViewCreated gets a PodcastOverviewViewModel, fills the header from its
 * podcast LiveData, hands the episodes to EpisodeAdapter, then starts the load from the
 * PODCAST_ID_KEY argument. A second observer passes the player state to the adapter, which gives
 * the row whose media id is playing a pause icon. Clicks on a row or on its queue button go back
 * to the view model.
 */
package com.velrotor.reader.audio.universe.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.model.room.PodcastEpisode

/** The podcast named by the argument [PODCAST_ID_KEY]: its cover, title, description and episodes. */
class PodcastOverviewFragment : Hilt_PodcastOverviewFragment() {

    private lateinit var viewModel: PodcastOverviewViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.podcast_overview_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before the adapter and the observers below take it.
        viewModel = getUniqueViewModel(PodcastOverviewViewModel::class.java)
        val image = view.findViewById<ImageView>(R.id.podcast_overview_image)
        val title = view.findViewById<TextView>(R.id.podcast_overview_title)
        val description = view.findViewById<TextView>(R.id.podcast_overview_description)
        val adapter = EpisodeAdapter(viewModel)
        view.findViewById<RecyclerView>(R.id.podcast_overview_episodes).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        // The value is null until the load finds the podcast, or when no stored podcast has that
        // id; the title and description are then cleared and the list is emptied.
        viewModel.podcast.observe(viewLifecycleOwner) { podcast ->
            title.text = podcast?.podcast?.title
            description.text = podcast?.podcast?.description
            // A picture is loaded only when there is a URL, so otherwise the image keeps what it
            // already showed.
            podcast?.podcast?.imageUrl?.let { Glide.with(this).load(it).into(image) }
            adapter.submitList(podcast?.episodes.orEmpty())
        }
        // The view model starts the state at Idle, so the adapter gets a state as soon as this
        // observer is registered.
        viewModel.playerState.observe(viewLifecycleOwner) { adapter.setPlayerState(it) }
        // Without the argument nothing is loaded and the screen stays empty.
        arguments?.getString(PODCAST_ID_KEY)?.let { viewModel.loadPodcast(it) }
    }

    /** The episodes; the one playing shows a pause button. */
    private class EpisodeAdapter(private val viewModel: PodcastOverviewViewModel) :
        ListAdapter<PodcastEpisode, EpisodeAdapter.Holder>(DIFF) {

        /**
         * The media id of the episode now playing, or null when none is.
         */
        private var playingMediaId: String? = null

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.podcast_episode_title)
            val subtitle: TextView = view.findViewById(R.id.podcast_episode_subtitle)
            val play: ImageView = view.findViewById(R.id.podcast_episode_play)
            val queue: View = view.findViewById(R.id.podcast_episode_add_to_queue)
        }

        fun setPlayerState(state: AudioPlayerHelper.AudioPlayerState) {
            // Any state other than Playing fails the safe cast and clears the marker.
            playingMediaId = (state as? AudioPlayerHelper.AudioPlayerState.Playing)?.mediaId
            // Rebinds every row because the rows that were and are now marked are not tracked;
            // with no items this does nothing.
            notifyItemRangeChanged(0, itemCount)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.podcast_overview_episode_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val episode = getItem(position)
            holder.title.text = episode.title
            // Converted from the episode's own duration unit; when the result is 0 or less, the
            // minutes part is left out below.
            val minutes = episode.durationUnit.toMinutes(episode.duration)
            // listOfNotNull drops a missing date or minutes part, so an episode with neither gets
            // an empty subtitle.
            holder.subtitle.text = listOfNotNull(
                episode.publishedDate?.let { episodeDateFormatter.format(it) },
                if (minutes > 0) holder.itemView.resources.getString(R.string.podcast_episode_minutes, minutes) else null
            ).joinToString(" - ")
            // Compared by media id, the same key the player state carries.
            holder.play.setImageResource(
                if (episode.mediaId == playingMediaId) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
            )
            holder.itemView.setOnClickListener { viewModel.onEpisodeClick(episode) }
            // The queue view has its own listener, so a click on it does not also play the
            // episode.
            holder.queue.setOnClickListener { viewModel.addToPlayQueue(episode) }
        }

        companion object {
            private val DIFF = object : DiffUtil.ItemCallback<PodcastEpisode>() {
                // Rows match by episode id and are rebound when any other field differs.
                override fun areItemsTheSame(oldItem: PodcastEpisode, newItem: PodcastEpisode) = oldItem.id == newItem.id
                override fun areContentsTheSame(oldItem: PodcastEpisode, newItem: PodcastEpisode) = oldItem == newItem
            }
        }
    }

    companion object {
        /**
         * Also the intent extra key from which PodcastOverviewActivity reads the id.
         */
        const val PODCAST_ID_KEY = "podcast_id"

        @JvmStatic
        fun newInstance(podcastId: String): PodcastOverviewFragment =
            PodcastOverviewFragment().apply { arguments = bundleOf(PODCAST_ID_KEY to podcastId) }
    }
}
