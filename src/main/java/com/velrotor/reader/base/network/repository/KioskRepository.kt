package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.TitleItem
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.utils.UserConfig
import io.reactivex.Single

/**
 * Provisionals (the issues the server announces) of titles ("customer/title") from the content server. Each answer
 * is checked against the issues already stored: an item whose stored issue has an older version may replace it.
 */
class KioskRepository(
    private val contentApi: ContentApi,
    private val databaseHelper: DatabaseHelper,
    private val teaserRepository: TeaserRepository,
    private val appResources: AppResources
) {

    /** Up to [maxNumber] issues of the titles published on or before [date] (yyyy-MM-dd, "today", "tomorrow"), newest first. */
    suspend fun getProvisionalsCoroutine(titles: Array<String>, date: String = TOMORROW, maxNumber: Int = DEFAULT_LIMIT): ProvisionalKt =
        markReplacements(contentApi.getProvisionalsCoroutine(titles.joinToString(","), date, maxNumber))

    suspend fun getSingleProvisionalCoroutine(customer: String, catalog: Int): ProvisionalKt =
        markReplacements(contentApi.getSingleProvisionalCoroutine(customer, catalog))

    /** Issues of the titles related by tags to the [payloads] issues ("customer:catalog"), the payloads left out. */
    suspend fun getRelatedCoroutine(
        titles: Array<String>, payloads: Array<String>, tags: String, matchTags: String, tagsCombinationMode: String,
        limit: Int, dates: String
    ): ProvisionalKt = markReplacements(
        contentApi.getRelatedCoroutine(
            titles.joinToString(","), payloads.joinToString(","), tags, matchTags, tagsCombinationMode, limit, dates
        )
    )

    /** Puts the first issue's leading teaser (lowest priority number) on it as its top story. */
    suspend fun attachTopStoryCoroutine(provisionals: ProvisionalKt) {
        val first = provisionals.provisionalItems.firstOrNull() ?: return
        first.topStory = teaserRepository.getTeasersCoroutine(first.customer, first.catalog).minByOrNull { it.priority }
    }

    fun getProvisionals(
        titles: Array<String> = UserConfig.getTitlesFromFirstKiosk(), date: String = TOMORROW, limit: Int = DEFAULT_LIMIT
    ): Single<ProvisionalKt> = contentApi.getProvisionals(titles.joinToString(","), date, limit).map { markReplacements(it) }

    /** The newest issue of the first kiosk's titles. */
    fun getProvisional(): Single<ProvisionalKt> = getProvisionals(limit = 1)

    /** Up to [limit] issues within [days] days before or after [date] ([direction] is an ApiDateDirections value), the date itself left out. */
    fun getProvisionalsInDirection(titles: Array<String>, date: String, days: Int, direction: String, limit: Int): Single<ProvisionalKt> =
        contentApi.getProvisionals(titles.joinToString(","), date, limit, days, direction).map { markReplacements(it) }

    fun getRelatedProvisionals(
        titles: Array<String>, payloads: Array<String>, tags: String, matchTags: String, tagsMode: String, limit: Int
    ): Single<ProvisionalKt> = contentApi.getRelatedProvisionals(
        titles.joinToString(","), payloads.joinToString(","), tags, matchTags, tagsMode, limit
    ).map { markReplacements(it) }

    fun getDemoProvisional(title: String): Single<ProvisionalKt> = contentApi.getDemoProvisional(title).map { markReplacements(it) }

    /** Each title of [titles] with its newest issue, marked as a title's (its card opens the title's issues). */
    fun getTitles(titles: List<String>): Single<TitleItem.Titles> = Single.fromCallable {
        TitleItem.Titles(titles.map { title ->
            TitleItem(title, getProvisionals(arrayOf(title), TOMORROW, 1).blockingGet().provisionalItems.firstOrNull()?.apply { isFromTitles = true })
        })
    }

    private fun markReplacements(provisionals: ProvisionalKt): ProvisionalKt {
        for (item in provisionals.provisionalItems) {
            val stored = databaseHelper.getCatalog(item.customer, item.catalog) ?: continue
            item.canThisReplaceAnExistingCatalog = item.spreadVersion > stored.spreadVersion
        }
        return provisionals
    }

    companion object {
        const val TOMORROW = "tomorrow"
        const val DEFAULT_LIMIT = 14
    }
}
