/*
 * Wires the content server's HTTP stack in three steps. The client comes from OkHttpFactory.
 * provideRetrofitBase wraps it in a Retrofit builder with the server's base URL, RxJava 2 call
 * adapters and Moshi JSON conversion. Each API provider then calls build() on that builder and
 * creates its interface from the result.
 */
package com.velrotor.reader.base.di

import com.squareup.moshi.Moshi
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.preferences.AppPrefs
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/** The content server's APIs, all made from one Retrofit builder on the app's HTTP client. */
open class CoreNetworkModule {

    fun provideOkHttpClient(): OkHttpClient = OkHttpFactory.getClient()

    /**
     * Retrofit rejects a base URL whose path does not end in a slash, so one is added when the
     * url_content_server string lacks it: a value ending in "/content" becomes "/content/", and
     * one ending in "/content/" is kept.
     */
    fun provideRetrofitBase(
        okHttpClient: OkHttpClient,
        appResources: AppResources,
        moshiBuilder: Moshi.Builder,
        appPrefs: AppPrefs
    ): Retrofit.Builder = Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(appResources.getString(R.string.url_content_server).let { if (it.endsWith("/")) it else "$it/" })
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(moshiBuilder.build()))

    fun provideContentApi(retrofitBuilder: Retrofit.Builder, appResources: AppResources): ContentApi =
        retrofitBuilder.build().create(ContentApi::class.java)

    fun provideCacheApi(retrofitBuilder: Retrofit.Builder, appResources: AppResources): CacheApi =
        retrofitBuilder.build().create(CacheApi::class.java)

    fun provideAuthenticateApi(retrofitBuilder: Retrofit.Builder, appResources: AppResources): AuthenticateApi =
        retrofitBuilder.build().create(AuthenticateApi::class.java)
}
