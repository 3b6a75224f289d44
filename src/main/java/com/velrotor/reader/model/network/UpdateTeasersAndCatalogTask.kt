/*
 * Checks whether a catalog's stored teasers are older than the provisional item's content version
 * and, if so, fetches newer ones through the repository. When a higher teaser version comes back,
 * a fully downloaded catalog is refreshed. Blank pages are replaced first if the spread version
 * moved on, then the catalog is saved and re-downloaded, and the article cache is cleared. The
 * result mask is 2 when teasers changed, else 0.
 */
package com.velrotor.reader.model.network

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.utils.ArticleDataHolder
import com.velrotor.reader.base.utils.Logging

import io.reactivex.Single

/**
 * Task to update teasers and refresh the catalog that contains them.
 */
class UpdateTeasersAndCatalogTask(
        private val provisional: ProvisionalItem,
        private val teaserRepository: TeaserRepository) {

    /**
     * The version checks and the two-second pause run synchronously on the calling thread, and
     * only the repository call and the mapping happen on subscription. Example: stored version 3,
     * content version 5, repository yields 4, so the Single emits 2.
     */
    fun updateTeasers(): Single<Int> {

        var dataMask = 0
        val customer = provisional.customer
        val catalogId = provisional.catalog

        val teaserVersion = database.getTeaserVersion(customer, catalogId)
        // A stored teaser version of 0 skips the update and emits 0.
        if (teaserVersion == 0) {
            return Single.just(dataMask)
        }
        val contentVersion = provisional.contentVersion
        return if (contentVersion != null && contentVersion > teaserVersion) {
            Logging.debug(this@UpdateTeasersAndCatalogTask, "UpdateTeasersTask, catalog=$catalogId")

            try {
                // Short pause before fetching the teasers
                Thread.sleep(2000)
                teaserRepository.updateTeasers(customer, catalogId, teaserVersion).map { newTeaserVersion ->
                    if (newTeaserVersion > teaserVersion) {
                        val catalog = database.getCatalog(customer, catalogId)
                        // Partial catalogs are left alone, and only a full catalog is refreshed.
                        if (catalog != null && catalog.getPartialContent() == AbstractCatalogData.PartialContent.Full) {
                            if (provisional.spreadVersion > catalog.getSpreadVersion()) {
                                removeBlankPages(catalog)
                            }
                            refreshCatalog(catalog)
                        }
                        Logging.debug(this@UpdateTeasersAndCatalogTask, "Teaser data updated from $teaserVersion to $newTeaserVersion")
                        dataMask = dataMask or 2
                    } else {
                        Logging.debug(this@UpdateTeasersAndCatalogTask, "No new teasers, version=$teaserVersion")
                    }
                    dataMask
                }
            } catch (e: Exception) {
                Logging.error(e, UpdateTeasersAndCatalogTask::class.java)
                return Single.error(e)
            }
        } else {
            return Single.just(dataMask)
        }
    }

    /*
     * Checks if the catalog/HD still have blank pages, if so try to fetch the actual pages.
     */
    private fun removeBlankPages(catalog: Catalog) {
        if (catalog.hasBlankPages()) {
            if (catalog.replaceBlankPages()) {
                Logging.debug(this@UpdateTeasersAndCatalogTask, "Some blank pages removed")
            }
        }
    }

    /*
     * Refresh the modified catalog so new teasers are displayed.
     */
    private fun refreshCatalog(catalog: Catalog) {
        database.updateCatalog(catalog)
        val downloadManager = DownloadManager()
        downloadManager.downloadCatalog(catalog)
        // Clear the cached article data so the changes are seen.
        ArticleDataHolder.getInstance().clearCache()
    }

    /**
     * Resolved on first access, so construction does not touch the database.
     */
    private val database by lazy { DatabaseHelper.getInstance() }
}
