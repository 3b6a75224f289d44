/*
 * Shows the downloaded catalogs in a RecyclerView, with download progress and pause/resume
 * controls on each row. submitList hands a new list to an AsyncListDiffer, and that differ's
 * current list drives the item count, the ids and the binding. A full bind fills the holder and
 * resets its progress bar. It then looks up the catalog's download state to decide whether to show
 * progress. refreshItems posts payload updates that only clear the selection look of the given
 * rows.
 */
package dk.velrotor.my_downloads

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager

internal class MyDownloadsAdapter(
    private val myDownloadsFragment: MyDownloadsFragment,
    private val openCatalogHelper: OpenCatalogHelper,
    private val fragmentLifecycleScope: LifecycleCoroutineScope,
    private val interaction: MyDownloadsInteraction?,
    private val authenticateManager: AuthenticateManager,
    private val downloadsLifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared with every bound holder through bind, and also used as the payload object in
     * refreshItems, which empties it after notifying.
     */
    private val catalogs = mutableListOf<Catalog>()
    /**
     * Passed to every holder's bind, so all holders share this one list.
     */
    private val positions: MutableList<Int> = mutableListOf()

    override fun getItemCount(): Int = differ.currentList.size

    /**
     * Combines the catalog number and the customer's hash. For example, catalog 2 with a customer
     * hash of 5 gives 2*31+5 = 67.
     */
    override fun getItemId(position: Int): Long {
        val item = differ.currentList[position]
        return item.catalog.times(31).toLong().plus(item.customer.hashCode())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // Any payload only clears the checked card and hides the selection overlay, without a full
        // rebind. The payloads list is non-empty even when the catalogs list posted as a payload
        // has been cleared.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (holder is MyDownloadsViewHolder) {
                holder.card?.takeIf { it.isChecked }?.isChecked = false
                if (holder.selectedOverlay.isVisible) {
                    holder.selectedOverlay.isVisible = false
                }
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is MyDownloadsViewHolder) return
        holder.setBoundPosition(differ.currentList[position].catalog)
        holder.bind(
                differ.currentList[position],
                fragmentLifecycleScope,
                openCatalogHelper,
                catalogs,
                positions,
                downloadsLifecycleOwner
            )
        // A recycled holder may still show an earlier row's progress, so it is hidden before the
        // state is read.
        setIndicatorVisible(holder, false)
        bindDownloadState(holder, differ.currentList[position])
    }

    private fun bindDownloadState(holder: MyDownloadsViewHolder, catalog: Catalog) {
        // When no download info exists, no progress is shown, but the toggle still gets its click
        // listener below.
        DownloadManager().getDownloadInfo(catalog.customer, catalog.catalog)?.let { info ->
            holder.updateSelectionMode(info.mStatus == DownloadInfo.STATUS_RUNNING)
            when (info.mStatus) {
                DownloadInfo.STATUS_SUCCESS -> Unit
                else -> {
                    // Progress is derived from the pages still missing; nothing is shown if they can't be read
                    val undownloaded = runCatching { DatabaseHelper.getDatabaseHelper().getUndownloadedPages(catalog).size }.getOrNull()
                    // Progress counts the pages already stored. For example, 100 pages with 30
                    // undownloaded shows 70 of 100. When no pages are missing, the bar stays
                    // hidden.
                    if (undownloaded != null && undownloaded > 0) {
                        showProgress(
                            holder,
                            progress = catalog.pages.minus(undownloaded),
                            max = catalog.pages
                        )
                        setIndicatorVisible(holder, true)
                        holder.updateToggleIcon()
                    }
                }
            }
        }
        // Set on every bind so a recycled holder's toggle acts on the catalog it now shows.
        bindClickListener(holder, catalog)
    }

    private fun bindClickListener(holder: MyDownloadsViewHolder, catalog: Catalog) {
        holder.toggleButton.setOnClickListener {
            MyDownloadsPauseResumeHandler.handle(holder, catalog, authenticateManager)
        }
    }

    private fun showProgress(holder: MyDownloadsViewHolder, progress: Int, max: Int) {
        holder.progressIndicator.max = max
        holder.progressIndicator.progress = progress
    }

    private fun setIndicatorVisible(holder: MyDownloadsViewHolder, visible: Boolean) {
        holder.progressContainer.isVisible = visible
    }

    /**
     * Holds the list that the adapter reads. Each update is diffed with DiffCallback before the
     * adapter is notified.
     */
    private val differ = AsyncListDiffer(this, DiffCallback())

    fun refreshItems(adapterPositions: List<Int>) {
        adapterPositions.forEach {
            // Asks each given position for a payload rebind, which takes the partial path in
            // onBindViewHolder.
            notifyItemChanged(it, catalogs)
        }
        catalogs.clear()
    }

    fun submitList(list: List<Catalog>) {
        this.differ.submitList(list)
    }

    class DiffCallback : DiffUtil.ItemCallback<Catalog>() {
        /**
         * Rows are matched by databaseID. They count as unchanged while contentVersion is equal,
         * so a change to other fields does not trigger a rebind.
         */
        override fun areItemsTheSame(oldItem: Catalog, newItem: Catalog): Boolean {
            return oldItem.databaseID == newItem.databaseID
        }

        override fun areContentsTheSame(oldItem: Catalog, newItem: Catalog): Boolean {
            return oldItem.contentVersion == newItem.contentVersion
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.novelti_item, parent, false)
        // Each row is inflated without attaching it to the parent, and it shares the fragment and
        // interaction callback.
        return MyDownloadsViewHolder(itemView, myDownloadsFragment, interaction)
    }
}
