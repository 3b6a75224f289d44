/*
 * A suspending action that shows the module's loading state, waits while the catalog helper opens
 * or downloads the holder's publication, then dismisses the loading state.
 */
package dk.velrotor.article_teaser

import com.velrotor.reader.base.tracking.PublicationTrackingSource
import kotlinx.coroutines.CoroutineScope

internal class ArticleTeaserModuleOpenNarratedPublication(
    private val module: ArticleTeaserModule,
    private val holder: TeaserViewHolder
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        module.displayLoading()
        // holder.item and module.dialogHelper must be non-null here. dismissLoading runs only if
        // this call returns normally.
        module.openCatalogHelper.openProvisionalOrDownload(
            PublicationTrackingSource.ArticleTeaser,
            holder.item!!,
            module.dialogHelper!!,
            0,
            "startArticleActivity"
        )
        module.dismissLoading()
    }
}
