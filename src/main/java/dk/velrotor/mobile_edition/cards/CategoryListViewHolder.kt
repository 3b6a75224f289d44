/*
 * Holds the views of a category section card: the category header text and the nested RecyclerView
 * of teasers, each looked up by id once when the holder is created.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import dk.velrotor.mobile_edition.ViewIds

class CategoryListViewHolder(view: View) : ViewHolder(view) {
	private val card: MaterialCardView = view.findViewById(ViewIds.category_list_card)
	val categoryView: TextView = view.findViewById(ViewIds.category)
	val recyclerView: RecyclerView = view.findViewById(ViewIds.category_list_recycler_view)
}
