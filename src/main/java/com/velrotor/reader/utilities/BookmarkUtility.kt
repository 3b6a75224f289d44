package com.velrotor.reader.utilities

import com.velrotor.reader.base.model.Article
import dk.velrotor.bookmarks.BookmarkSync

/** Bookmarks from the readers: toggles an article's bookmark, synced with the server when [useCloudBookmarks]. */
object BookmarkUtility {

    /** Returns whether the article is bookmarked now; no article changes nothing. */
    @JvmStatic
    fun bookmarkArticle(article: Article?, useCloudBookmarks: Boolean): Boolean =
        article != null && BookmarkSync.toggleBookmark(article, useCloudBookmarks)
}
