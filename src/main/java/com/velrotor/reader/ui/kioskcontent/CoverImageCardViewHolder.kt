/*
 * Holds the cover image card's title, date, image, headline and front page views. Each is looked
 * up once, at construction, inside the cover_image_card layout rather than across the whole item
 * view.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velrotor.reader.R
import com.velrotor.reader.base.view.AspectImageView

class CoverImageCardViewHolder(itemView: View) : ViewHolder(itemView) {
    val rootLayout: ViewGroup = itemView.findViewById(R.id.cover_image_card)
    val titleView: TextView = rootLayout.findViewById(R.id.title)
    val dateView: TextView = rootLayout.findViewById(R.id.date)
    val imageView: ImageView = rootLayout.findViewById(R.id.image)
    val headlineView: TextView = rootLayout.findViewById(R.id.headline)
    val frontPageImage: AspectImageView = rootLayout.findViewById(R.id.front_page_image)
}
