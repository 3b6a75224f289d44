package com.velrotor.reader.base.network.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

/** Plain fetches of feeds (RSS, podcast, live feed) through the Retrofit client's cache. */
interface CacheApi {
    @GET
    suspend fun getFeed(@Url url: String): ResponseBody
}
