/*
 * Builds the audio stack in layers: a StandaloneDatabaseProvider; a SimpleCache kept per folder;
 * an OkHttp client that adds basic auth; a DefaultDataSource factory over that client; and a
 * DownloadManager that combines the database, cache and data source factory. The methods hold no
 * state of their own and do not call one another, so whichever graph calls them sets the wiring.
 * The only shared state is the companion's cache map, and every instance of the module uses it.
 */
package com.velrotor.reader.base.di

import android.content.Context
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.UserPreferences
import java.io.File
import java.util.concurrent.Executors
import okhttp3.Credentials
import okhttp3.OkHttpClient

/** Audio playback and downloads: one cache and database shared by the player and the downloads. */
open class CoreAudioModule {

    fun provideAudioDatabaseProvider(context: Context): DatabaseProvider = StandaloneDatabaseProvider(context)

    /** One cache per folder in the process: Hilt's graph and the older Dagger graphs both ask, and a folder takes one SimpleCache. */
    fun provideAudioCache(appResources: AppResources, databaseProvider: DatabaseProvider): Cache {
        // The folder is files/audio under the context from ContextHolder, not from the arguments,
        // so every caller in the process resolves the same path.
        val folder = File(ContextHolder.getInstance().context.filesDir, AUDIO_CACHE_DIRECTORY)
        // Locking the map makes the lookup and the creation one step, so two threads that ask at
        // once get the same SimpleCache. A later call returns the stored cache and ignores the
        // database provider it was given.
        return synchronized(caches) {
            // NoOpCacheEvictor never evicts, so cached audio stays until it is removed explicitly.
            caches.getOrPut(folder.absolutePath) { SimpleCache(folder, NoOpCacheEvictor(), databaseProvider) }
        }
    }

    /** The app's client, sending the user's credentials when the user has any. */
    fun getAudioHttpClient(okHttpClient: OkHttpClient, userPreferences: UserPreferences): OkHttpClient =
        okHttpClient.newBuilder().addInterceptor { chain ->
            val username = userPreferences.username
            val password = userPreferences.password
            // Both values are read on each request, so a login change applies without rebuilding
            // the client. A username with an empty password leaves the request unchanged.
            val request = if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
                chain.request().newBuilder().header("Authorization", Credentials.basic(username, password)).build()
            } else {
                chain.request()
            }
            chain.proceed(request)
        }.build()

    /**
     * DefaultDataSource passes http(s) URIs to the OkHttp source built on the authenticating
     * client and reads local schemes itself.
     */
    fun provideDefaultDataSourceFactory(context: Context, audioHttpClient: OkHttpClient): DataSource.Factory =
        DefaultDataSource.Factory(context, OkHttpDataSource.Factory(audioHttpClient))

    /**
     * Each call creates a new pool of DOWNLOAD_THREADS (2) threads for download work, so two calls
     * give two managers with separate pools.
     */
    fun provideAudioDownloadManager(
        context: Context,
        databaseProvider: DatabaseProvider,
        cache: Cache,
        dataSourceFactory: DataSource.Factory
    ): DownloadManager = DownloadManager(
        context, databaseProvider, cache, dataSourceFactory, Executors.newFixedThreadPool(DOWNLOAD_THREADS)
    )

    companion object {
        const val AUDIO_CACHE_DIRECTORY = "audio"
        // Keyed by absolute folder path. It lives in the companion, so it outlives any one module
        // instance.
        private val caches = HashMap<String, Cache>()
        private const val DOWNLOAD_THREADS = 2
    }
}
