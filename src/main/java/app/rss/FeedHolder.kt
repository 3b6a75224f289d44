/*
 * Holds one process-wide list of FullRSS feed items behind a lock. replaceItems swaps the whole
 * content, clearItems empties it, and getItems hands back a copy. Every access uses the same lock,
 * so a reader never sees a half-replaced list.
 */
package app.rss

import android.util.Log

import com.velrotor.reader.base.model.FullRSS

class FeedHolder {

    companion object {

        @Volatile
        private var feedItems: MutableList<FullRSS> = mutableListOf()

        private val lock = Any()

        // Replace content items
        fun replaceItems(elements: List<FullRSS>) {
            synchronized(lock) {
                // Clearing before adding makes this a full swap that keeps duplicates, and an
                // empty input leaves the list empty.
                feedItems.clear()
                feedItems.addAll(elements)
                Log.d("WORKER_RSS_FEED", "HolderResult new items where added")
            }
        }

        fun clearItems() {
            synchronized(lock) {
                Log.d("WORKER_RSS_FEED", "HolderResult clean all items for detached")
                feedItems.clear()
            }
        }

        // Get all items
        fun getItems(): List<FullRSS> {
            synchronized(lock) {
                if (feedItems.isNotEmpty()) {
                    Log.d("WORKER_RSS_FEED", "HolderResult get all items. Size ${feedItems.size}")
                }
                // Returns a copy, so callers can iterate while another thread replaces the items.
                return feedItems.toList()
            }
        }
    }
}
