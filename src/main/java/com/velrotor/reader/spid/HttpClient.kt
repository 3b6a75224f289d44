/*
 * Holds one shared OkHttp client, built on first access, that logs each call at BASIC level with
 * the Authorization header redacted.
 */
package com.velrotor.reader.spid

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object HttpClient {
    @JvmStatic
    val instance: OkHttpClient = run {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // BASIC does not print headers, so this redaction only matters if the level is raised to
        // HEADERS or BODY.
        logging.redactHeader("Authorization")
        OkHttpClient.Builder()
                .addInterceptor(logging)
                .build()
    }
}
