/*
 * Shows a list of ProvisionalItem entries as rows, each with a cover image and a date, in a
 * RecyclerView. submitList passes each new list to an AsyncListDiffer, which compares it with the
 * old one using ItemDiffCallback and then updates this adapter; getItemCount and onBindViewHolder
 * read only differ.currentList. Each row's image height is set once when the holder is created,
 * and fullscreen then overrides that size. On bind, Glide loads the item's smallest front page,
 * and the formatted date is passed to PublicationInteraction, which decides how to show it; image
 * clicks report the last bound item back through the same interaction.
 */
package dk.velrotor.publication

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.view.TransformationUnitDisplay

class PublicationAdapter(
    private val interaction: PublicationInteraction?,
    private val fullscreen: Boolean,
    private val moduleDateFormat: String) : RecyclerView.Adapter<ViewHolder>() {
    private val diffCallback = ItemDiffCallback()
    /**
     * The differ takes this adapter, so it reports changes straight to it once each diff finishes.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    companion object {}

    /**
     * This is 0 until the first submitted list has been applied.
     */
    override fun getItemCount() = differ.currentList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // onCreateViewHolder only makes PublicationViewHolder, so this branch matches every holder
        // created here.
        when (holder) {
            is PublicationViewHolder -> {
                holder.bind(differ.currentList[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        PublicationViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.publication_item, parent, false), interaction, moduleDateFormat)
            .apply {
                // The holder's init has already set the image height from computeImageHeight, so
                // in fullscreen that height is replaced by WRAP_CONTENT.
                if(fullscreen) {
                    //Fill the width and wrap the height when in fullscreen
                    itemView.layoutParams.width = LayoutParams.MATCH_PARENT
                    itemView.layoutParams.height = LayoutParams.WRAP_CONTENT
                    imageView.layoutParams.width = LayoutParams.MATCH_PARENT
                    imageView.layoutParams.height = LayoutParams.WRAP_CONTENT
                }
            }

    class PublicationViewHolder(
        itemView: View,
        private val interaction: PublicationInteraction?,
        private val moduleDateFormat: String
        ): RecyclerView.ViewHolder(itemView) {
        /**
         * This is set by bind and read by onImageClick, which expects bind to have run first.
         */
        private var item: ProvisionalItem? = null
        val imageView: ImageView = itemView.findViewById(R.id.publication_iv)
        private val dateView: TextView = itemView.findViewById(R.id.tv_publication_date)

        init {
            imageView.apply {
                // The height is computed once per holder, not on every bind.
                layoutParams.height = computeImageHeight(this@PublicationViewHolder)
                setOnClickListener { onImageClick(this@PublicationViewHolder,it)}
            }
        }

        companion object {
            /**
             * With no interaction or a width of 0, this uses a fixed 230dp on tablets or 150dp on
             * phones, converted to pixels; for example, 150dp at density 2.0 gives 300px.
             * Otherwise 50 is subtracted from the width, so 200 becomes dpToPx(150).
             */
            private fun computeImageHeight(holder: PublicationViewHolder): Int {
                val res = ContextHolder.instance.context.resources.displayMetrics
                val width = holder.interaction?.getWidthDp() ?: 0
                return if(width == 0) {
                    if(isTablet()){
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230f, res).toInt()
                    } else {
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, res).toInt()
                    }
                }else{
                    TransformationUnitDisplay().dpToPx(width - 50)
                }
            }

            /**
             * This forwards the click with the item from the most recent bind.
             */
            private fun onImageClick(holder: PublicationViewHolder, view: View) = holder.interaction?.onItemClick(
                holder.item!!
            )

            private fun isTablet(): Boolean = ContextHolder.instance.context.resources.getBoolean(com.velrotor.reader.base.R.bool.is_tablet)

        }

        @SuppressLint("SimpleDateFormat")
        fun bind(item: ProvisionalItem): Unit? {
            this.item = item
            // The front page may be null; in that case the Glide request gets empty options and no
            // size override.
            val frontPage = item.smallestFrontPage

            Glide.with(itemView.context)
                .load(frontPage?.url)
                .apply(RequestOptions().error(DrawableRes.error))
                .apply(frontPage?.let { RequestOptions().override(it.width,
                        it.height) } ?: RequestOptions())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transition(DrawableTransitionOptions().crossFade(400))
                .into(imageView)

            // The result is nullable; a null date means showDate is not called.
            val dateString = DateHelper.convertYYYYMMDD2Format(item.publicationDate, moduleDateFormat)

            // This returns Unit when showDate runs, and null when there is no interaction or no
            // date.
            return interaction?.run {
                dateString?.let {
                    // Only the first character is uppercased, so "monday 3" becomes "Monday 3".
                    showDate(it.replaceFirstChar(Char::uppercase), dateView)
                }
            }
        }
    }
    /**
     * The host supplies click handling, how the date is displayed, and the width used for image
     * sizing.
     */
    interface PublicationInteraction {
        fun onItemClick(provisionalItem: ProvisionalItem)
        fun showDate(dateString: String, dateView: TextView)
        fun getWidthDp(): Int
    }

    fun submitList(list: List<ProvisionalItem>) = differ.submitList(list)

    /**
     * Item identity uses the item's own equality, while content changes are judged by payload
     * alone.
     */
    private class ItemDiffCallback : DiffUtil.ItemCallback<ProvisionalItem>() {
        override fun areItemsTheSame(
            oldItem: ProvisionalItem,
            newItem: ProvisionalItem
        ) = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: ProvisionalItem,
            newItem: ProvisionalItem
        ) = oldItem.payload == newItem.payload
    }
}
