/*
 * Binds one Catalog to a card in a RecyclerView. bind fills the title and formatted date, fixes
 * the cover's aspect ratio, and finds the page 1 thumbnail on an IO coroutine before handing its
 * path to Glide on the main thread. A long click, or a plain click while the "actionMode"
 * preference is true, flips the card's checked state. It then adds or removes the catalog and its
 * adapter position in two lists passed in by the caller, and reports the change through
 * MyDownloadsInteraction. A plain click outside that mode clears the preference and, when nothing
 * is selected, opens the catalog.
 */
package dk.velrotor.my_downloads

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.storage.Storage
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class MyDownloadsViewHolder(
    itemView: View,
    myDownloadsFragment: MyDownloadsFragment,
    private val interaction: MyDownloadsInteraction?
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The card's checked state is the selection state: both click handlers flip it, and
     * updateOverlayVisibility mirrors it onto selectedOverlay.
     */
    val card: MaterialCardView = itemView.findViewById(R.id.my_download_item_card)
    val coverImage: ImageView? = itemView.findViewById(R.id.my_download_item_image)
    val selectedOverlay: FrameLayout = itemView.findViewById(R.id.my_download_overlaying_selected_to_delete)
    val fragment: MyDownloadsFragment = myDownloadsFragment
    private val dateText: TextView? = itemView.findViewById(R.id.my_download_item_published)
    private val titleText: TextView? = itemView.findViewById(R.id.my_download_item_title)
    val progressIndicator: CircularProgressIndicator = itemView.findViewById(R.id.my_download_entry_download_progress_bar)
    val toggleButton: ImageButton = itemView.findViewById(R.id.my_download_entry_toggle_download_status)
    val progressContainer: RelativeLayout = itemView.findViewById(R.id.my_download_entry_download_progress_container)
    private val imageContainer: ConstraintLayout = itemView.findViewById(R.id.cstr_image)
    /**
     * updateToggleIcon reads this, so call updateSelectionMode first for the icon to match a new
     * mode.
     */
    var selectionMode = false

    private var boundPosition: Int = 0

    /**
     * These hold the preference LiveData and observer registered by the latest bind, so the next
     * bind can unregister them.
     */
    private var boundActionModeLive: LiveData<Boolean>? = null
    private var boundActionModeObserver: androidx.lifecycle.Observer<Boolean>? = null

    fun setBoundPosition(position: Int) {
        boundPosition = position
    }

    /**
     * Coroutine exception handler, registered under the CoroutineExceptionHandler key, that logs
     * the message and prints the stack trace of an uncaught failure in the thumbnail coroutine.
     */
    private class ExceptionLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            L.d("MyDownloadsViewHolder", "MyDownloadsViewHolder - ${exception.message}")
            exception.printStackTrace()
        }
    }

    open fun updateSelectionMode(mode: Boolean) {
        selectionMode = mode
    }

    open fun updateToggleIcon() {
        if (selectionMode) {
            toggleButton.setImageResource(R.drawable.ic_toggle_active)
        } else {
            toggleButton.setImageResource(R.drawable.ic_toggle_inactive)
        }
    }

    open fun setProgressVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        progressContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Must run on the main thread, because LiveData.observe requires it. Each call replaces the
     * click listeners and the preference observer, so a recycled holder acts only on its latest
     * item. idsSelectedItems and positions are changed in place, so the caller sees every change.
     */
    fun bind(
        item: Catalog,
        fragmentLifecycleScope: LifecycleCoroutineScope,
        openCatalogHelper: OpenCatalogHelper,
        idsSelectedItems: MutableList<Catalog>,
        positions: MutableList<Int>,
        lifecycleOwner: LifecycleOwner
    ) {
        // A long press toggles selection whether or not action mode is active.
        card.setOnLongClickListener { view ->
            handleLongClick(this, idsSelectedItems, item, positions, view)
        }

        val formattedDate = DateHelper.convertYYYYMMDD2Format(
            item.published,
            ContextHolder.Companion.instance.appResources.getString(R.string.my_downloads_date_format)
        )
        // Keeps the cover at a fixed aspect ratio
        val constraintSet = ConstraintSet()
        // Cloning copies the container's current constraints, so applying the set back changes
        // only the cover ratio.
        constraintSet.clone(imageContainer)
        // The ratio is width to height, so a cover 128 px wide is laid out 175 px tall; if there
        // is no cover view, the constraints are applied back unchanged.
        coverImage?.let { nonNullImage ->
            constraintSet.setDimensionRatio(nonNullImage.id, "128:175")
        }
        constraintSet.applyTo(imageContainer)

        val exceptionLogger = ExceptionLogger()

        // Resolves the local front page thumbnail in the background, then loads it on the main thread
        fragmentLifecycleScope.launch((Dispatchers.IO + exceptionLogger)) {
            // A null catalog leaves thumbnailFileName null.
            val catalog = fragment.getCatalog(item.customer, item.catalog)
            val thumbnailFileName = catalog?.getThumbnailForPage(1)
            // Wraps the absolute storage path in the local_file_path string resource to build what
            // Glide loads.
            val thumbnailPath = itemView.resources.getString(
                R.string.local_file_path,
                Storage.getInstance().getFile(thumbnailFileName).absolutePath
            )
            // Switches to the main dispatcher because the ImageView and the Glide request are used
            // there.
            withContext(Dispatchers.Main + exceptionLogger) {
                // The image loads at its own size, only the unmodified source data is disk-cached,
                // cover_error shows on failure, and the new image cross-fades in over 400 ms.
                coverImage?.let { img ->
                    Glide.with(img)
                        .load(thumbnailPath)
                        .apply(
                            RequestOptions()
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .error(R.drawable.cover_error)
                                .priority(Priority.NORMAL)
                        )
                        .transition(
                            DrawableTransitionOptions().crossFade(
                                400
                            )
                        ).into(img)
                }
            }
        }

        titleText?.text = item.nameOfCatalog
        dateText?.text = formattedDate

        // The click listener captures this. It stays false until the LiveData delivers a value, so
        // a click before then is handled as outside action mode.
        var isActionModeActive = false
        val sharedPreferences = itemView.context.getSharedPreferences("dk.velrotor.my_downloads", Context.MODE_PRIVATE)
        // Unregisters the previous bind's observer, so a recycled holder does not keep one live
        // observer per bind.
        boundActionModeObserver?.let { boundActionModeLive?.removeObserver(it) }
        val actionModeLive: LiveData<Boolean> =
            sharedPreferences.booleanLiveData("actionMode", false)

        val actionModeObserver = androidx.lifecycle.Observer<Boolean> { isActive ->
            isActionModeActive = isActive
        }
        actionModeLive.observe(lifecycleOwner, actionModeObserver)
        boundActionModeLive = actionModeLive
        boundActionModeObserver = actionModeObserver
        // The listener reads isActionModeActive at click time, so it follows the latest observed
        // preference value.
        card.setOnClickListener { view ->
            handleClick(isActionModeActive, this, idsSelectedItems, item, positions, sharedPreferences, fragmentLifecycleScope, openCatalogHelper, view)
        }
    }

    private fun handleClick(
        isActionModeActive: Boolean,
        holder: MyDownloadsViewHolder,
        idsSelectedItems: MutableList<Catalog>,
        item: Catalog,
        positions: MutableList<Int>,
        sharedPreferences: SharedPreferences,
        fragmentLifecycleScope: LifecycleCoroutineScope,
        openCatalogHelper: OpenCatalogHelper,
        view: View
    ) {
        // Same toggle as handleLongClick: the checked state flips first, then the catalog and
        // position are added if the card is now checked or removed if it is now unchecked.
        if (isActionModeActive) {
            holder.card.isChecked = !holder.card.isChecked
            if (holder.card.isChecked) {
                idsSelectedItems.add(item)
                positions.add(holder.bindingAdapterPosition)
            }
            if (!holder.card.isChecked) {
                idsSelectedItems.remove(item)
                // On a MutableList<Int>, remove(Int) removes the first element equal to the
                // position, not the element at that index; for example, [5, 2] minus position 2
                // gives [5].
                positions.remove(holder.bindingAdapterPosition)
            }
            // The listener receives the lists after they have been updated.
            holder.interaction?.onSelectionChanged(
                holder.bindingAdapterPosition,
                item,
                view,
                idsSelectedItems,
                positions,
                true
            )
            holder.updateOverlayVisibility(holder.card)
        } else {
            // apply() writes false to the actionMode preference asynchronously.
            sharedPreferences.edit().putBoolean("actionMode", false).apply()
            // With items selected, the click only clears the flag and opens nothing.
            if (idsSelectedItems.isEmpty()) {
                fragmentLifecycleScope.launch((Dispatchers.IO)) {
                    // Reloads the catalog from the database by customer and catalog id; if none is
                    // found, nothing opens.
                    val catalog = DatabaseHelper.getDatabaseHelper()
                        .getCatalog(item.customer, item.catalog)
                    if (catalog != null) {
                        openCatalogHelper.openCatalogInSpread(
                            PublicationTrackingSource.Downloads,
                            catalog
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns true so the long press is consumed and the card's click listener does not also fire
     * for it.
     */
    private fun handleLongClick(
        holder: MyDownloadsViewHolder,
        idsSelectedItems: MutableList<Catalog>,
        item: Catalog,
        positions: MutableList<Int>,
        view: View
    ): Boolean {

        holder.card.isChecked = !holder.card.isChecked
        if (holder.card.isChecked) {
            idsSelectedItems.add(item)
            positions.add(holder.bindingAdapterPosition)
        }
        if (!holder.card.isChecked) {
            idsSelectedItems.remove(item)
            positions.remove(holder.bindingAdapterPosition)
        }
        holder.interaction?.onSelectionChanged(
            holder.bindingAdapterPosition,
            item,
            view,
            idsSelectedItems,
            positions,
            true
        )

        holder.updateOverlayVisibility(holder.card)
        return true
    }

    /**
     * Shows selectedOverlay exactly while the given card is checked.
     */
    private fun updateOverlayVisibility(view: MaterialCardView) {
        if (view.isChecked) {
            selectedOverlay.visibility = View.VISIBLE
        } else {
            selectedOverlay.visibility = View.GONE
        }
    }

    open fun updateProgress(progress: Int, max: Int) {
        // Max is set before progress so that a value above the old max is not clamped to it.
        progressIndicator.max = max
        progressIndicator.setProgress(progress)
        // Only exact equality hides the indicator and the toggle: 100 of 100 hides both, while 40
        // of 100 shows them.
        if (progress == max) {
            progressIndicator.visibility = View.GONE
            toggleButton.visibility = View.GONE
        } else {
            progressIndicator.visibility = View.VISIBLE
            toggleButton.visibility = View.VISIBLE
        }
    }

}
