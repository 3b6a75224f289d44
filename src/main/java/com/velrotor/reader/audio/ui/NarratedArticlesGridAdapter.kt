/*
 * Shows a list of NarratedArticleItem objects in a RecyclerView. Each bind hands the row to its
 * item, passing the shared Glide RequestManager, and then sets the play-all button's visibility
 * from the row's position. Assigning a new list redraws every row through notifyDataSetChanged.
 * The view holder looks up its child views once, and any that are missing or of another type stay
 * null, so the item's binding skips them.
 */
package com.velrotor.reader.audio.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.velrotor.reader.Application
import com.velrotor.reader.R

class NarratedArticlesGridAdapter(private val glide: RequestManager) : RecyclerView.Adapter<NarratedArticlesGridAdapter.NarratedArticleViewHolder>() {
    var items : List<NarratedArticleItem> = emptyList()
        set(newListOfItems) {
            field = newListOfItems
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int
            = items.size
    /**
     * The id comes from the article's hashCode, so equal articles give the same id.
     */
    override fun getItemId(position: Int): Long
            = items[position].narratedArticle.hashCode().toLong()
    override fun onCreateViewHolder(parrent: ViewGroup, viewType: Int): NarratedArticleViewHolder {
        val inflater = LayoutInflater.from(parrent.context)
        // Passing false leaves attaching to the RecyclerView, while the parent still supplies the
        // layout params.
        val view = inflater.inflate(R.layout.kiosk_narrated_article_item_view, parrent, false )
        return NarratedArticleViewHolder(view)
    }
    override fun onBindViewHolder(viewHolder: NarratedArticleViewHolder, position: Int) {
        items[position].bindViewHolder(viewHolder, glide)
        // The play-all button is shown on the first item; on tablets the second item keeps its space
        val playAllVisibility =
                when {
                    position == 0 -> View.VISIBLE
                    // Example: on a tablet, position 0 is VISIBLE, 1 is INVISIBLE and 2 is GONE;
                    // on a phone, 0 is VISIBLE and every other position is GONE.
                    position == 1 && Application.getAppResources().getBoolean(R.bool.is_tablet) -> View.INVISIBLE
                    else -> View.GONE
                }
        // This is set on every bind because a holder recycled from position 0 would otherwise keep
        // a visible button.
        viewHolder.playAllButton?.visibility =  playAllVisibility
    }
    /**
     * Each lookup uses as?, so a view of an unexpected type becomes null instead of throwing.
     */
    inner class NarratedArticleViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val playAllButton : Button? = rootView.findViewById<View>(R.id.audio_play_all_button) as? Button
        val holderLayout : ConstraintLayout? = rootView.findViewById<View>(R.id.narrated_article_holder) as? ConstraintLayout
        val audioImage : ImageView? = rootView.findViewById<View>(R.id.audio_image_view) as? ImageView
        val playPauseImage : ImageView? = rootView.findViewById<View>(R.id.narrated_article_play_pause) as? ImageView
        val timeText : TextView? = rootView.findViewById<View>(R.id.audio_time_text) as? TextView
        val titleText : TextView? = rootView.findViewById<View>(R.id.narrated_article_title) as? TextView
        val authorText : TextView? = rootView.findViewById<View>(R.id.author_of_audio) as? TextView
        val pageNumberText : TextView? = rootView.findViewById<View>(R.id.audio_page_number) as? TextView
        val bufferProgress : ProgressBar? = rootView.findViewById<View>(R.id.narrated_article_buffer) as? ProgressBar
        val categoryText : TextView? = rootView.findViewById<View>(R.id.audio_category) as? TextView
    }
}
