/*
 * Lists PodcastKioskItem rows in a RecyclerView. The list is replaced as a whole by setItems. Each
 * holder looks up its child views once from the row layout and gets its content from the item at
 * its position. A holder also carries the Disposable of the item's player subscription, and the
 * adapter ends that subscription when the holder is recycled.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import io.reactivex.disposables.Disposable

class PodcastKioskListAdapter : RecyclerView.Adapter<PodcastKioskListAdapter.KioskPodcastViewHolder>() {

    /**
     * Binding is delegated to the item, which keeps its play state across rebinds; the holder keeps
     * the subscription of the item bound to it.
     */
    override fun onBindViewHolder(holder: KioskPodcastViewHolder, position: Int) {
        items[position].bind(holder)
    }

    override fun getItemCount(): Int = items.size

    /** A holder that leaves the list stops following the player. */
    override fun onViewRecycled(holder: KioskPodcastViewHolder) {
        holder.disposable?.dispose()
    }

    /**
     * Stores the list reference it was given and starts empty until setItems is called.
     */
    private var items: List<PodcastKioskItem> = emptyList()

    override fun getItemId(position: Int): Long {
        // Equal episodes give equal ids, because the id comes from the episode's hashCode widened
        // to Long.
        return items[position].episode.hashCode().toLong()
    }

    fun setItems(newListOfViewModels: List<PodcastKioskItem>) {
        items = newListOfViewModels
        // Rebinds every visible row, and each bind replaces that holder's player subscription.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KioskPodcastViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.kiosk_podcast_audio_item, parent, false)
        return KioskPodcastViewHolder(view)
    }

    /**
     * The safe casts leave a field null when the layout lacks that id or the view has another
     * type, which is why the item touches every view through `?.`.
     */
    inner class KioskPodcastViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val artworkView: ImageView? = view.findViewById<View>(R.id.audio_image) as? ImageView
        val playPauseButton: ImageView? = view.findViewById<View>(R.id.audio_play_pause_button) as? ImageView
        val titleView: TextView? = view.findViewById<View>(R.id.audio_title) as? TextView
        val authorView: TextView? = view.findViewById<View>(R.id.audio_author) as? TextView
        val durationView: TextView? = view.findViewById<View>(R.id.tv_podcast_module_duration) as? TextView
        val container: ConstraintLayout? = view.findViewById<View>(R.id.cl_podcast_module_container) as? ConstraintLayout
        val bufferProgress: ProgressBar? = view.findViewById<View>(R.id.episode_buffer) as? ProgressBar
        val nameView: TextView? = view.findViewById<View>(R.id.tv_podcast_name) as? TextView
        /** The play-state subscription of the item bound to this holder. */
        var disposable: Disposable? = null
    }
}
