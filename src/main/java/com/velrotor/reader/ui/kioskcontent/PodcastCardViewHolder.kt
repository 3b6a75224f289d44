/*
 * Holds the kiosk podcast card, whose view properties are getters that call findViewById again on
 * each read instead of caching the result. Each getter casts with as?, so a missing view, or one
 * of another type, yields null instead of throwing.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.velrotor.reader.R

class PodcastCardViewHolder(view: View) : ViewHolder(view)  {

    private val rootView: View = view

    val titleView get() = this.rootView.findViewById<View>(R.id.podcast_module_title) as? TextView?

    val cardView get() = this.rootView.findViewById<View>(R.id.kiosk_podcast_module_card) as? MaterialCardView?

    val container get() = this.rootView.findViewById<View>(R.id.kiosk_podcast_module_container) as? ConstraintLayout?

    val recyclerView get() = this.rootView.findViewById<View>(R.id.kiosk_podcast_card) as? RecyclerView?

    val showAllButton get() = this.rootView.findViewById<View>(R.id.podcast_card_show_all) as? Button?
}
