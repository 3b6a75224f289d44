/*
 * Holds the views of the live feed module block: a nested RecyclerView for the feed cards, its
 * title and its container, each looked up once when the holder is built.
 */
package dk.velrotor.live_feed

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class LiveFeedViewHolder(view: View) : ModuleViewHolder(view) {
    val recyclerView: RecyclerView
    val tvTitleList: TextView
    val container: ConstraintLayout

    init {
        recyclerView = view.findViewById(R.id.work_recycler_view)
        tvTitleList = view.findViewById(R.id.live_feed_work_title)
        container = view.findViewById(R.id.live_feed_work_item_container)
    }
}
