/*
 * Feeds a RecyclerView with one header row followed by one row per provisional item. Position 0 is
 * the header, so adapter positions are one ahead of indexes in the item list.
 */
package com.velrotor.reader.fragments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.utils.extensions.inflate
import com.velrotor.reader.ui.kioskcontent.ViewHolder

class RelatedPublicationsAdapter(
    val activity: BaseActivity,
    val provisionals: List<ProvisionalKt.ProvisionalItem>
) : RecyclerView.Adapter<ViewHolder>() {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }

    /**
     * The header adds one row, so an empty list still shows the header.
     */
    override fun getItemCount(): Int = provisionals.count() + 1

    /**
     * Every position after 0 counts as an item.
     */
    override fun getItemViewType(position: Int): Int =
        when (position) {
            0 -> TYPE_HEADER
            else -> TYPE_ITEM
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        when (viewType) {
            TYPE_HEADER -> ViewHolder(parent.inflate(R.layout.related_publications_header, false))
            else -> TODO("NOT IMPLEMENTED")
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ITEM -> {
                // For example, position 3 reads provisionals[2].
                val item = provisionals[position - 1] // x-1 because of header
            }
        }
    }
}
