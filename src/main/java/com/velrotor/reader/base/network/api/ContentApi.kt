/*
 * Every endpoint comes either as a suspend function returning the parsed model or as a function
 * returning an RxJava Single. Paths are relative to the Retrofit base URL, and a null @Query
 * argument leaves that parameter out of the URL.
 */
package com.velrotor.reader.base.network.api

import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.ArchiveSearchResult
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The content server: provisionals (announced issues) of titles ("customer/title", comma separated) around a date
 * (yyyy-MM-dd, "today" or "tomorrow"), related and demo issues, teasers, archive search and archive teasers.
 */
interface ContentApi {

    /**
     * days and direction default to null, so a call passing only titles, date and limit sends just
     * those three parameters.
     */
    @GET("api/provisionals")
    suspend fun getProvisionalsCoroutine(
        @Query("titles") titles: String,
        @Query("date") date: String?,
        @Query("limit") limit: Int?,
        @Query("days") days: Int? = null,
        @Query("direction") direction: String? = null
    ): ProvisionalKt

    /**
     * Same request as getProvisionalsCoroutine, delivered as a Single.
     */
    @GET("api/provisionals")
    fun getProvisionals(
        @Query("titles") titles: String,
        @Query("date") date: String?,
        @Query("limit") limit: Int?,
        @Query("days") days: Int? = null,
        @Query("direction") direction: String? = null
    ): Single<ProvisionalKt>

    /**
     * customer and catalog become path segments; for example, customer "abc" and catalog 12 give
     * api/provisionals/abc/12.
     */
    @GET("api/provisionals/{customer}/{catalog}")
    suspend fun getSingleProvisionalCoroutine(@Path("customer") customer: String, @Path("catalog") catalog: Int): ProvisionalKt

    /**
     * Unlike getRelatedProvisionals, this form also sends dates.
     */
    @GET("api/related")
    suspend fun getRelatedCoroutine(
        @Query("titles") titles: String,
        @Query("payloads") payloads: String,
        @Query("tags") tags: String,
        @Query("match_tags") matchTags: String,
        @Query("tags_mode") tagsMode: String,
        @Query("limit") limit: Int,
        @Query("dates") dates: String
    ): ProvisionalKt

    @GET("api/related")
    fun getRelatedProvisionals(
        @Query("titles") titles: String,
        @Query("payloads") payloads: String,
        @Query("tags") tags: String,
        @Query("match_tags") matchTags: String,
        @Query("tags_mode") tagsMode: String,
        @Query("limit") limit: Int
    ): Single<ProvisionalKt>

    @GET("api/demo")
    fun getDemoProvisional(@Query("title") title: String): Single<ProvisionalKt>

    @GET("api/teasers/{customer}/{catalog}")
    suspend fun getTeasersCoroutine(@Path("customer") customer: String, @Path("catalog") catalog: Int): TeasersResponse

    @GET("api/teasers/{customer}/{catalog}")
    fun getTeasers(@Path("customer") customer: String, @Path("catalog") catalog: Int): Single<TeasersResponse>

    @GET
    suspend fun getArchiveSearchResult(@Url url: String): ArchiveSearchResult

    /**
     * years and deviation_days are sent as strings, as the caller formats them.
     */
    @GET("api/archive_teaser")
    suspend fun getArchiveTeaserCoroutine(
        @Query("platform") platform: String,
        @Query("titles") titles: String,
        @Query("years") years: String,
        @Query("deviation_days") deviationDays: String
    ): ArchiveTeaserJson
}
