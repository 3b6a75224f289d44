/*
 * Opens a catalog the user picked: straight from local files, by resuming or starting a download,
 * after asking about mobile data, or by replacing older catalogs. openCustomerCatalogOrDownload
 * fetches the item and hands it to openProvisionalOrDownload. That method runs on Dispatchers.IO,
 * stores the caller's DialogHelper in a field, and branches on local files, the replace flag, a
 * running download, and then the network type. Once a download starts, the catalog is re-read from
 * the database and shown in the spread or article screen, chosen by articleRefID and
 * searchResultSet. Every dialog method reads the shared dialogHelper field, so it must be set
 * before they run.
 */
package com.velrotor.reader.base.modules.managers

import android.content.Intent
import android.net.ConnectivityManager
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.ProvisionalReplace
import com.velrotor.reader.model.content.search.SearchResultSet
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.mvvm.core.ActionDialogResponse
import com.velrotor.reader.mvvm.core.ActionThreeDialogResponse
import com.velrotor.reader.mvvm.core.DialogHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenCatalogHelper(
    private val appResources: AppResources,
    private val navigator: Navigator,
    private val appPrefs: AppPrefs,
    private val contentApi: ContentApi,
    private val authenticateManager: AuthenticateManager
) {

    /**
     * Set at the start of openProvisionalOrDownload and cleared at its end. When it is null, each
     * dialog call through ?. returns null, the when in the caller falls to its else branch and
     * only logs, so no action is taken.
     */
    private var dialogHelper: DialogHelper? = null
    /**
     * Built on first access by the given initializer object, not when the helper is constructed.
     */
    private val databaseHelper: DatabaseHelper by lazy(OpenCatalogHelperDatabaseHelperProvider)
    private val downloadManager: DownloadManager by lazy(OpenCatalogHelperDownloadManagerFactory)

    /**
     * Reached only when downloading on mobile data has not been allowed permanently. The
     * askToDownloadOnMobileNetwork preference picks between the three-button prompt and a plain
     * notice that the download did not start.
     */
    internal suspend fun askBeforeDownloadOnMobileNetwork(
        provisional: ProvisionalItem,
        page: Int = 0,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        if (appPrefs.askToDownloadOnMobileNetwork) {
            showDownloadOnMobileNetworkDialog(
                provisional,
                page,
                articleRefID,
                searchResultSet,
                publicationTrackingSource
            )
        } else {
            showDownloadOnMobileNetworkNotAllowed()
        }
    }

    private fun checkIfNewVersionIsAvailable(catalog: Catalog, provisional: ProvisionalItem): Boolean {
        // True only when the local version is at least 1 and strictly lower than the offered one.
        // For example, local 2 and offered 3 gives true. Local 0, or equal versions such as 3 and
        // 3, give false.
        val showNewVersionDialog = catalog.spreadVersion in 1 until provisional.spreadVersion
        return showNewVersionDialog
    }

    /**
     * The catalog argument is used only when there is no network, to open whatever is stored
     * locally. showNewVersionAvailableDialog passes null after deleting the local copy, so offline
     * it gets the no-network toast instead of reopening the deleted catalog.
     */
    private suspend fun checkNetworkType(
        provisional: ProvisionalItem,
        catalog: Catalog?,
        page: Int = 0,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        if (NetworksUtility.isNetworkAvailable()) {
            // Any connection type other than ConnectivityManager.TYPE_MOBILE, for example Wi-Fi,
            // goes straight to resume-or-download with no prompt.
            if (NetworksUtility.getConnectionType() == ConnectivityManager.TYPE_MOBILE) {
                handleDownloadOnMobileNetwork(
                    provisional,
                    page,
                    articleRefID,
                    searchResultSet,
                    publicationTrackingSource
                )
            } else {
                resumeOrDownloadCatalog(
                    provisional,
                    page,
                    articleRefID,
                    searchResultSet,
                    publicationTrackingSource
                )
            }
        } else {
            if (catalog != null) {
                openCatalogInSpread(publicationTrackingSource, catalog)
            } else {
                showNoNetworkAvailable()
            }
        }
    }

    /**
     * A failed delete is only logged with the formatted title and nothing is thrown. Callers such
     * as resumeOrDownloadCatalog go on to start a new download either way.
     */
    private fun deleteCatalogTask(catalog: Catalog) {
        if (!downloadManager.deleteDownload(catalog)) {
            val title = appResources.getString(
                R.string.error_deleting_catalog,
                catalog.getFormattedTitle()
            )
            Logging.error(this, title)
        }
    }

    /**
     * A null list does nothing, and entries with no local catalog are skipped. Unlike
     * deleteCatalogTask, the result of deleteDownload is ignored here.
     */
    private fun deleteCatalogsFromReplaceList(list: List<ProvisionalReplace>?) {
        list?.forEach {
            databaseHelper.getCatalog(it.customer, it.catalog)?.also { catalog ->
                downloadManager.deleteDownload(catalog)
            }
        }
    }

    /**
     * Despite its name, this sets the shared dialogHelper field. The write runs on
     * Dispatchers.Main, and the caller suspends until it is done.
     */
    private suspend fun getDialogHelper(dialogHelper: DialogHelper?) {
        withContext(Dispatchers.Main) {
            this@OpenCatalogHelper.dialogHelper = dialogHelper
        }
    }

    /**
     * Called only when every file of the local catalog exists. The new-version prompt needs both
     * the version check and the use_new_version_download_prompt resource flag. Otherwise a null or
     * blank articleRefID opens the spread at the given page, the START_ARTICLE_ACTIVITY sentinel
     * opens the article screen with no reference, and any other value opens that article.
     */
    private suspend fun handleCatalogIsReady(
        catalog: Catalog,
        provisional: ProvisionalItem,
        page: Int = 0,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        val showNewVersionDialog = checkIfNewVersionIsAvailable(catalog, provisional)
        val useNewVersionDialog =
            appResources.getBoolean(R.bool.use_new_version_download_prompt)

        if (showNewVersionDialog && useNewVersionDialog) {
            showNewVersionAvailableDialog(
                catalog,
                provisional,
                page,
                articleRefID,
                searchResultSet = searchResultSet,
                publicationTrackingSource = publicationTrackingSource
            )
        } else if (articleRefID.isNullOrBlank()) {
            startSpreadActivity(
                catalog = catalog,
                provisional = provisional,
                newVisiblePageIndex = page,
                searchResultSet = searchResultSet,
                publicationTrackingSource = publicationTrackingSource
            )
        } else if (articleRefID == START_ARTICLE_ACTIVITY) {
            startArticleActivityNoRefId(catalog, publicationTrackingSource)
        } else {
            startArticleActivity(catalog, articleRefID, publicationTrackingSource)
        }
    }

    internal suspend fun handleDownloadOnMobileNetwork(
        provisional: ProvisionalItem,
        page: Int = 0,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        // This preference is set to true by the "always" button in
        // showDownloadOnMobileNetworkDialog, and after that no prompt is shown.
        if (appPrefs.downloadOnMobileNetwork) {
            startDownload(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
        } else {
            askBeforeDownloadOnMobileNetwork(
                provisional,
                page,
                articleRefID,
                searchResultSet,
                publicationTrackingSource
            )
        }
    }

    /**
     * Counts only the running and pending statuses as downloading. A missing DownloadInfo, or any
     * other status, gives false.
     */
    private fun isDownloading(provisional: ProvisionalItem): Boolean {
        val downloadInfo = downloadManager.getDownloadInfo(provisional.customer, provisional.catalog)
        return if (downloadInfo != null) {
            Logging.debug(this, "Download status is: " + downloadInfo.mStatus)
            when (downloadInfo.mStatus) {
                DownloadInfo.STATUS_RUNNING, DownloadInfo.STATUS_PENDING -> true
                else -> false
            }
        } else {
            false
        }
    }

    /**
     * Public entry point that also serves the offline path and the resume path. Page, provisional
     * and search results are optional extras.
     */
    fun openCatalogInSpread(
        publicationTrackingSource: PublicationTrackingSource,
        catalog: Catalog,
        provisional: ProvisionalItem? = null,
        page: Int = 0,
        searchResultSet: SearchResultSet? = null
    ) {
        // Make sure catalog is fetched from database
        val catalog = databaseHelper.getCatalog(catalog.customer, catalog.catalog)
        // Uses the same extra keys as startSpreadActivity, so both paths feed the spread screen
        // the same way.
        val intent = Intent().apply {
            putExtra("com.velrotor.reader.catalog", catalog)
            provisional?.also { putExtra("com.velrotor.reader.provisional", it) }
            // The page extra is added only for positive values, so page 0 or below sends no page.
            if (page > 0) {
                putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", page)
            }
            searchResultSet?.also { putExtra("com.velrotor.reader.search_result_set", it) }
            putExtra("publication_tracking_source", publicationTrackingSource.source)
        }
        navigator.startSpreadActivity(intent)
    }

    /**
     * Loads a single provisional for the customer and catalog number and opens its first item.
     */
    suspend fun openCustomerCatalogOrDownload(
        customer: String,
        catalog: Int,
        dialogHelper: DialogHelper?,
        page: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null,
        publicationTrackingSource : PublicationTrackingSource
    ) {
        runCatching {
            contentApi.getSingleProvisionalCoroutine(customer, catalog)
        }.onSuccess { provisional ->
            val item = provisional.provisionalItems.first()
            openProvisionalOrDownload(
                publicationTrackingSource, item, dialogHelper, page, articleRefID, searchResultSet
            )
        }.onFailure {
            // Rethrowing the cancellation lets coroutine cancellation propagate. Every other
            // failure is shown as the no-network toast.
            if (it is CancellationException) throw it
            showNoNetworkAvailable()
        }
    }

    /**
     * The branch order matters. A complete local copy wins first. Next comes a pending
     * replacement, even if a partial local copy exists. Then a partial copy whose download is
     * still running opens as is. Only then is the network checked to download or resume.
     */
    suspend fun openProvisionalOrDownload(
        publicationTrackingSource: PublicationTrackingSource,
        provisional: ProvisionalItem,
        dialogHelper: DialogHelper?,
        page: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null
    ) {
        withContext(Dispatchers.IO) {
            // Must run before any branch, because the dialog methods reached below read the field
            // and show nothing while it is null.
            getDialogHelper(dialogHelper)

            val catalog =
                databaseHelper.getCatalog(provisional.customer, provisional.catalog)
            // A catalog row with missing files does not count as ready. It falls through to the
            // later branches.
            if (catalog != null && catalog.checkAllFilesExist()) {
                handleCatalogIsReady(
                    catalog,
                    provisional,
                    page,
                    articleRefID,
                    searchResultSet,
                    publicationTrackingSource
                )
            } else if (provisional.canThisReplaceAnExistingCatalog) {
                showReplaceDialog(
                    provisional,
                    page,
                    articleRefID,
                    searchResultSet = searchResultSet,
                    publicationTrackingSource = publicationTrackingSource
                )
            } else if (catalog != null && isDownloading(provisional)) {
                // The publication is already downloaded and a download is running. Just go to the publication since there is enough content to read.
                if (articleRefID.isNullOrBlank()) {
                    startSpreadActivity(
                        catalog = catalog,
                        provisional = provisional,
                        newVisiblePageIndex = page,
                        searchResultSet = searchResultSet,
                        publicationTrackingSource = publicationTrackingSource
                    )
                } else if (articleRefID == START_ARTICLE_ACTIVITY) {
                    startArticleActivityNoRefId(catalog, publicationTrackingSource)
                } else {
                    startArticleActivity(catalog, articleRefID, publicationTrackingSource)
                }
            } else {
                checkNetworkType(
                    provisional,
                    catalog,
                    page,
                    articleRefID,
                    searchResultSet = searchResultSet,
                    publicationTrackingSource = publicationTrackingSource
                )
            }
            // Clears the helper once the flow returns, so later calls without a new helper show no
            // dialogs.
            getDialogHelper(null)
        }
    }

    /**
     * Opens the first entry in the replace list that has a local catalog, using the same
     * articleRefID routing as elsewhere. Once one is found, the null check makes the remaining
     * entries do nothing. If none is found, nothing opens.
     */
    private fun openFirstCatalogInReplaceList(
        provisional: ProvisionalItem,
        page: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        var catalog: Catalog? = null
        provisional.replaceList?.forEach {
            if (catalog == null) {
                catalog =
                    databaseHelper.getCatalog(it.customer, it.catalog)
                if (catalog != null) {
                    if (articleRefID.isNullOrBlank()) {
                        startSpreadActivity(
                            catalog = catalog!!,
                            provisional = provisional,
                            newVisiblePageIndex = page,
                            searchResultSet = searchResultSet,
                            publicationTrackingSource = publicationTrackingSource
                        )
                    } else if (articleRefID == START_ARTICLE_ACTIVITY) {
                        startArticleActivityNoRefId(catalog!!, publicationTrackingSource)
                    } else {
                        startArticleActivity(
                            catalog!!,
                            articleRefID,
                            publicationTrackingSource
                        )
                    }
                }
            }
        }
    }

    /**
     * With a local catalog, a successful resume opens the spread at page 0, ignoring page and
     * articleRefID. A failed resume deletes the local download and starts over. With no local
     * catalog, a fresh download starts.
     */
    internal suspend fun resumeOrDownloadCatalog(
        provisional: ProvisionalItem,
        page: Int = 0,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        val catalog =
            databaseHelper.getCatalog(provisional.customer, provisional.catalog)

        if (catalog != null) {
            if (tryToResumeDownload(provisional)) openCatalogInSpread(
                publicationTrackingSource,
                catalog,
                provisional,
                0,
                searchResultSet
            ) else {
                deleteCatalogTask(catalog)
                startDownload(
                    provisional,
                    page,
                    articleRefID,
                    searchResultSet,
                    publicationTrackingSource
                )
            }
        } else {
            startDownload(
                provisional,
                page,
                articleRefID,
                searchResultSet,
                publicationTrackingSource
            )
        }
    }

    /**
     * The buttons map to ActionPositive (ok), ActionNeutral (always) and ActionNegative (cancel).
     * Both download choices run their block object on Dispatchers.IO, built from this helper and
     * the same request arguments.
     */
    private suspend fun showDownloadOnMobileNetworkDialog(
        provisional: ProvisionalItem,
        page: Int = 0,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        val response = dialogHelper?.showThreeActionDialog(
            R.string.allow_download_question,
            R.string.warning_download_on_mobile_network,
            R.string.ok,
            R.string.always,
            R.string.cancel
        )
        when (response) {
            ActionThreeDialogResponse.ActionPositive -> {
                withContext(
                    Dispatchers.IO,
                    OpenCatalogHelperDownloadOnceOnMobileNetwork(
                        this@OpenCatalogHelper,
                        provisional,
                        page,
                        articleRefID,
                        searchResultSet,
                        publicationTrackingSource
                    )
                )
            }
            ActionThreeDialogResponse.ActionNegative, ActionThreeDialogResponse.CancelAction -> {
                // Do nothing
            }
            ActionThreeDialogResponse.ActionNeutral -> {
                // Stored before the download block runs, so later requests skip the prompt through
                // handleDownloadOnMobileNetwork.
                appPrefs.downloadOnMobileNetwork = true
                withContext(
                    Dispatchers.IO,
                    OpenCatalogHelperDownloadAlwaysOnMobileNetwork(
                        this@OpenCatalogHelper,
                        provisional,
                        page,
                        articleRefID,
                        searchResultSet,
                        publicationTrackingSource
                    )
                )
            }
            else -> {
                L.d("OpenCatalogHelper", "ActionThreeDialogResponse: $response")
            }
        }
    }

    /**
     * Shows nothing when no dialogHelper is set.
     */
    internal suspend fun showDownloadOnMobileNetworkNotAllowed() {
        dialogHelper?.showDismissibleDialogCoroutine(
            R.string.empty,
            R.string.download_not_start_on_mobile_network
        )
    }

    /**
     * "Download new" clears the new badge, deletes the local copy and goes through the network
     * check. "Keep", or dismissing the dialog, opens the existing local catalog with the usual
     * articleRefID routing.
     */
    private suspend fun showNewVersionAvailableDialog(
        catalog: Catalog,
        provisional: ProvisionalItem,
        page: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        val response = dialogHelper?.showActionDialogCoroutine(
            R.string.new_version_download_prompt_title,
            R.string.new_version_download_prompt_message,
            R.string.download_new,
            R.string.keep
        )
        when (response) {
            ActionDialogResponse.ActionOne -> {
                provisional.showNewBadge = false
                deleteCatalogTask(catalog)
                checkNetworkType(
                    provisional,
                    null,
                    page,
                    articleRefID,
                    searchResultSet,
                    publicationTrackingSource
                )
            }
            ActionDialogResponse.ActionTwo, ActionDialogResponse.CancelAction -> {
                if (articleRefID.isNullOrBlank()) {
                    startSpreadActivity(
                        catalog = catalog,
                        provisional = provisional,
                        newVisiblePageIndex = page,
                        searchResultSet = searchResultSet,
                        publicationTrackingSource = publicationTrackingSource
                    )
                } else if (articleRefID == START_ARTICLE_ACTIVITY) {
                    startArticleActivityNoRefId(catalog, publicationTrackingSource)
                } else {
                    startArticleActivity(catalog, articleRefID, publicationTrackingSource)
                }
            }
            else -> {
                L.d("OpenCatalogHelper", "ActionDialogResponse: $response")
            }
        }
    }

    /**
     * The toast block is switched to Dispatchers.Main, because this is called from IO work.
     */
    internal suspend fun showNoNetworkAvailable() {
        withContext(Dispatchers.Main, OpenCatalogHelperNoNetworkToast())
    }

    /**
     * Uses the same string resources as the new-version prompt. "Download new" starts the
     * replacement. "Keep" or dismissing opens the first older catalog that is stored locally.
     */
    private suspend fun showReplaceDialog(
        provisional: ProvisionalItem,
        page: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        val response = dialogHelper?.showActionDialogCoroutine(
            R.string.new_version_download_prompt_title,
            R.string.new_version_download_prompt_message,
            R.string.download_new,
            R.string.keep
        )
        when (response) {
            ActionDialogResponse.ActionOne -> {
                startReplaceProcess(provisional)
            }
            ActionDialogResponse.ActionTwo, ActionDialogResponse.CancelAction -> {
                openFirstCatalogInReplaceList(
                    provisional,
                    page,
                    articleRefID,
                    searchResultSet = searchResultSet,
                    publicationTrackingSource = publicationTrackingSource
                )
            }
            else -> {
                L.d("OpenCatalogHelper", "ActionDialogResponse: $response")
            }
        }
    }

    private fun startArticleActivity(
        catalog: Catalog,
        articleRefID: String?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        navigator.startDynamicArticleActivity(catalog, articleRefID, publicationTrackingSource)
    }

    private fun startArticleActivityNoRefId(
        catalog: Catalog,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        navigator.startDynamicArticleActivityNoRefId(catalog, publicationTrackingSource)
    }

    /**
     * Authenticates first, then starts the download, then opens the re-read catalog. A search
     * result set takes priority and always opens the spread at page 0, ignoring page and
     * articleRefID. If the re-read catalog is null, nothing opens and no toast is shown.
     */
    internal suspend fun startDownload(
        provisional: ProvisionalItem,
        page: Int = 0,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        try {
            val catalogId = provisional.catalog
            val customerId = provisional.customer
            // A null reference is stored as an empty string, so the authenticate manager always
            // holds a non-null value before authenticateOrOpenLoginScreen runs.
            authenticateManager.articleRefID = articleRefID ?: ""
            authenticateManager.authenticateOrOpenLoginScreen(customer = customerId, catalog = catalogId)

            // initializeDownloadInfo is true, and the catalog row is read again only after this
            // call.
            val success = downloadManager.startDownload(provisional = provisional, lockDownloadStatus = false, initializeDownloadInfo = true)
            if (success) {
                // have to refetch catalog after the download has been started
                val catalog =
                    databaseHelper.getCatalog(provisional.customer, provisional.catalog)
                if (catalog != null) {
                    if (searchResultSet != null) {
                        openCatalogInSpread(
                            publicationTrackingSource = publicationTrackingSource,
                            catalog = catalog,
                            provisional = provisional,
                            page = 0,
                            searchResultSet = searchResultSet
                        )
                    } else if (articleRefID.isNullOrBlank()) {
                        startSpreadActivity(
                            catalog = catalog,
                            provisional = provisional,
                            newVisiblePageIndex = page,
                            searchResultSet = null,
                            publicationTrackingSource = publicationTrackingSource
                        )
                    } else if (articleRefID == START_ARTICLE_ACTIVITY) {
                        startArticleActivityNoRefId(catalog, publicationTrackingSource)
                    } else {
                        startArticleActivity(catalog, articleRefID, publicationTrackingSource)
                    }
                }
            } else {
                withContext(Dispatchers.Main, OpenCatalogHelperDownloadFailedToast())
            }
        } catch (e: Exception) {
            // Cancellation is swallowed here and not rethrown. Authentication failures are only
            // logged. Any other exception is logged and also shows the download-failed toast.
            if (e is CancellationException) {
                // Do nothing it is OK
            } else {
                Logging.debug(this, e.message.toString())
                if (e !is AuthenticationException) withContext(Dispatchers.Main, OpenCatalogHelperDownloadFailedToast())
            }
        }
    }

    /**
     * Starts the new download with deleteOldEntries set. The replaced catalogs' downloads are
     * deleted only if that start succeeds.
     */
    internal suspend fun startReplaceProcess(provisional: ProvisionalItem) {
        withContext(Dispatchers.IO) {

            val success = downloadManager.startDownload(
                provisional = provisional,
                lockDownloadStatus = false,
                initializeDownloadInfo = true,
                deleteOldEntries = true
            )
            if (success) {
                deleteCatalogsFromReplaceList(provisional.replaceList)
            }
            // Cleared even when the download fails to start, so the next openProvisionalOrDownload
            // for this item will not show the replace dialog again.
            provisional.canThisReplaceAnExistingCatalog = false
        }
    }

    /**
     * Same extras as openCatalogInSpread, but it uses the given catalog as is, with no database
     * re-read, and the provisional is required.
     */
    private fun startSpreadActivity(
        catalog: Catalog,
        provisional: ProvisionalItem,
        newVisiblePageIndex: Int = 0,
        searchResultSet: SearchResultSet? = null,
        publicationTrackingSource: PublicationTrackingSource
    ) {
        val intent = Intent().apply {
            putExtra("com.velrotor.reader.catalog", catalog)
            putExtra("com.velrotor.reader.provisional", provisional)
            if (newVisiblePageIndex > 0) {
                putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", newVisiblePageIndex)
            }
            searchResultSet?.also { putExtra("com.velrotor.reader.search_result_set", it) }
            putExtra("publication_tracking_source", publicationTrackingSource.source)
        }
        navigator.startSpreadActivity(intent)
    }

    private fun tryToResumeDownload(provisional: ProvisionalItem): Boolean {
        val downloadInfo =
            downloadManager.getDownloadInfo(
            provisional.customer,
            provisional.catalog
        )

        // Short-circuits in order. No DownloadInfo gives false without calling resume. A status
        // equal to 200 also gives false. Otherwise the result of resumeDownload decides.
        return downloadInfo != null && downloadInfo.mStatus != 200 && downloadManager.resumeDownload(
            provisional
        )
    }

    companion object {
        private const val DOWNLOAD_CATALOG_FAILED = "Download failed"
        /**
         * Sentinel compared with articleRefID. Passing it opens the article screen without a
         * reference ID instead of a specific article.
         */
        const val START_ARTICLE_ACTIVITY = "startArticleActivity"
    }
}
