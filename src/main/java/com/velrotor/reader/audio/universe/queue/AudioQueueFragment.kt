/*
 * Shows the play queue held by an AudioQueueViewModel as QueueAdapter rows in a RecyclerView. An
 * ItemTouchHelper lets a row be dragged up or down and reports each step to the view model; a row
 * click goes to onItemClick and the remove view to removeItem. Observers submit each list of
 * items, show the empty text for an empty queue and mark the playing media id with a pause icon.
 * onResume reloads the queue.
 */
package com.velrotor.reader.audio.universe.queue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.model.room.AudioItem
import javax.inject.Inject

/** The play queue ([AudioQueueViewModel]): items are dragged to another place, removed, played or paused. */
class AudioQueueFragment : Hilt_AudioQueueFragment() {

    @Inject
    lateinit var audioRepository: AudioRepository

    /**
     * Asked on each player state for the title of the song playing now.
     */
    @Inject
    lateinit var audioPlayerHelper: AudioPlayerHelper

    /**
     * Set in onViewCreated, which runs before onResume, so loadQueue always finds it.
     */
    private lateinit var viewModel: AudioQueueViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.audio_queue_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getUniqueViewModel(AudioQueueViewModel::class.java)
        val adapter = QueueAdapter(viewModel)
        val list = view.findViewById<RecyclerView>(R.id.audio_queue_list)
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        // Drag flags UP and DOWN with swipe flags 0: rows can only be dragged, never swiped away,
        // so onSwiped has nothing to do.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                // Returning true tells ItemTouchHelper the move is done; the adapter is not
                // notified here, so the rows change only when the view model's items bring a new
                // list to submitList.
                viewModel.moveItem(from.bindingAdapterPosition, to.bindingAdapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
        }).attachToRecyclerView(list)
        val empty = view.findViewById<TextView>(R.id.audio_queue_empty)
        viewModel.items.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            // The empty text shows only when the submitted queue has no items.
            empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.playerState.observe(viewLifecycleOwner) {
            // The setter rebinds every row, so the pause icon moves to the newly playing item.
            adapter.playingMediaId = (it as? AudioPlayerHelper.AudioPlayerState.Playing)?.mediaId
            // The title comes from the player helper rather than from the state; when nothing is
            // playing the text is cleared.
            view.findViewById<TextView>(R.id.audio_queue_now_playing).text = audioPlayerHelper.currentPlayingSong()?.title
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume rather than once in onViewCreated, so the queue is read again
        // each time the screen comes back to the foreground.
        viewModel.loadQueue()
    }

    private class QueueAdapter(private val viewModel: AudioQueueViewModel) :
        ListAdapter<AudioItem, QueueAdapter.Holder>(DIFF) {

        /**
         * The media id of the item now playing, or null when none is.
         */
        var playingMediaId: String? = null
            set(value) {
                field = value
                notifyItemRangeChanged(0, itemCount)
            }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.audio_queue_item_title)
            val play: ImageView = view.findViewById(R.id.audio_queue_item_play)
            val remove: View = view.findViewById(R.id.audio_queue_item_remove)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.audio_queue_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = getItem(position)
            holder.title.text = item.title
            // Compared by media id, the key the player state carries.
            holder.play.setImageResource(
                if (item.mediaId == playingMediaId) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
            )
            holder.itemView.setOnClickListener { viewModel.onItemClick(item) }
            holder.remove.setOnClickListener { viewModel.removeItem(item) }
        }

        companion object {
            private val DIFF = object : DiffUtil.ItemCallback<AudioItem>() {
                // Rows match by media id, so the same id moved to another place counts as a move,
                // not a new row.
                override fun areItemsTheSame(oldItem: AudioItem, newItem: AudioItem) = oldItem.mediaId == newItem.mediaId
                override fun areContentsTheSame(oldItem: AudioItem, newItem: AudioItem) = oldItem == newItem
            }
        }
    }
}
