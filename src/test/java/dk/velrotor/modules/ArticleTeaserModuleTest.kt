/*
 * Builds an ArticleTeaserModule with a full audio stack on top of ModuleHost: an in-memory Room
 * database, a SimpleCache in the cache directory, a download tracker and a player manager. The
 * server's day is pinned to 2026-12-14 first. The module is shown through ModuleHost.show, and its
 * headlines are read from the laid-out list. A swipe refresh is then triggered, and the server's
 * teaser requests are counted to detect the reload. The cache and the database are released at the
 * end.
 */
package dk.velrotor.modules

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.download.AudioDownloadTracker
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.VelrotorDatabase
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.di.CoreAudioModule
import com.velrotor.reader.base.di.CoreNetworkModule
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.storage.Storage
import com.squareup.moshi.Moshi
import dk.velrotor.article_teaser.ArticleTeaserModule
import dk.velrotor.article_teaser.TeaserViewHolder
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The article teaser module shows the teasers of the newest issue of its titles, highest priority first. */
@RunWith(RobolectricTestRunner::class)
class ArticleTeaserModuleTest {

    @Test
    fun teasersOfTheNewestIssueHighestPriorityFirst() {
        val host = ModuleHost()
        // Overrides ModuleHost's default day of 2026-12-17 before any request is made.
        host.server.today = LocalDate.parse("2026-12-14")
        val app = host.app
        // The in-memory database exists only until db.close() at the end. The AudioRepository
        // below still uses DatabaseHelper's instance.
        val db = Room.inMemoryDatabaseBuilder(app, VelrotorDatabase::class.java).build()
        // A SimpleCache locks its folder, and a second instance on the same folder fails. The
        // release() at the end is therefore needed before anything else opens "teaser-test".
        val cache = SimpleCache(File(app.cacheDir, "teaser-test"), NoOpCacheEvictor(), StandaloneDatabaseProvider(app))
        val network = CoreNetworkModule()
        // Uses a plain Moshi.Builder here, unlike ModuleHost, which uses CoreModule's builder.
        val retrofit = network.provideRetrofitBase(network.provideOkHttpClient(), host.holder.appResources, Moshi.Builder(), AppPrefs.getInstance())
        val audioPrefs = AudioPreferences(app)
        val podcasts = PodcastDaoHelper(db, audioPrefs, Storage.getInstance(), cache)
        val audio = AudioRepository(DatabaseHelper.getInstance(), podcasts, host.holder.appResources, host.teasers,
            network.provideCacheApi(retrofit, host.holder.appResources), audioPrefs)
        val audioModule = CoreAudioModule()
        val tracker = AudioDownloadTracker(audioModule.provideAudioDownloadManager(app, StandaloneDatabaseProvider(app), cache,
            audioModule.provideDefaultDataSourceFactory(app, network.provideOkHttpClient())))
        val authenticate = AuthenticateManager(network.provideAuthenticateApi(retrofit, host.holder.appResources),
            host.kiosk, host.navigator, UserPreferences.instance(), host.holder.appResources)
        val player = AudioPlayerManager(authenticate, AudioPlayerHelper(cache, app, audioPrefs, audio, tracker, db),
            host.kiosk, db, podcasts, audioPrefs, tracker)
        val module = ArticleTeaserModule(player, host.teasers, host.kiosk, host.openCatalogHelper, audio)

        // Waits not just for visibility but until the adapter holds items, so the layout below has
        // rows to read.
        val holder: TeaserViewHolder = host.show(module, "VLModuleArticleTeaser") { it.recyclerView.adapter!!.itemCount > 0 }
        val list: RecyclerView = holder.recyclerView
        // measure(0, 0) measures both dimensions as UNSPECIFIED; layout then fixes the list at
        // 2000 by 800.
        list.measure(0, 0)
        list.layout(0, 0, 2000, 800)
        val headlines = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(dk.velrotor.article_teaser.ArticleTeaserIds.headline).text.toString()
        }
        assertEquals(listOf("Library gets a new wing", "Snow closes schools"), headlines)

        // A swipe to refresh loads the teasers again in place of the shown ones.
        fun teaserRequests() = host.server.requests.count { "teaser" in it }
        val firstLoad = teaserRequests()
        module.onSwipeToRefresh()
        // A refresh must repeat each teaser request once. For example, one request on the first
        // load means waiting until the count reaches 2.
        host.waitFor { teaserRequests() == 2 * firstLoad }
        // The answer still has to be parsed and posted after the request arrives. Twenty rounds of
        // a single looper idle and a 20 ms sleep allow roughly 400 ms more.
        repeat(20) { host.waitFor { true }; Thread.sleep(20) }
        // Two rows means the reloaded teasers replaced the shown ones; four would mean they were
        // appended.
        assertEquals(2, list.adapter!!.itemCount)
        // The cache is released and the database closed, so this test leaves no locked cache
        // folder behind.
        cache.release()
        db.close()
    }
}
