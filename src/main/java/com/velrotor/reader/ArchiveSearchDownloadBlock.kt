/*
 * Decides how to open an archive search hit. On the IO dispatcher it looks up the stored catalog,
 * then chooses to start a download, resume a download or do neither, each path giving an Int
 * result code. A result of -1 sends the user to login/buy and then hides progress on the main
 * thread, while 0 or 1 opens the catalog.
 */
package com.velrotor.reader

import android.content.Intent
import android.os.Parcelable
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.model.content.search.SearchResultSet
import com.velrotor.reader.ui.LoginBuyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens the catalog of an archive search result, starting or resuming its download first
 * when needed, or sends the user to login/buy when the catalog is not available.
 */
internal class ArchiveSearchDownloadBlock(
        private val provisional: ProvisionalItem,
        private val activity: ArchiveSearchActivity,
        private val articleRef: String,
        private val startingPage: Int,
        private val searchResultSet: SearchResultSet
) {

    /**
     * Must be called from a coroutine. All work runs on Dispatchers.IO, including openCatalog,
     * except the progress hiding.
     */
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val result: Int
            val db = DatabaseHelper.getDatabaseHelper()
            val data = db.getCatalog(
                    provisional.customer,
                    provisional.catalog)
            // null means no catalog is stored for this customer and catalog pair, so a fresh
            // download is started instead of resumed.
            if (data == null) {
                result = OpenOrStartDownloadArchiveSearchTask.startDownload(provisional,
                        activity.authenticateManager)
            } else {
                // When the article is already stored, no download is needed, so 0 leads straight
                // to opening.
                if (db.containsArticle(data, articleRef)) {
                    result = 0
                } else {
                    result = OpenOrStartDownloadArchiveSearchTask.resumeDownload(
                            provisional,
                            activity.authenticateManager)
                }
            }
            // Any code other than -1, 0 or 1 falls to the empty branch, so nothing happens.
            when (result) {
                -1 -> {
                    val intent = Intent(activity, LoginBuyActivity::class.java)
                    // The extras hand the item, start page, result set and article ref to the
                    // login/buy screen.
                    intent.putExtra("loginbuy.provisional_key",
                            provisional as Parcelable)
                    intent.putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", startingPage)
                    intent.putExtra("com.velrotor.reader.search_result_set", searchResultSet)
                    intent.putExtra("refid", articleRef)
                    // Request code 9001 identifies this result when it returns to the activity.
                    activity.startActivityForResult(intent, 9001)
                    // The progress view is changed on Main because Android views must be touched
                    // on the UI thread.
                    withContext(Dispatchers.Main) {
                        loginBuyFollowUp(provisional, activity, articleRef, startingPage, searchResultSet)
                    }
                }
                0, 1 -> {
                    // The catalog is available or its download was started or resumed, so open it.
                    OpenOrStartDownloadArchiveSearchTask.openCatalog(db,
                            provisional,
                            articleRef,
                            activity,
                            startingPage,
                            searchResultSet)
                }
                else -> {
                }
            }
        }
    }

    /** Login/buy now covers the search; its result reopens the item, so the progress goes. */
    private fun loginBuyFollowUp(provisional: ProvisionalItem, activity: ArchiveSearchActivity, articleRef: String,
                                 startingPage: Int, searchResultSet: SearchResultSet) {
        activity.setProgressVisible(false)
    }
}
