/*
 * Holds the views of one article-teaser module row (its container, item list, title and subtitle),
 * looked up once when the holder is created, plus the item currently bound to it.
 */
package dk.velrotor.article_teaser

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.modules.ModuleViewHolder

class TeaserViewHolder(override val view: View) : ModuleViewHolder(view) {

    val container : ConstraintLayout = view.findViewById(R.id.teaserContainer)
    val recyclerView : RecyclerView = view.findViewById(R.id.item_list)
    val tvTitleList : TextView = view.findViewById(R.id.tv_title)


    /**
     * Stays null until a binder assigns an item, so readers must handle the unbound case.
     */
    var item: ProvisionalItem? = null

    var subtitle: TextView = view.findViewById(R.id.tv_teaser_subtitle)
}
