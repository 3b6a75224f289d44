/*
 * Shows a horizontal strip of front-page cards for a list of ProvisionalItem and opens the one
 * that is tapped. setupRecyclerView gives the holder's list the helper's layout manager, a single
 * divider and a new AppendixAdapter. The adapter binds each item's largest front page with its
 * title and date, and hands out stable IDs per customer and catalog pair. A tap sets the activity
 * loading and looks the catalog up in the database off the main thread. It then either starts
 * SpreadActivity with the catalog or passes the item to openProvisional.
 */
package com.velrotor.reader.ui.kioskcontent

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.android.SystemUtil
import com.velrotor.reader.base.utils.extensions.inflate
import com.velrotor.reader.base.utils.loadImage
import com.velrotor.reader.base.view.AspectImageView
import androidx.recyclerview.widget.DividerItemDecoration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AppendixCardHelper(private val activity: BaseActivity, private val provisionals: List<ProvisionalItem>?) {

    /**
     * Horizontal and not reversed; the same instance is given to every list this helper sets up.
     */
    private val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

    fun setupRecyclerView(holder: AppendixCardViewHolder) {
        holder.recyclerView.layoutManager = layoutManager
        // The divider is added once, however often the same RecyclerView is set up.
        if (holder.recyclerView.itemDecorationCount == 0) {
            holder.recyclerView.addItemDecoration(DividerItemDecoration(Application.getContext(), RecyclerView.HORIZONTAL))
        }
        holder.recyclerView.adapter = AppendixAdapter()
    }

    inner class AppendixAdapter: RecyclerView.Adapter<AppendixAdapter.ViewHolder>() {
        init {
            setHasStableIds(true)
        }

        /**
         * Title, date and click listener are set only when a front page exists; otherwise the
         * holder is cleared.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int){
            // The !! holds because getItemCount returns 0 for a null list, so no position is bound
            // then.
            val item = provisionals!![position]
            val largestFrontPage = item.largestFrontPage
            // Views are recycled, so the previous item's image, listener and texts are cleared
            // first; an item without a front page then shows blank instead of stale content.
            holder.frontPageImage.setImageDrawable(null)
            holder.frontPageImage.setOnClickListener(null)
            holder.titleView.text = null
            holder.dateView.text = null
            largestFrontPage?.let {
                holder.frontPageImage.loadImage(it.url, it.width, it.height)
                holder.frontPageImage.setOnClickListener(createClickListener(item))
                holder.titleView.text = item.titleWithNoDate
                holder.dateView.text = DateHelper.formatDate(item.publicationDate, Application.vR.getString(R.string.cover_card_date))
            }
        }

        override fun getItemCount(): Int {
            val count = provisionals?.size ?: 0;
            return count;
        }

        private val itemIds = HashMap<Pair<Any?, Any?>, Long>()

        override fun getItemId(position: Int): Long {
            val item = provisionals!![position]
            // The ID is assigned once per customer and catalog pair, so it stays stable across
            // rebinds, as setHasStableIds requires, and distinct pairs get distinct IDs.
            val key = Pair<Any?, Any?>(item.customer, item.catalog)
            // getOrPut reads the map size before inserting, so the first pair gets 0 and a second
            // distinct pair gets 1. The first pair, asked for again, still gets 0.
            return itemIds.getOrPut(key) { itemIds.size.toLong() }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(parent.inflate(R.layout.appendix_item_layout))

        private fun createClickListener(item: ProvisionalItem?) = object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (item == null) return
                activity.setLoading(true)
                GlobalScope.launch(Dispatchers.Main) {
                    // The database lookup runs on the IO dispatcher, and its result comes back to
                    // the main dispatcher, which starts the activities.
                    val (cached, catalog) = withContext(Dispatchers.IO) {
                        val catalog = DatabaseHelper.getInstance().getCatalog(item.customer, item.catalog)
                        Pair(catalog != null && catalog.isCached(), catalog)
                    }
                    // The activity may have closed during the lookup, so nothing is launched on a
                    // finishing or destroyed activity.
                    if (activity.isFinishing || activity.isDestroyed) return@launch
                    // Open a locally available catalog directly, otherwise go through the provisional flow
                    if (cached) {
                        val intent = Intent(
                            activity,
                            SpreadActivity::class.java
                        )
                        // REORDER_TO_FRONT brings an existing SpreadActivity in the task to the
                        // front instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        intent.putExtra("com.velrotor.reader.catalog", catalog)
                        intent.putExtra("com.velrotor.reader.provisional", item)
                        activity.startActivity(intent)
                        // SystemUtil decides whether the calling activity closes after the launch.
                        if (SystemUtil.shouldFinishAfterLaunch()) {
                            activity.finish()
                        }
                    } else {
                        activity.openProvisional(item, null, false, 0)
                    }
                }
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val frontPageImage: AspectImageView = itemView.findViewById(R.id.front_page_image)
            val titleView: TextView = itemView.findViewById(R.id.appendix_text)
            val dateView: TextView = itemView.findViewById(R.id.appendix_date)
        }
    }
}
