/*
 * Wires the app's audio classes by hand for tests. Kotlin runs the init block and the property
 * initializers in declaration order, so ContextHolder is built before any getInstance() call
 * below. An in-memory Room database that allows main-thread queries, a SimpleCache in a fresh
 * directory, and Retrofit services from CoreNetworkModule feed the repositories, the ExoPlayer
 * download manager, the player helper and the player manager. close() releases them, and
 * awaitValue lets tests wait on LiveData that background work fills.
 */
package com.velrotor.reader.audio

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.squareup.moshi.Moshi
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.di.CoreNetworkModule
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.VolatileResources
import com.velrotor.reader.base.utils.storage.Storage
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.content.ContentServer
import java.io.File
import java.util.concurrent.Executors

/** The audio objects of the app, made as its graphs make them, on an in-memory database and the content stand-in. */
class AudioTestGraph {
    val app = RuntimeEnvironment.getApplication()
    init {
        ContextHolder(app)
    }
    /**
     * Started from the URL in R.string.url_content_server, so requests built from the app's
     * resources reach it.
     */
    val server: ContentServer = ContentServer.start(app.getString(R.string.url_content_server))
    val db: VelrotorDatabase = Room.inMemoryDatabaseBuilder(app, VelrotorDatabase::class.java).allowMainThreadQueries().build()
    /**
     * One database provider is shared by the cache and the download manager, so both keep their
     * indexes in the same database.
     */
    private val databaseProvider = StandaloneDatabaseProvider(app)
    /**
     * nanoTime gives every graph its own cache folder, because a SimpleCache folder can be held by
     * only one cache instance at a time in a process.
     */
    val cache = SimpleCache(File(app.cacheDir, "audio-test-${System.nanoTime()}"), NoOpCacheEvictor(), databaseProvider)
    val appResources = AppResources(app, VolatileResources(app))
    val audioPrefs = AudioPreferences(app)
    val navigator = Navigator(app)
    val podcastDaoHelper = PodcastDaoHelper(db, audioPrefs, Storage.getInstance(), cache)
    private val network = CoreNetworkModule()
    private val retrofit = network.provideRetrofitBase(network.provideOkHttpClient(), appResources, Moshi.Builder(), AppPrefs.getInstance())
    private val contentApi = network.provideContentApi(retrofit, appResources)
    private val teaserRepository = TeaserRepository(contentApi, appResources, DatabaseHelper.getInstance())
    val repository = AudioRepository(
        DatabaseHelper.getInstance(), podcastDaoHelper, appResources, teaserRepository,
        network.provideCacheApi(retrofit, appResources), audioPrefs
    )
    /**
     * Downloads run on their own single-thread executor.
     */
    val downloadManager = DownloadManager(app, databaseProvider, cache, DefaultDataSource.Factory(app), Executors.newSingleThreadExecutor())
    val downloadTracker = AudioDownloadTracker(downloadManager)
    val playerHelper = AudioPlayerHelper(cache, app, audioPrefs, repository, downloadTracker, db)
    private val kioskRepository = KioskRepository(contentApi, DatabaseHelper.getInstance(), teaserRepository, appResources)
    val playerManager = AudioPlayerManager(
        AuthenticateManager(network.provideAuthenticateApi(retrofit, appResources), kioskRepository, navigator, UserPreferences.instance(), appResources),
        playerHelper, kioskRepository, db, podcastDaoHelper, audioPrefs, downloadTracker
    )

    /**
     * The download manager is released before the cache it writes into, then the database is
     * closed. The play queue is emptied because it lives in AudioPreferences, not in the in-memory
     * database closed here.
     */
    fun close() {
        downloadManager.release()
        cache.release()
        db.close()
        audioPrefs.playQueue = emptyList()
    }
}

/** Runs the main looper until [data] holds a value that [done] accepts (work on other threads posts it). */
fun <T> awaitValue(data: LiveData<T>, done: (T?) -> Boolean = { it != null }): T? {
    // The empty observer keeps the LiveData active, so sources that compute only while observed do
    // run. It is never removed.
    data.observeForever { }
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        // Idling the main looper delivers values that other threads have posted.
        shadowOf(Looper.getMainLooper()).idle()
        if (done(data.value)) return data.value
        Thread.sleep(10)
    }
    // After 10 s of wall time, the last value seen goes into the failure message.
    throw AssertionError("No awaited value; last ${data.value}")
}
