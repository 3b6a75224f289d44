package com.velrotor.reader.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of [items] in rows of [layout], filled by [bind]; a tap on a row calls [onClick]. */
class ReaderListAdapter<T>(
    private val items: List<T>,
    private val layout: Int,
    private val bind: (View, T) -> Unit,
    private val onClick: (T) -> Unit
) : RecyclerView.Adapter<ReaderListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        bind(holder.itemView, item)
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
