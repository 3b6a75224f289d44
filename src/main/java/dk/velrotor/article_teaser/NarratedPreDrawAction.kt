package dk.velrotor.article_teaser

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** Before a narrated teaser card is drawn, gives its subtitle as many lines as fit below the headline. */
internal class NarratedPreDrawAction(
    private val contentLayout: LinearLayout,
    private val holder: ArticleTeaserAdapter.NarratedViewHolder
) : (View) -> Unit {
    override fun invoke(view: View) {
        fitSubtitle(contentLayout, holder.subtitleView)
    }
}

internal fun fitSubtitle(contentLayout: LinearLayout, subtitle: TextView) {
    val lineHeight = subtitle.lineHeight
    if (lineHeight <= 0) return
    val free = contentLayout.height - contentLayout.paddingBottom - subtitle.top
    subtitle.maxLines = maxOf(1, free / lineHeight)
    subtitle.ellipsize = TextUtils.TruncateAt.END
}
