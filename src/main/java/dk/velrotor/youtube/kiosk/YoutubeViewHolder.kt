/*
 * Holds the views of one YouTube module row: the video list, the title, the "see more" text and
 * the container that takes margins and background. Each view is looked up once when the holder is
 * created and reused on every bind.
 */
package dk.velrotor.youtube.kiosk

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder
import youtube.R

class YoutubeViewHolder (override val view: View) : ModuleViewHolder  (view) {
    val recyclerView: RecyclerView = view.findViewById(R.id.rv_module_list_youtube)
    val tvTitleList: TextView = view.findViewById(R.id.tv_youtube_title_list)
    var seeMoreView: TextView = view.findViewById(R.id.tv_youtube_see_more)
        private set
    val moduleContainer: ConstraintLayout = view.findViewById(R.id.const_youtube_module)
}
