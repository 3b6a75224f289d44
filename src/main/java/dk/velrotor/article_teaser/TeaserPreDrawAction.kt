package dk.velrotor.article_teaser

import android.view.View
import android.widget.LinearLayout

/** Before a plain teaser card is drawn, gives its subtitle as many lines as fit below the headline. */
internal class TeaserPreDrawAction(
    private val contentLayout: LinearLayout,
    private val holder: ArticleTeaserAdapter.TeaserViewHolder
) : (View) -> Unit {
    override fun invoke(view: View) {
        fitSubtitle(contentLayout, holder.subtitleView)
    }
}
