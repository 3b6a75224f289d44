/*
 * Loads bookmarked articles from the database helper, running the query on the IO dispatcher so
 * callers can suspend from the main thread.
 */
package dk.velrotor.bookmarks

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmarksRepository() {

    suspend fun getBookmarkArticlesFromDb(): List<Article> =
        withContext(Dispatchers.IO) {
            DatabaseHelper.getDatabaseHelper().getBookmarkedArticles()
        }
}
