package com.velrotor.reader.base.network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The one OkHttpClient shared by the plain HTTP calls of the app. */
class OkHttpFactory {
    companion object {
        private val sharedClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
        }

        @JvmStatic
        fun getClient(): OkHttpClient = sharedClient
    }
}
