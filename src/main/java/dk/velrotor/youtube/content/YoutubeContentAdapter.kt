package dk.velrotor.youtube.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.ui.YoutubeContentItem
import youtube.R

/**
 * The videos of a playlist, as cards in the YouTube module ([isModule], fixed width for the horizontal strip) or as
 * a list in the YouTube tab. A tap hands the video id to [videoOpener] while the screen is shown.
 */
class YoutubeContentAdapter(
    private val lifecycle: Lifecycle,
    private val items: List<YoutubeContentItem>,
    private val isModule: Boolean,
    private val videoOpener: VideoOpener
) : RecyclerView.Adapter<YoutubeContentAdapter.VideoViewHolder>() {

    interface VideoOpener {
        fun openVideo(uri: String)
    }

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.youtube_video_thumbnail)
        val title: TextView = view.findViewById(R.id.youtube_video_title)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.youtube_video_item, parent, false)
        if (isModule) {
            view.layoutParams.width = parent.resources.getDimensionPixelSize(R.dimen.youtube_module_item_width)
        }
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        Glide.with(holder.thumbnail).load(item.thumbnailUrl).into(holder.thumbnail)
        holder.itemView.setOnClickListener {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                videoOpener.openVideo(item.videoId)
            }
        }
    }
}
