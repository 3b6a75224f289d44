/*
 * Gives the UI bookmarked articles as a Flow and turns HTML article text into plain text. When
 * collected, getBookmarksFromDb asks the repository, sorts the result with
 * PublishedPageRefComparator and emits one list. A failing query emits nothing.
 */
package dk.velrotor.bookmarks

import android.app.Application
import android.os.Build
import android.text.Html
import androidx.lifecycle.AndroidViewModel
import com.velrotor.reader.base.model.Article
import java.util.Collections
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BookmarksViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = BookmarksRepository()

    suspend fun getBookmarksFromDb(): Flow<List<Article>> = flow {
        runCatching { repository.getBookmarkArticlesFromDb() }
            .onSuccess { articles ->
                Collections.sort(articles, Article.PublishedPageRefComparator())
                // The list is sorted in place before being emitted.
                emit(articles)
            }
    }

    companion object HtmlHelper {
        fun toPlainText(htmlRaw: String): String {
            // API 24 and later take the overload with a mode flag; older versions fall back to the
            // deprecated one.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(htmlRaw, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(htmlRaw).toString()
            }
        }
    }
}
