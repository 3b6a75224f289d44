/*
 * Turns a flat list of ModuleItem entries into RecyclerView cards. Each item's type picks the
 * layout and holder, and its sIndex points into categories or teasers. onCreateViewHolder chooses
 * the holder class from the type, and onBindViewHolder then dispatches on that class. Each bind
 * builds a new binder from the shared module, provisional issue, category list and teaser list.
 * The adapter never changes items itself; indexOfCategory only reads it to find a category card's
 * position.
 */
package dk.velrotor.mobile_edition

import android.view.LayoutInflater
import android.view.ViewGroup
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import androidx.recyclerview.widget.RecyclerView
import dk.velrotor.mobile_edition.cards.CategoryListViewHolder
import dk.velrotor.mobile_edition.cards.CategorySectionBinder
import dk.velrotor.mobile_edition.cards.CoverCardViewHolder
import dk.velrotor.mobile_edition.cards.CoverImageCardHelper
import dk.velrotor.mobile_edition.cards.ProvisionalBinder
import dk.velrotor.mobile_edition.cards.ProvisionalViewHolder
import dk.velrotor.mobile_edition.cards.TeaserCardBinder
import dk.velrotor.mobile_edition.cards.TeaserViewHolder

/**
 * The mobile edition's list: the top story cover card (or the issue's own card when it has no top story), then a
 * card per category with its teasers, as [items] orders them.
 */
class SectionAdapter(
    private val provisional: ProvisionalKt.ProvisionalItem,
    private val items: MutableList<ModuleItem>,
    private val module: MobileEditionModule,
    private val categories: List<String>,
    private val teasers: List<Teaser>,
    private val collapsedListener: OnListCollapsedListener
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * View type codes 1 to 6. getItemViewType returns ModuleItem.type unchanged, so items must
     * carry these values, and the when in onCreateViewHolder compares against these calls.
     */
    object ViewTypes {
        fun teaserNoImage() = 1
        fun teaserImage() = 2
        /**
         * Portrait and landscape share one holder class and one layout. Because RecyclerView pools
         * holders by view type, the two codes still keep their holders in separate recycle pools.
         */
        fun topStoryPortrait() = 3
        fun topStoryLandscape() = 4
        fun noTopStory() = 5
        fun category() = 6
    }

    /** The list position of the card of [category], or -1. */
    fun indexOfCategory(category: String): Int =
        items.indexOfFirst { it.type == ViewTypes.category() && categories.getOrNull(it.sIndex) == category }

    /**
     * Counts every card, the cover and teasers included. After items is changed from outside, the
     * adapter has to be notified for the list to follow.
     */
    override fun getItemCount() = items.size

    /**
     * For example, an item of type 6 gets a CategoryListViewHolder.
     */
    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The inflater is taken from the parent's context, and each layout is inflated with
        // attachToRoot false, because RecyclerView attaches the row itself.
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ViewTypes.topStoryPortrait(), ViewTypes.topStoryLandscape() ->
                CoverCardViewHolder(inflater.inflate(LayoutIds.cover_card, parent, false))
            ViewTypes.noTopStory() -> ProvisionalViewHolder(inflater.inflate(LayoutIds.provisional_card, parent, false))
            ViewTypes.category() -> CategoryListViewHolder(inflater.inflate(LayoutIds.category_list, parent, false))
            // teaserImage gets the top-image layout. teaserNoImage, and any code outside 2 to 6,
            // reach the else branch and get the text-only layout with the same holder class.
            ViewTypes.teaserImage() -> TeaserViewHolder(inflater.inflate(LayoutIds.teaser_top_image, parent, false))
            else -> TeaserViewHolder(inflater.inflate(LayoutIds.teaser_text_only, parent, false))
        }
    }

    /**
     * Picks the binder by the holder's class. A new binder is made for every bind, so no binder
     * state carries over between rows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // item supplies sIndex and isExpanded to the category and teaser branches; the cover and
        // provisional branches read only provisional.
        val item = items[position]
        // The cover card is bound only when provisional has a top story. The provisional card is
        // told whether it sits at position 0. A teaser whose sIndex falls outside teasers is
        // passed as null rather than throwing.
        when (holder) {
            is CoverCardViewHolder -> provisional.topStory?.let { CoverImageCardHelper(module, provisional).bind(it, holder) }
            is ProvisionalViewHolder -> ProvisionalBinder(module, provisional).bind(holder, position == 0)
            is CategoryListViewHolder -> CategorySectionBinder(holder.itemView.context, module, categories, teasers)
                .bindCategory(item.sIndex, holder, item.isExpanded, collapsedListener)
            is TeaserViewHolder -> TeaserCardBinder(module).bind(teasers.getOrNull(item.sIndex), holder)
        }
    }
}
