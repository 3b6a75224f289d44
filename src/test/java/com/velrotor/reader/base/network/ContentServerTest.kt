package com.velrotor.reader.base.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.di.CoreModule
import com.velrotor.reader.base.di.CoreNetworkModule
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.storage.Storage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer

/** The network layer against the content server stand-in (stubs/server), as the app's modules build it. */
@RunWith(RobolectricTestRunner::class)
class ContentServerTest {
    private lateinit var holder: ContextHolder
    private lateinit var server: ContentServer
    private lateinit var network: CoreNetworkModule
    private lateinit var kiosk: KioskRepository

    @Before
    fun setUp() {
        holder = ContextHolder(RuntimeEnvironment.getApplication())
        server = ContentServer.start(holder.appResources.getString(R.string.url_content_server))
        network = CoreNetworkModule()
        val builder = network.provideRetrofitBase(
            network.provideOkHttpClient(), holder.appResources, CoreModule().provideMoshiBuilder(), AppPrefs.instance()
        )
        val contentApi = network.provideContentApi(builder, holder.appResources)
        val teasers = TeaserRepository(contentApi, holder.appResources, DatabaseHelper.getInstance())
        kiosk = KioskRepository(contentApi, DatabaseHelper.getInstance(), teasers, holder.appResources)
    }

    @Test
    fun provisionalsOfATitleForADateAndPagedOnward() = runBlocking {
        val onDate = kiosk.getProvisionalsCoroutine(arrayOf("acme/daily"), "2026-12-16", 2).provisionalItems
        assertEquals(listOf(1003, 1002), onDate.map { it.catalog })
        assertEquals("2026-12-16", onDate[0].publicationDate)
        assertTrue(onDate[0].coverImageUrl!!.startsWith(server.baseUrl()))

        val older = kiosk.getProvisionalsInDirection(arrayOf("acme/daily", "north/gazette"), "2026-12-16", 14, ApiDateDirections.PAST.apiValue, 5)
            .blockingGet().provisionalItems
        assertEquals("the date itself is left out, newest first, 14 days back", listOf(2001, 1002, 1001), older.map { it.catalog })
        val newer = kiosk.getProvisionalsInDirection(arrayOf("acme/daily"), "2026-12-15", 14, ApiDateDirections.FUTURE.apiValue, 5)
            .blockingGet().provisionalItems
        assertEquals(listOf(1003, 1004), newer.map { it.catalog })
        assertEquals(1002, kiosk.getSingleProvisionalCoroutine("acme", 1002).provisionalItems.single().catalog)
    }

    @Test
    fun archiveSearchFindsArticlesByEveryWord() = runBlocking {
        val contentApi = network.provideContentApi(
            network.provideRetrofitBase(network.provideOkHttpClient(), holder.appResources, CoreModule().provideMoshiBuilder(), AppPrefs.instance()),
            holder.appResources
        )
        fun search(query: String) = runBlocking {
            contentApi.getArchiveSearchResult(
                URLHelper.enrichUrl(Replace.`in`(holder.appResources.getString(R.string.url_search)))
                    .replaceOptional("QUERY", Uri.encode(query)).replaceOptional("TITLES", Uri.encode("acme/daily"))
                    .replaceOptional("DATE_FROM", "").replaceOptional("DATE_TO", "").replaceOptional("OFFSET", 0)
                    .replaceOptional("LIMIT", 20).format().toString()
            )
        }
        val lighthouse = search("Lighthouse")
        assertEquals(2, lighthouse.maxResults)
        assertEquals(listOf("1002", "901"), lighthouse.searchResults.map { it.catalog })
        assertEquals(3, lighthouse.searchResults[0].page)
        assertEquals(listOf("901"), search("lighthouse volunteer").searchResults.map { it.catalog })
        assertEquals(0, search("submarine").maxResults)
    }

    @Test
    fun downloadsAnIssueUntilTheDatabaseHasItComplete() {
        val pages = mutableListOf<Int>()
        LocalBroadcastManager.getInstance(holder.context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                pages.add(intent.getIntExtra("pages_downloaded", -1))
            }
        }, IntentFilter(DownloadManager.ACTION_PAGE_DOWNLOADED))
        val provisional = runBlocking { kiosk.getSingleProvisionalCoroutine("acme", 1001) }.provisionalItems.single()
        val downloads = DownloadManager()

        assertTrue(downloads.startDownload(provisional))
        val database = DatabaseHelper.getInstance()
        assertTrue("the issue is stored as soon as the download starts", database.getCatalog("acme", 1001) != null)
        waitFor { downloads.getDownloadInfo("acme", 1001)?.mStatus == DownloadInfo.STATUS_SUCCESS }
        ShadowLooper.idleMainLooper()

        val catalog = database.getCatalog("acme", 1001)!!
        assertTrue(database.isCached(catalog))
        assertTrue(database.isCatalogAvailable(catalog, null))
        assertEquals(2, database.getArticles(catalog, null).size)
        for (page in 1..3) assertTrue(Storage.getInstance().getFile(DownloadManager.pageFileName("acme", 1001, page)).length() > 0)
        assertEquals(listOf(1, 2, 3), pages)
        assertFalse("a stored complete issue is not queued again", downloads.download(provisional))

        assertTrue(downloads.deleteDownload(catalog))
        assertEquals(null, database.getCatalog("acme", 1001))
        assertFalse(Storage.getInstance().getFile(DownloadManager.pageFileName("acme", 1001, 1)).exists())
    }

    @Test
    fun lockedIssuesNeedASubscribedUser() = runBlocking {
        val api = network.provideAuthenticateApi(
            network.provideRetrofitBase(network.provideOkHttpClient(), holder.appResources, CoreModule().provideMoshiBuilder(), AppPrefs.instance()),
            holder.appResources
        )
        val prefs = UserPreferences.instance()
        prefs.clearCredentials()
        val manager = AuthenticateManager(api, kiosk, Navigator(holder.context), prefs, holder.appResources)

        assertTrue("a free issue opens without a user", manager.authenticate("acme", 1001).success)
        try {
            manager.authenticate("north", 2001)
            fail("a locked issue needs a login")
        } catch (e: AuthenticationException) {
            assertEquals("Login required", e.message)
        }
        try {
            manager.validateUser("reader@example.com", "wrong")
            fail("a wrong password is refused")
        } catch (e: AuthenticationException) {
        }
        assertEquals("u-1", manager.validateUser("reader@example.com", "secret").userId)
        assertTrue("the validated user's credentials are used", manager.authenticate("north", 2001).success)
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
        fail("timed out")
    }
}
