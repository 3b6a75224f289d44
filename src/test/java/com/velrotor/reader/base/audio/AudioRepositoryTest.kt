/*
 * Builds a real AudioRepository by hand and checks how it reads a podcast feed, stores it, and
 * falls back to stored data when a feed cannot be fetched. The repository gets an in-memory Room
 * database for its podcast data, a SimpleCache in a cache subfolder, and Retrofit clients from
 * CoreNetworkModule. Those clients reach a content server started at the app's configured URL.
 * setUp runs before each test, and tearDown releases the cache and closes the database.
 */
package com.velrotor.reader.base.audio

import androidx.room.Room
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.squareup.moshi.Moshi
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.di.CoreNetworkModule
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.VolatileResources
import com.velrotor.reader.base.utils.storage.Storage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.content.ContentServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioRepositoryTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var db: VelrotorDatabase
    private lateinit var cache: SimpleCache
    private lateinit var server: ContentServer
    private lateinit var repository: AudioRepository

    @Before
    fun setUp() {
        // Created before any getInstance call below; the constructed object itself is not kept.
        ContextHolder(app)
        // The server starts at the URL the app reads from its resources, so the Retrofit clients
        // built below reach it. It records the path of each request it gets.
        server = ContentServer.start(app.getString(R.string.url_content_server))
        // Kept in memory so each test starts empty. Only PodcastDaoHelper gets this database;
        // DatabaseHelper.getInstance() is passed separately.
        db = Room.inMemoryDatabaseBuilder(app, VelrotorDatabase::class.java).build()
        // A folder can back only one SimpleCache at a time, so tearDown must release this one
        // before the next test opens the same folder.
        cache = SimpleCache(File(app.cacheDir, "audio-test"), NoOpCacheEvictor(), StandaloneDatabaseProvider(app))
        val appResources = AppResources(app, VolatileResources(app))
        val network = CoreNetworkModule()
        // One Retrofit base serves both the content API and the cache API built below.
        val retrofit = network.provideRetrofitBase(network.provideOkHttpClient(), appResources, Moshi.Builder(), AppPrefs.getInstance())
        val audioPrefs = AudioPreferences(app)
        repository = AudioRepository(
            DatabaseHelper.getInstance(),
            PodcastDaoHelper(db, audioPrefs, Storage.getInstance(), cache),
            appResources,
            TeaserRepository(network.provideContentApi(retrofit, appResources), appResources, DatabaseHelper.getInstance()),
            network.provideCacheApi(retrofit, appResources),
            audioPrefs
        )
    }

    @After
    fun tearDown() {
        cache.release()
        db.close()
    }

    @Test
    fun podcastsOfTheConfiguredFeedAreReadStoredAndKeptWhenTheFeedFails() = runBlocking {
        val podcasts = repository.getPodcasts("podcasts", "podcasts.json").first()
        // The configured feed leads to exactly two requests: the feed index first, then the
        // podcast's XML.
        assertEquals(listOf("/feeds/podcasts.json", "/feeds/podcast.xml"), server.requests)

        // single() also asserts that the feed held exactly one podcast.
        val talk = podcasts.single()
        assertEquals("Acme Talk", talk.podcast.title)
        assertEquals("Talk", talk.group?.title)
        // Episodes are read in feed order as talk-2 then talk-1, and the durations below follow
        // the same order.
        assertEquals(listOf("talk-2", "talk-1"), talk.episodes.map { it.id })
        assertEquals(listOf(600L, 720L), talk.episodes.map { it.duration })
        // Episode audio URLs come out absolute, on the server's base URL.
        assertEquals(server.baseUrl() + "/audio/talk-2.mp3", talk.episodes[0].audioUrl)
        assertEquals(2026, talk.episodes[0].publishedDate?.year)

        // A feed the server doesn't have: the podcasts stored before are still shown.
        val stored = repository.getPodcasts("podcasts", "missing.json").first()
        // The fallback returns what the first call stored, not an error or an empty list.
        assertEquals(listOf("Acme Talk"), stored.map { it.podcast.title })
        // getPodcast runs on Dispatchers.IO rather than the runBlocking thread. A non-null result
        // means the podcast is still stored under that id after the failed fetch.
        assertTrue(withContext(Dispatchers.IO) { repository.getPodcast("Acme Talk") } != null)
    }
}
