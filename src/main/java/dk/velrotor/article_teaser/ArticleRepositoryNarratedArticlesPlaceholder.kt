/*
 * A suspending function object from a CoroutineScope to an Observable of narrated article lists,
 * built from an optional audio repository, a customer and a catalog. Every call throws
 * NullPointerException instead of returning.
 */
package dk.velrotor.article_teaser

import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.model.NarratedArticle
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope

internal class ArticleRepositoryNarratedArticlesPlaceholder(
    private val repository: AudioRepository?,
    private val customer: String,
    private val catalog: Int
) : suspend (CoroutineScope) -> Observable<List<NarratedArticle>> {
    override suspend fun invoke(scope: CoroutineScope): Observable<List<NarratedArticle>> {
        throw NullPointerException()
    }
}
