package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.utils.Logging
import io.reactivex.Single

/** Teasers (article previews) of an issue from the content server. */
class TeaserRepository(
    private val contentApi: ContentApi,
    private val appResources: AppResources,
    private val databaseHelper: DatabaseHelper
) {
    suspend fun getTeasersCoroutine(id: String, catalog: Int): List<Teaser> =
        contentApi.getTeasersCoroutine(id, catalog).teasers ?: emptyList()

    fun getTeasers(customer: String, catalog: Int): Single<List<Teaser>> =
        contentApi.getTeasers(customer, catalog).map { it.teasers ?: emptyList() }

    /** The server's teaser version of the issue; the caller refreshes the issue when it is newer than [teaserVersion]. */
    fun updateTeasers(customer: String, catalogId: Int, teaserVersion: Int): Single<Int> =
        contentApi.getTeasers(customer, catalogId).map {
            Logging.debug(this, "Teasers of $customer/$catalogId: version ${it.teaserVersion}, stored $teaserVersion")
            it.teaserVersion
        }
}

/** The teasers of one category, in their order. */
fun getTeasersByCategory(teasers: List<Teaser>, category: String?): List<Teaser> =
    teasers.filter { it.category == category }

fun filterByCategory(teasers: List<Teaser>, category: String?): List<Teaser> = getTeasersByCategory(teasers, category)

/** The categories of the teasers, each once, in the order they first appear. */
fun List<Teaser>.getCategories(): List<String> = mapNotNull { it.category }.distinct()
