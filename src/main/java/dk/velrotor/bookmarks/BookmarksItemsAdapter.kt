/*
 * Shows bookmarked articles in a RecyclerView and lets the user remove them with a short undo
 * window. A list arrives through submitList. Deleting a row takes it out of the shown list at once
 * and parks it, with its old index, in removedArticles while a Snackbar offers undo. Undo puts the
 * newest parked entry back. A Snackbar timeout makes executeDeletion un-bookmark every parked
 * article on the IO dispatcher. Listener calls report opened articles, restored positions and
 * whether any rows remain.
 */
package dk.velrotor.bookmarks

import android.graphics.drawable.Drawable
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Image
import com.velrotor.reader.base.utils.storage.Storage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookmarksItemsAdapter(private val bookmarkInterface: BookmarkListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implemented by the host; onEmptyStateChanged fires after every removal and successful
     * restore, with true only when no rows remain.
     */
    interface BookmarkListener {
        fun onArticleOpened(article: Article, list: List<Article>)
        fun onItemRestored(position: Int)
        fun onEmptyStateChanged(empty: Boolean)
    }

    /**
     * submitList stores the caller's list by reference, so removals and inserts made here also
     * change that list.
     */
    private var articles: MutableList<Article> = mutableListOf()

// TODO: Move to viewModel?
    private val removedArticles = mutableListOf<Pair<Int, Article>>()

    /**
     * Every view except the delete button is looked up as nullable, and binding skips any the
     * layout lacks.
     */
    open class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView? = itemView.findViewById(R.id.bookmarklist_card_view)
        val imageView: ImageView? = itemView.findViewById(R.id.bookmarklist_image_view)
        val titleView: TextView? = itemView.findViewById(R.id.bookmarklist_title)
        val subtitleView: TextView? = itemView.findViewById(R.id.bookmarklist_subtitle)
        val bodyView: TextView? = itemView.findViewById(R.id.bookmarklist_body)
        val catalogView: TextView? = itemView.findViewById(R.id.bookmarklist_catalog_title)
        val deleteButton: ImageButton = itemView.findViewById(R.id.bookmarklist_delete_button)
    }

    override fun getItemCount() = articles.size

    override fun getItemId(position: Int) = articles[position].articleID


    /**
     * Commits parked removals by passing each article to BookmarkSync.toggleBookmark with true,
     * then clears the list so undo can no longer bring them back; it does nothing when nothing is
     * parked.
     */
    fun executeDeletion() {
        if (removedArticles.size > 0) {
            // Run this in background using Coroutine
            CoroutineScope(Dispatchers.IO).launch {
                // removeWithUndo and restoreLastRemoved lock the same list, so entries cannot be
                // added or popped while this loop runs.
                synchronized(removedArticles) {
                    for (i in 0 until removedArticles.size) {
                        BookmarkSync.toggleBookmark(removedArticles[i].second, true)
                    }
                    removedArticles.clear()
                }
            }
        }
    }

    /**
     * Removes the row behind the tapped holder, parks it for undo and shows the Snackbar; a holder
     * no longer bound to a position is ignored.
     */
    private fun removeWithUndo(holder: RecyclerView.ViewHolder) {
        // Remember the article so we can undo delete
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val article = articles[holder.adapterPosition]
        val position = articles.indexOf(article)
        val removed = articles.removeAt(position)
        // The stored index is the one before removal, e.g. deleting the third row stores 2, which
        // restoreLastRemoved reinserts at.
        synchronized(removedArticles) { removedArticles.add(Pair(position, removed)) }
        notifyItemRemoved(position)

        Snackbar.make(
            holder.itemView, ContextHolder.instance.appResources.getQuantityString(
                R.plurals.removed_bookmark, 1), Snackbar.LENGTH_LONG
        )
            // Callback when dismiss
            .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                // This is a good place to actually remove the article
                override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                    // Only a timeout commits; a dismissal by the undo action, a swipe or a newer
                    // Snackbar leaves entries parked until a later timeout commits them together.
                    if (event == DISMISS_EVENT_TIMEOUT)
                        executeDeletion()
                }

                override fun onShown(transientBottomBar: Snackbar) {
                    super.onShown(transientBottomBar)
                }
            })
            .setTextColor(ContextHolder.instance.appResources.getColor(R.color.grey))
            .setActionTextColor(ContextHolder.instance.appResources.getColor(R.color.grey))
            .setBackgroundTint(ContextHolder.instance.appResources.getColor(R.color.colorAccent))
            .setAction(R.string.snack_bar_action) {
                // Restore last deleted article (or, rather, the latest)
                restoreLastRemoved()
            }
            .show()

        // Empty state is reported after each removal so the host can swap in its empty view.
        if (articles.size == 0) {
            bookmarkInterface.onEmptyStateChanged(true)
        } else {
            bookmarkInterface.onEmptyStateChanged(false)
        }
    }

    /**
     * Prefers the first landscape image, then the first square, then the first portrait; with none
     * found the path stays empty.
     */
    private fun loadThumbnail(theArticle: Article): Drawable? {
        var firstImage: Image? = null
        if (theArticle.landscapeImages != null && theArticle.landscapeImages.size > 0) {
            firstImage = theArticle.landscapeImages[0]
        }
        if (firstImage == null && theArticle.squareImages != null && theArticle.squareImages.size > 0) {
            firstImage = theArticle.squareImages[0]
        }
        if (firstImage == null && theArticle.portraitImages != null && theArticle.portraitImages.size > 0) {
            firstImage = theArticle.portraitImages[0]
        }
        var imageUrl = ""
        if (firstImage != null) {
            imageUrl = firstImage.getImageURL(false)
            val file = Storage.getInstance().getFile(firstImage.getImageLocation(imageUrl))
            // When the image is stored locally, its absolute file path replaces the URL from
            // getImageURL(false) before the Drawable is built.
            if (file.exists()) {
                imageUrl = file.absolutePath
            }
        }

        return Drawable.createFromPath(imageUrl)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val article = articles[position]

        if (holder is BookmarkViewHolder) {
            // Load thumbnail
            val drawable: Drawable?
            drawable = loadThumbnail(article)

            holder.titleView?.text = article.title
            holder.subtitleView?.text = article.subtitle
            // Article content is raw HTML, so it is flattened to plain text for the preview.
            holder.bodyView?.text = BookmarksViewModel.toPlainText(article.rawContent)
            holder.catalogView?.text = article.catalog.formattedTitle
            holder.imageView?.setImageDrawable(drawable)
            holder.cardView?.setOnClickListener {
                // The whole current list goes along with the article, so the opener gets its
                // neighbours too.
                bookmarkInterface.onArticleOpened(article, this.articles)
            }
            // removeWithUndo reads the holder's position at click time, so the tap stays correct
            // after other rows have moved.
            holder.deleteButton.setOnClickListener {
                removeWithUndo(holder)
            }
        }
    }

    fun submitList(list: MutableList<Article>) {
        this.articles = list
        // Every row is redrawn; parked removals are kept, so an undo after a new submit inserts
        // into the new list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.bookmarks_item, parent, false)

        return BookmarkViewHolder(v)
    }

    /**
     * Pops the newest parked entry (last in, first out), reinserts it and returns its index, or -1
     * when nothing is parked.
     */
    private fun restoreLastRemoved(): Int {
        val positionToInsert: Int
        val numDeletedArticles = removedArticles.size

        if (numDeletedArticles > 0) {
            // Emptiness is checked again under the lock, since executeDeletion may have cleared
            // the list after its size was read.
            val articlePair: Pair<Int, Article> = synchronized(removedArticles) {
                if (removedArticles.isEmpty()) null else removedArticles.removeAt(removedArticles.size - 1)
            } ?: return -1

            // The index is clamped to the list end: a stored 5 with only 3 rows left inserts at 3.
            positionToInsert = if (articlePair.first <= articles.size) {
                articlePair.first
            } else {
                articles.size
            }

            articles.add(positionToInsert, articlePair.second)
            notifyItemInserted(positionToInsert)
           // The host receives the final index, e.g. to scroll to the restored row.
           bookmarkInterface.onItemRestored(positionToInsert)
        } else {
            return -1
        }
        if (articles.size == 0) {
           bookmarkInterface.onEmptyStateChanged(true)
        } else {
            bookmarkInterface.onEmptyStateChanged(false)
        }
        return positionToInsert
    }

}
