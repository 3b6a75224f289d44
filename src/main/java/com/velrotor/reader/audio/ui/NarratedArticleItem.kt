/*
 * Holds one narrated article and the play/pause icon, image and buffering-spinner visibility it
 * last showed, and writes that state plus the article's text, duration and image into a grid view
 * holder. bindViewHolder reapplies the remembered state, so a recycled holder shows whatever
 * updatePlayState and setBuffering last set. Those two methods change both the stored state and
 * the holder they are given. Clicks on the card or on the play-all button are routed to the
 * callback by view id.
 */
package com.velrotor.reader.audio.ui

import android.text.format.DateUtils
import android.view.View
import com.bumptech.glide.RequestManager
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.utils.extensions.loadImage

class NarratedArticleItem (val narratedArticle: NarratedArticle, private val resources: AppResources, val callback: NarratedArticlesItemCallback) {

    /**
     * These start as icon shown, spinner hidden and play icon, and each bind copies them back into
     * the holder.
     */
    private var imageVisibility = View.VISIBLE
    private var progressVisibility = View.GONE
    private var playIconRes = R.drawable.ic_play_audio_card

    fun bindViewHolder(viewHolder: NarratedArticlesGridAdapter.NarratedArticleViewHolder, glide: RequestManager) {
        viewHolder.playPauseImage?.setImageResource(playIconRes)
        viewHolder.bufferProgress?.visibility = progressVisibility
        viewHolder.playPauseImage?.visibility = imageVisibility

        viewHolder.titleText?.text = narratedArticle.title
        val pageNumber: Int = narratedArticle.page
        // A negative page means no page; the text is then cleared.
        if ( pageNumber > -1) {
            viewHolder.pageNumberText?.text = resources.getFormattedString(R.string.page, pageNumber)
        } else {
            viewHolder.pageNumberText?.text = ""
        }
        viewHolder.authorText?.text = narratedArticle.author
        val category = narratedArticle.category
        viewHolder.categoryText?.text = category
        viewHolder.categoryText?.visibility = if (category.isNullOrBlank()) View.GONE else View.VISIBLE

        // The duration is converted from its unit to seconds; formatElapsedTime then renders 125
        // seconds as "02:05" and 3725 seconds as "1:02:05".
        viewHolder.timeText?.text = DateUtils.formatElapsedTime(narratedArticle.durationUnit.toSeconds(narratedArticle.duration))

        val audioImage = viewHolder.audioImage
        val audioImageUrl = narratedArticle.imageUrl
        // When the holder has no image view or the URL is null or blank, no load is started and
        // the image view is left untouched.
        if (audioImage != null && !audioImageUrl.isNullOrBlank()) {
            glide.loadImage(audioImage, audioImageUrl, narratedArticle.imageSignature)
        }
        viewHolder.holderLayout?.setOnClickListener(clickListener)
        viewHolder.playAllButton?.setOnClickListener(clickListener)
    }

    /**
     * A single listener serves both views, and ids other than these two are ignored.
     */
    private val clickListener = View.OnClickListener { view ->
            if (view.id == R.id.narrated_article_holder) {
                callback.onArticleSelected(narratedArticle)
            }
            else if (view.id == R.id.audio_play_all_button) {
                callback.onPlayAllClicked()
            }
    }

    /**
     * A play-state change also ends any buffering display: the spinner is hidden, the icon is
     * shown, and the icon is pause while playing and play otherwise.
     */
    fun updatePlayState(viewHolder: NarratedArticlesGridAdapter.NarratedArticleViewHolder, isPlaying: Boolean) {
        imageVisibility = View.VISIBLE
        progressVisibility = View.GONE
        viewHolder.playPauseImage?.visibility = imageVisibility
        viewHolder.bufferProgress?.visibility = progressVisibility
        playIconRes = if (isPlaying) R.drawable.ic_pause_audio_card else R.drawable.ic_play_audio_card
        viewHolder.playPauseImage?.setImageResource(playIconRes)
    }

    /**
     * Only the visibilities change here; the icon resource keeps whatever updatePlayState last
     * chose.
     */
    fun setBuffering(viewHolder: NarratedArticlesGridAdapter.NarratedArticleViewHolder, isBuffering: Boolean) {
        progressVisibility = if (isBuffering) View.VISIBLE else View.GONE
        viewHolder.bufferProgress?.visibility = progressVisibility
        // While buffering, the progress indicator takes the place of the play/pause icon
        imageVisibility = if (progressVisibility == View.VISIBLE) View.GONE else View.VISIBLE
        viewHolder.playPauseImage?.visibility = imageVisibility
    }
}
