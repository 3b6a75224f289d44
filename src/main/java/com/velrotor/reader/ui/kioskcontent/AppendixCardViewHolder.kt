/*
 * Holds the appendix card's horizontal list and its optional title, which is null when the layout
 * lacks it. A VLModuleSnapHelper is attached to the list once, when the holder is created.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.R

import com.velrotor.reader.base.modules.VLModuleSnapHelper

class AppendixCardViewHolder(itemView: View) : ViewHolder(itemView) {
    val recyclerView: RecyclerView = mView.findViewById(R.id.appendix_recycler_view)
    val titleView: TextView? = mView.findViewById(R.id.kiosk_appendix_card_title)

    init {
        VLModuleSnapHelper(0).attachToRecyclerView(recyclerView)
    }
}
