/*
 * Runs as a WorkManager job that fetches live feed items for the URL given in its input data and
 * stores them in FeedHolder. The fetch runs blocking on the IO dispatcher, and runCatching turns
 * any exception into a failed result.
 */
package dk.velrotor.live_feed.job

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import dk.velrotor.live_feed.LiveFeedRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.rss.FeedHolder

class LiveFeedWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        Log.d("WORKER_RSS_FEED", "Worker start on doWork from LiveFeedWorker")

        val rssResult = runBlocking(Dispatchers.IO) {
            // The cast throws when the key is absent, and because it sits outside runCatching,
            // that exception leaves doWork instead of becoming a failure result.
            val articleURL = inputData.getString("URL_LIVE_FEED_SELECTED") as String
            runCatching {
                val rssRepo = LiveFeedRepository()
                rssRepo.getLiveFeedItems(articleURL)
            }
        }
        if (rssResult.isSuccess) {
            val feedItems = rssResult.getOrThrow()
            // The whole fetched list replaces what FeedHolder held before.
            FeedHolder.replaceItems(feedItems)
            Log.d("WORKER_RSS_FEED", "Result successfully fetched from LiveFeedWorker")
            Result.success()
        }
        if (rssResult.exceptionOrNull() != null) {
            Result.failure()
            Log.d("WORKER_RSS_FEED", "Result failed to be fetched from LiveFeedWorker")
        }
        // Only this value reaches WorkManager: success after a successful fetch, failure
        // otherwise, and a retry is never requested.
        return if (rssResult.isSuccess) {
            Result.success()
        } else {
            Result.failure()
        }
    }
}
