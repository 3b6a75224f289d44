/*
 * Drives the live feed module and its feed tab under Robolectric against a ContentServer started
 * at the app's content server URL. Each module is built by module(), which wires networking,
 * repositories and authentication by hand, points the configuration at the server's feed and
 * attaches a lifecycle owner that is already resumed. The first test initializes the module and
 * idles the main looper so posted work runs. It then lays out the list to read the titles, clicks
 * an item and follows the started intent into the detail activity. The second test checks that the
 * feed tab hides its progress view once its feed fails to load.
 */
package dk.velrotor.live_feed

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.di.CoreModule
import com.velrotor.reader.base.di.CoreNetworkModule
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.UserPreferences
import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity
import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailFragment
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment
import dk.velrotor.news_modules.UniverseActivity
import com.velrotor.reader.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.content.ContentServer

/** The live feed module lists the feed of the content stand-in, filtered by its category, and opens an item. */
@RunWith(RobolectricTestRunner::class)
class LiveFeedModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built in setUp before the server, because the server's URL is read from holder.appResources.
     */
    private lateinit var holder: ContextHolder
    private lateinit var server: ContentServer
    /**
     * A lifecycle owner with no UI. createUnsafe skips the registry's main-thread check, and the
     * state is set to RESUMED at once, so anything the module launches on owner.lifecycleScope or
     * gates on the lifecycle can run without an activity.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Before
    fun setUp() {
        holder = ContextHolder(app)
        // Started again before each test; every feed URL below is built from its baseUrl().
        server = ContentServer.start(holder.appResources.getString(R.string.url_content_server))
    }

    /**
     * Builds a LiveFeedModule as injection would: the factory makes the instance and the members
     * injector sets its AuthenticateManager. The category is the first configuration field, and
     * the test expects null to list every item.
     */
    private fun module(category: String?): LiveFeedModule {
        val network = CoreNetworkModule()
        // One Retrofit base serves both the content API and the authenticate API below.
        val retrofit = network.provideRetrofitBase(network.provideOkHttpClient(), holder.appResources, CoreModule().provideMoshiBuilder(), AppPrefs.instance())
        val content = network.provideContentApi(retrofit, holder.appResources)
        val kiosk = KioskRepository(content, DatabaseHelper.getInstance(), TeaserRepository(content, holder.appResources, DatabaseHelper.getInstance()), holder.appResources)
        val navigator = Navigator(app)
        return LiveFeedModuleFactory.create(navigator).also {
            LiveFeedModuleMembersInjector.injectAuthenticateManager(it, AuthenticateManager(
                network.provideAuthenticateApi(retrofit, holder.appResources), kiosk, navigator, UserPreferences.instance(), holder.appResources))
            it.moduleConfiguration = LiveFeedModuleConfiguration(category, null, null, server.baseUrl() + "/feeds/rss.xml", null)
            // Owner and scope are set before initialize() is called, so the module's work runs in
            // a lifecycle that is already resumed.
            it.fragmentLifecycleOwner = owner
            it.fragmentLifecycleScope = owner.lifecycleScope
        }
    }

    /**
     * Creates and binds a view holder at position 0, then idles the looper so posted adapter
     * updates land. The raw 2000 values carry no MeasureSpec mode bits, so they measure as
     * UNSPECIFIED. Layout then fixes the list at 2000 by 2000, and only the children placed inside
     * that box are read.
     */
    private fun shownTitles(module: LiveFeedModule): List<String> {
        val viewHolder = module.createViewHolder(LayoutInflater.from(app), FrameLayout(app))
        module.bindViewHolder(viewHolder, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val list = viewHolder.recyclerView
        list.measure(2000, 2000)
        list.layout(0, 0, 2000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.live_feed_title).text.toString() }
    }

    @Test
    fun moduleListsTheFeedOfItsCategoryAndOpensTheDetailOfAnItem() {
        val sport = module("sport")
        // runBlocking returns only when initialize() has finished; the idle on the next line then
        // runs what it posted to the main looper.
        runBlocking { sport.initialize() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Rowers win the cup"), shownTitles(sport))

        val all = module(null)
        runBlocking { all.initialize() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Harbour bridge reopens", "Rowers win the cup"), shownTitles(all))

        // The item is read straight from the feed, not from the module, so index 1 here is the
        // same item that is clicked at position 1.
        val item = FullRSS.getFullRSSItems(server.baseUrl() + "/feeds/rss.xml").fullRSSItems[1]
        all.onItemClick(item, 1)
        // nextStartedActivity takes the oldest intent that was started on the application and has
        // not yet been read.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LiveFeedDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("position_livefeed_clicked", -1))
        assertEquals("news-2", intent.getStringExtra("extra_rss_guid"))
        assertEquals("RSS Frontpage", intent.getStringExtra("tracking_source"))
        // The extra holds both feed items, not only the clicked one.
        assertEquals(2, (intent.getSerializableExtra("extra_rss_list") as List<*>).size)

        // The detail shows the item's page, which the content stand-in serves.
        assertEquals(server.baseUrl() + "/feeds/news-2.html", item.source)
        // Fetches the page over HTTP to check that the server serves it, apart from the WebView
        // check below.
        assertTrue(java.net.URL(item.source).readText().contains("<h1>Rowers win the cup</h1>"))
        // setup() takes the activity through create, start and resume; the idle then runs its
        // pending fragment transactions.
        val detail = Robolectric.buildActivity(LiveFeedDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The code allows for several detail fragments, so it only requires the item's URL to be
        // among the loaded ones and uses the whole list as the failure message.
        val loaded = detail.supportFragmentManager.fragments.filterIsInstance<LiveFeedDetailFragment>()
            .map { shadowOf(it.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl }
        assertTrue(loaded.toString(), item.source in loaded)
    }

    @Test
    fun theFeedTabEndsItsSpinnerWhenItsFeedCannotBeLoaded() {
        val activity = Robolectric.buildActivity(UniverseActivity::class.java).setup().get()
        val tab = LiveFeedFragment.newInstance(server.baseUrl() + "/feeds/missing.xml")
        // commitNow runs the transaction at once, so requireView() works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val spinner = tab.requireView().findViewById<View>(dk.velrotor.live_feed.R.id.livefeed_pd)
        // Passes only once the spinner's visibility becomes GONE after the load of the missing
        // feed fails.
        waitFor { spinner.visibility == View.GONE }
    }
}
