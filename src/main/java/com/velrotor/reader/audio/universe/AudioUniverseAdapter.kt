/*
 * Binds AudioUniverseItem rows into a RecyclerView through ListAdapter, which diffs each submitted
 * list with DIFF: rows match by their id and are rebound when their data-class equality differs.
 * getItemViewType maps the four item subtypes to view types, and onCreateViewHolder gives episodes
 * their own layout while the other three share one. onBindViewHolder sets text, image and click
 * handling per subtype, sending clicks to the item's listener or, for the episode itself, to its
 * click handler.
 */
package com.velrotor.reader.audio.universe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.velrotor.reader.audio.universe.overview.episodeDateFormatter
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration

/**
 * The rows of the audio universe ([AudioUniverseItem]): the user's own audio, group titles and
 * podcasts; in the front-page podcast module ([moduleConfiguration] set) the episodes.
 */
class AudioUniverseAdapter(
    private val glide: RequestManager,
    moduleConfiguration: PodcastModuleConfiguration? = null
) : ListAdapter<AudioUniverseItem, AudioUniverseAdapter.ItemViewHolder>(DIFF) {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.audio_universe_item_image)
        val title: TextView = view.findViewById(R.id.audio_universe_item_title)
        val subtitle: TextView = view.findViewById(R.id.audio_universe_item_subtitle)
    }

    /**
     * The when covers every subtype of the sealed item class, so a new subtype fails to compile
     * here until it gets a view type.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is AudioUniverseItem.MyAudioItem -> TYPE_MY_AUDIO
        is AudioUniverseItem.GroupTitleItem -> TYPE_GROUP
        is AudioUniverseItem.PodcastItem -> TYPE_PODCAST
        is AudioUniverseItem.PodcastModuleItem -> TYPE_EPISODE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Only TYPE_EPISODE picks a different layout; both layouts have to provide the image,
        // title and subtitle ids that ItemViewHolder looks up.
        val layout = if (viewType == TYPE_EPISODE) R.layout.podcast_module_item else R.layout.audio_universe_item
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Visibility is set on every bind rather than carried over from an earlier bind of the
        // holder; every branch but the group title needs both views shown.
        holder.image.visibility = View.VISIBLE
        holder.subtitle.visibility = View.VISIBLE
        when (val item = getItem(position)) {
            is AudioUniverseItem.MyAudioItem -> {
                holder.title.setText(R.string.audio_universe_my_audio)
                // The plural form is chosen by queueSize, which is also passed as the format
                // argument; a queue of 1 takes the singular form.
                holder.subtitle.text = holder.itemView.resources.getQuantityString(
                    R.plurals.audio_universe_queue_count, item.queueSize, item.queueSize
                )
                // Cancels any Glide request on this image before the static icon is set, so a
                // request still running cannot overwrite it.
                glide.clear(holder.image)
                holder.image.setImageResource(R.drawable.ic_audio_queue)
                holder.itemView.setOnClickListener { item.listener.onMyAudioClick() }
            }
            is AudioUniverseItem.GroupTitleItem -> {
                holder.title.text = item.title
                holder.image.visibility = View.GONE
                holder.subtitle.visibility = View.GONE
                // Drops any listener from an earlier bind of this holder, so a click on a title
                // does nothing.
                holder.itemView.setOnClickListener(null)
            }
            is AudioUniverseItem.PodcastItem -> {
                val podcast = item.podcastWithEpisodes.podcast
                holder.title.text = podcast.title
                holder.subtitle.text = podcast.description
                glide.load(podcast.imageUrl).into(holder.image)
                holder.itemView.setOnClickListener { item.listener.onPodcastClick(podcast) }
            }
            is AudioUniverseItem.PodcastModuleItem -> {
                holder.title.text = item.episode.title
                // listOfNotNull drops a missing podcast title or publishing date, so with no date
                // the subtitle is the podcast title alone, and with neither it is empty.
                holder.subtitle.text = listOfNotNull(
                    item.podcastWithEpisodes.podcast.title,
                    item.episode.publishedDate?.let { episodeDateFormatter.format(it) }
                ).joinToString(" - ")
                // Falls back to the podcast's cover when the episode has no image of its own.
                glide.load(item.episode.imageUrl ?: item.podcastWithEpisodes.podcast.imageUrl).into(holder.image)
                holder.itemView.setOnClickListener { item.clicks.onPlayPodcastModuleClicked(item.episode) }
                // The subtitle gets its own listener, so a click on it opens the podcast instead
                // of reaching the row's listener that plays the episode.
                holder.subtitle.setOnClickListener { item.listener.onPodcastClick(item.podcastWithEpisodes.podcast) }
            }
        }
    }

    companion object {
        private const val TYPE_MY_AUDIO = 0
        private const val TYPE_GROUP = 1
        private const val TYPE_PODCAST = 2
        private const val TYPE_EPISODE = 3

        private val DIFF = object : DiffUtil.ItemCallback<AudioUniverseItem>() {
            // The ids carry a subtype prefix, such as "group:" or "podcast:", so rows of different
            // subtypes never count as the same item.
            override fun areItemsTheSame(oldItem: AudioUniverseItem, newItem: AudioUniverseItem) = oldItem.id == newItem.id

            // Data-class equality compares every constructor property, listeners included, so a
            // row handed a new listener instance is rebound.
            override fun areContentsTheSame(oldItem: AudioUniverseItem, newItem: AudioUniverseItem) = oldItem == newItem
        }
    }
}
