/*
 * Holds the expand/collapse button of a teaser list, looked up once when the holder is created.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.Button
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import dk.velrotor.mobile_edition.ViewIds

class ButtonViewHolder(itemView: View) : ViewHolder(itemView) {
    val button = itemView.findViewById<Button>(ViewIds.expand_collapse_button)
}
