/*
 * Holds a podcast module row's views, looked up once when the holder is built so binding can reuse
 * them.
 */
package com.velrotor.reader.audio.universe.module

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.modules.ModuleViewHolder

class PodcastModuleViewHolder(view: View) : ModuleViewHolder(view) {

    /**
     * Construction throws if the inflated layout lacks any of these ids, since the properties are
     * declared non-null.
     */
    val podcastRecyclerView: RecyclerView = view.findViewById(R.id.rv_module_list_podcast)
    val tvTitleList       : TextView      = view.findViewById(R.id.tv_podcast_title_list)
    val constPodcastModule: ConstraintLayout = view.findViewById(R.id.const_podcast_module)
    val tvPodcastToTAB: TextView = view.findViewById<TextView>(R.id.tv_podcast_module_to_tab)

}
