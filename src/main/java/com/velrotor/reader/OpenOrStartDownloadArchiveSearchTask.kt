/*
 * Opens an archive search hit, either as a single article or as a catalog spread at a given page,
 * and downloads the catalog first when the local database lacks it. The entry call launches a
 * coroutine in the activity's lifecycle scope and looks up the catalog on the IO dispatcher. If
 * the catalog is found, it is opened directly; otherwise resumeDownload either resumes an
 * unfinished download or authenticates and starts a new one. Download helpers report integer
 * codes: 1 means started or resumed, -1 means authentication failed, and -3 means start or resume
 * failed. A single shared job lets only one request run at a time.
 */
package com.velrotor.reader

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.model.content.search.SearchResultSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class OpenOrStartDownloadArchiveSearchTask {
    companion object {
        /**
         * This field belongs to the companion, so it is shared by every call and the guard below
         * spans all activities, not just one.
         */
        private var job: Job? = null

        fun openOrStartDownloadArchiveSearch(activity: ArchiveSearchActivity, provisional: ProvisionalItem, articleRef: String?, pageRef: Int, searchResultSet: SearchResultSet) {
            val theJob = job
            // A second request while the previous job is still active is dropped, not queued; a
            // finished or cancelled job lets a new one start.
            if(theJob?.isActive == true){
                // Already processing an item, ignore
                return
            }

            // launchWhenStarted holds the work until the activity is at least started, and the
            // lifecycle scope cancels it when the activity is destroyed.
            job = activity.lifecycleScope.launchWhenStarted {
                withContext(Dispatchers.IO) {
                    val databaseHelper = DatabaseHelper()
                    val catalog = databaseHelper.findCatalog(provisional.customer, provisional.catalog)

                    if (catalog == null) {
                        // Not locally found so download
                        val authenticateManager = activity.authenticateManager

                        // Only code 1 goes on to openCatalog; both -1 and -3 fall to the else
                        // branch, which just hides the progress indicator.
                        when (resumeDownload(provisional, authenticateManager)) {
                            1 -> {
                                // Download started...
                                openCatalog(databaseHelper, provisional, articleRef, activity, pageRef, searchResultSet)
                            }
                            else -> {
                                // Authentication error or download failed
                                withContext(Dispatchers.Main) { activity.setProgressVisible(false) }
                            }
                        }
                    } else {
                        // Already downloaded
                        openCatalog(databaseHelper, provisional, articleRef, activity, pageRef, searchResultSet)
                    }
                }
            }
        }

        // Authenticate and start download
        internal suspend fun startDownload(item: ProvisionalItem, authenticateManager: AuthenticateManager): Int {
            val downloadManager = DownloadManager()
            try {
                // Any exception thrown by authentication becomes -1, so no download is attempted
                // for that item.
                authenticateManager.authenticate(item.customer, item.catalog)
            } catch (e: Exception) {
                // Authentication failed
                return -1
            }

            return if (!downloadManager.startDownload(item, false, true)) {
                // Download failed
                -3
            } else 1 // Download started
        }

        // Resume download
        internal suspend fun resumeDownload(item: ProvisionalItem, authenticateManager: AuthenticateManager): Int {
            val downloadManager = DownloadManager()

            return with(downloadManager) {
                // Are we currently downloading the item
                val downloadInfo = getDownloadInfo(item.customer, item.catalog)
                // A missing record, or a record with status 200, falls through to a fresh start.
                // Any other status counts as an unfinished download; for example, status 0 leads
                // to resume(item), which returns 1 or -3.
                if (downloadInfo != null && downloadInfo.status != 200) {
                    // Download still in progress
                    return if (!resume(item)) {
                        -3 // Can't resume
                    } else 1 // Download resumed
                }
                startDownload(item, authenticateManager)
            }
        }

        internal suspend fun openCatalog(databaseHelper: DatabaseHelper, item: ProvisionalItem, articleRef: String?, activity: BaseActivity, pageRef: Int, searchResultSet: SearchResultSet) {
            // If the catalog is still not in the database, for example just after a download was
            // started, nothing opens and only the progress indicator is hidden.
            databaseHelper.findCatalog(item.customer, item.catalog)?.let {
                // A non-null articleRef takes priority; in that case pageRef and searchResultSet
                // are not used.
                if (articleRef != null) {
                    // Article from archive, open new activity for that article
                    val articleIntent = Intent().setClassName(activity, Navigator.ARTICLE_ACTIVITY).apply {
                        putExtra("extra_customer", item.customer)
                        putExtra("extra_catalog_id", item.catalog)
                        putExtra("extra_type", 1)
                        putExtra("extra_article_ref", articleRef)
                        putExtra("tagging_source", "Archive search")
                    }

                    activity.startActivity(articleIntent)
                } else {
                    // Open the catalog spread
                    SpreadActivity.openSpread(activity, it, pageRef, searchResultSet)
                }

                withContext(Dispatchers.Main) { activity.setProgressVisible(false) }
            }
            // Hide progress in any case
            withContext(Dispatchers.Main) { activity.setProgressVisible(false) }
        }

    }
}
