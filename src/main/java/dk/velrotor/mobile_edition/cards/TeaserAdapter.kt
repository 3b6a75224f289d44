/*
 * Shows a category's teasers in a RecyclerView, either all of them or only the first one followed
 * by a show all / show less button. Each teaser picks one of three layouts based on which images
 * it has, and TeaserCardBinder fills that layout in. The button flips the expanded flag and
 * refreshes the whole list. When it collapses the list, it also reports the first teaser's
 * category to the listener.
 */
package dk.velrotor.mobile_edition.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import dk.velrotor.mobile_edition.LayoutIds
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.StringIds

class TeaserAdapter(
    private val module: MobileEditionModule,
    private val teasers: List<Teaser>,
    private var expanded: Boolean,
    private val collapsedListener: OnListCollapsedListener
) : RecyclerView.Adapter<ViewHolder>() {

    private val TOP_IMAGE_TYPE = 1
    private val LEFT_IMAGE_TYPE = 2
    private val TEXT_ONLY_TYPE = 3

    private val BUTTON_TYPE = 4

    private val teaserBinder: TeaserCardBinder = TeaserCardBinder(module)
    /**
     * This is fixed at construction. Only a list of more than two teasers that starts collapsed
     * ever gets the toggle button, and this stays the same after later toggles.
     */
    private val collapsible: Boolean = teasers.size > 2 && !expanded
    private val appResources = ContextHolder.getInstance().appResources

    private fun onToggleClicked(view: View) {
        toggleExpanded()

        // The check runs after toggling, so the listener hears only about collapses, not expands.
        if (!expanded && teasers.isNotEmpty()) {
            collapsedListener.onListCollapsed(teasers[0].category)
        }
    }

    fun toggleExpanded() {
        expanded = !expanded
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // With five collapsible teasers, the collapsed list gives 1 + 1 = 2 rows and the expanded
        // list gives 5 + 1 = 6 rows, with the button always in the last row.
        val size = if (expanded) teasers.size else minOf(1, teasers.size)
        return if (collapsible) size + 1 else size
    }

    override fun getItemViewType(position: Int): Int {
        if (collapsible && position == itemCount - 1) {
            return BUTTON_TYPE
        }
        val teaser = teasers[position]
        // A landscape or square image selects the top-image layout. Otherwise a portrait image
        // selects the left-image layout, and no image selects text only.
        if (teaser.landscapeImage == null && teaser.squareImages == null) {
            return if (teaser.portraitImage != null) {
                LEFT_IMAGE_TYPE
            } else {
                TEXT_ONLY_TYPE
            }
        }
        return TOP_IMAGE_TYPE
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is TeaserViewHolder) {
            teaserBinder.bind(teasers[position], holder)
        }
        if (holder is ButtonViewHolder) {
            holder.button.text = if (expanded) {
                appResources.getString(StringIds.show_less)
            } else {
                // The collapsed label takes the total teaser count as its format argument.
                appResources.getString(StringIds.show_all_count, teasers.size)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        lateinit var view: View
        if (viewType == TOP_IMAGE_TYPE) {
            view = LayoutInflater.from(parent.context).inflate(LayoutIds.teaser_top_image, parent, false)
            return TeaserViewHolder(view)
        } else if (viewType == LEFT_IMAGE_TYPE) {
            view = LayoutInflater.from(parent.context).inflate(LayoutIds.teaser_left_image, parent, false)
            return TeaserViewHolder(view)
        } else if (viewType == TEXT_ONLY_TYPE) {
            view = LayoutInflater.from(parent.context).inflate(LayoutIds.teaser_text_only, parent, false)
            return TeaserViewHolder(view)
        } else if (viewType == BUTTON_TYPE) {
            view = LayoutInflater.from(parent.context).inflate(LayoutIds.teaser_expand_collapse_button, parent, false)
            val holder = ButtonViewHolder(view)
            // The click listener is set once when the holder is created rather than on each bind,
            // because it does not depend on the position.
            holder.button.setOnClickListener { onToggleClicked(it) }
            return holder
        }
        return TeaserViewHolder(view)
    }

}
