/*
 * Opens a catalog or starts its download from a BaseActivity, allowing only one such job at a time
 * through the companion's shared currentJob. openOrStartDownloadTask launches
 * OpenOrStartDownloadTaskOpenOrDownloadJob in the activity's lifecycleScope with
 * launchWhenStarted, so the work waits whenever the activity is below STARTED and is cancelled
 * when the activity is destroyed. The helpers send an existing catalog to a reader screen,
 * re-authenticate and retry, and start or resume downloads, reporting 1, -1 or -3 instead of
 * throwing. The UI-facing paths clear the activity's spinner on the main dispatcher.
 */
package com.velrotor.reader

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.android.SystemUtil
import com.velrotor.reader.ui.ArticlesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class OpenOrStartDownloadTask {
    companion object {
        // Job of the running open/download; no new one is started while it is active
        private var currentJob: Job? = null
        fun getCurrentJob(): Job? {
            return currentJob
        }

        fun setCurrentJob(job: Job?) {
            currentJob = job
        }

        fun openOrStartDownloadTask(
            baseActivity: BaseActivity,
            provisional: ProvisionalItem,
            articleRef: String?,
            archive: Boolean,
            requestId: Int,
            autoStartIfNotDownloading: Boolean
        ) {
            // A job that has finished or been cancelled no longer blocks, so the next call
            // replaces it; only an active job makes this call return without doing anything.
            val j = getCurrentJob()
            if (j != null && j.isActive) {
                return
            } else {
                // The Job is stored at once, because launchWhenStarted returns immediately and
                // holds back its body until the lifecycle reaches STARTED.
                setCurrentJob(
                    baseActivity.lifecycleScope.launchWhenStarted(
                        OpenOrStartDownloadTaskOpenOrDownloadJob(
                            provisional,
                            baseActivity,
                            articleRef,
                            autoStartIfNotDownloading,
                            archive,
                            requestId
                        )
                    )
                )
            }
        }

        /**
         * When isValid is false the failure is reported at once with no retry. Otherwise
         * authentication is redone and, if it succeeds, openOrStartDownload is called again with
         * its last argument false. Any exception goes to onAuthenticationFailed, with the
         * exception's message only for AuthenticationException, and then the spinner is cleared.
         */
        suspend fun handleAuthFail(
            isValid: Boolean,
            baseActivity: BaseActivity,
            provisional: ProvisionalItem,
            requestId: Int,
            articleRef: String?,
            archive: Boolean
        ) {
            if (!isValid) {
                baseActivity.onAuthenticationFailed(provisional, requestId, articleRef, "")
            } else {
                try {
                    baseActivity.authenticateManager.authenticate(
                        provisional.customer,
                        provisional.catalog,
                        "",
                        isValid
                    )
                    baseActivity.openOrStartDownload(provisional, articleRef, archive, requestId, false)
                } catch (e: Exception) {
                    var message: String? = ""
                    if (e is AuthenticationException) {
                        message = e.message
                    }
                    baseActivity.onAuthenticationFailed(provisional, requestId, articleRef, message)
                    coroutineSetSpinner(baseActivity)
                }
            }
        }

        /**
         * If no catalog is stored for the customer and catalog pair, nothing opens and only the
         * spinner is cleared. A null articleRef opens SpreadActivity, a non-empty one opens the
         * article activity at that ref, and an empty one opens the ArticlesActivity list.
         */
        suspend fun openCatalog(
            db: DatabaseHelper,
            pi: ProvisionalItem,
            articleRef: String?,
            baseActivity: BaseActivity,
            reorderArticleToFront: Boolean,
            requestId: Int
        ) {
            val c = db.getCatalog(pi.customer, pi.catalog)
            if (c != null) {
                if (articleRef != null) {
                    if (articleRef.isNotEmpty()) {
                        Logging.debug(
                            this,
                            "Opening article from " + c + " with ref " + articleRef
                        )
                        val intent = Intent().setClassName(
                            baseActivity,
                            Navigator.ARTICLE_ACTIVITY
                        )
                        // REORDER_TO_FRONT brings an existing article activity forward instead of
                        // stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        intent.putExtra("extra_customer", c.customer)
                        intent.putExtra("extra_catalog_id", c.catalogId)
                        intent.putExtra("extra_type", 1)
                        intent.putExtra("extra_article_ref", articleRef)
                        intent.putExtra("extra_reorder_article_to_front", reorderArticleToFront)
                        intent.putExtra("tracking_source", "Frontpage")
                        // Both article branches report back to baseActivity's onActivityResult
                        // under request code 1002.
                        baseActivity.startActivityForResult(intent, 1002)
                    } else {
                        val intent = Intent(baseActivity, ArticlesActivity::class.java)
                        intent.putExtra("extra_customer", c.customer)
                        intent.putExtra("extra_catalog_id", c.catalogId)
                        baseActivity.startActivityForResult(intent, 1002)
                    }
                } else {
                    SpreadActivity.startForResult(
                        baseActivity,
                        c,
                        pi,
                        requestId,
                        1003
                    )
                    // SystemUtil decides whether the launching activity closes after
                    // SpreadActivity starts; the spinner reset below still runs either way.
                    if (SystemUtil.shouldFinishActivity()) {
                        baseActivity.finish()
                    }
                }
            }
            coroutineSetSpinner(baseActivity)
        }

        /**
         * Switches to Dispatchers.Main because setSpinner updates views and callers may be
         * suspended on any dispatcher.
         */
        suspend fun coroutineSetSpinner(baseActivity: BaseActivity) {
            withContext(Dispatchers.Main) {
                baseActivity.setSpinner(false)
            }
        }

        // Returns 1 on success, -3 if the download can't be resumed or started, -1 if authentication failed
        suspend fun resumeDownload(pi: ProvisionalItem, isArchive: Boolean, authenticateManager: AuthenticateManager): Int {
            // If there is no download record, or its status is 200, there is nothing to resume, so
            // a new download starts with autoStartIfNotDownloading true; any other status goes to
            // DownloadManager.resume. Example: status 200 leads to startDownload, which can still
            // return -1 if authentication throws.
            val dm = DownloadManager()
            val info = dm.getDownloadInfo(pi.customer, pi.catalog)
            if (info == null || info.status == 200) {
                return startDownload(pi, true, isArchive, authenticateManager)
            } else if (dm.resume(pi)) {
                return 1
            } else {
                return -3
            }
        }

        // Returns 1 on success, -3 if the download can't be started, -1 if authentication failed
        suspend fun startDownload(pi: ProvisionalItem, autoStartIfNotDownloading: Boolean, isArchive: Boolean, authenticateManager: AuthenticateManager): Int {
            var answer: Int
            val dm = DownloadManager()
            var retryLine: String
            // Archive requests pass the initial retryLine value, while other requests add
            // forcenew=true to the authenticate call.
            if (isArchive) {
                retryLine = ""
            } else {
                retryLine = "&forcenew=true"
            }
            // Authentication must succeed before DownloadManager.download runs; any exception ends
            // the call with -1, and no download is attempted.
            try {
                authenticateManager.authenticate(pi.customer, pi.catalog, retryLine)
            } catch (e: Exception) {
                return -1
            }
            answer = if (dm.download(pi, false, autoStartIfNotDownloading)) {
                1
            } else {
                -3
            }
            return answer
        }
    }

}
