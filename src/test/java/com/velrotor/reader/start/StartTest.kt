/*
 * Runs the whole app through StartFlow.start and checks what the main screen shows. It checks the
 * tab bar against the first four tabbar entries of the bundled security.json plus the more tab. It
 * checks the more menu's items, and how the consent dialog's choice affects the trackers over two
 * starts. It also plays one episode from the podcasts tab and follows it through the overview, the
 * streaming service's notification and the queue. StartFlow.stop runs after each test, so the
 * PulseServer started by StartFlow is stopped.
 */
package com.velrotor.reader.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.waitFor
import com.velrotor.reader.ui.tracking.consent.GDPR3ConsentDialog
import com.velrotor.areader.linkpulse.LinkPulseTracker
import dk.ixleto.reader.ApplicationWrapper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The app's start, as the README's start command runs it: from the manifest's launcher through the
 * onboarding to the main screen, whose tab bar shows the first tab bar items of the shipped
 * configuration and the "more" tab for the rest; the started app has its daily audio file cleanup scheduled.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Clears StartFlow's PulseServer, so the next test's start creates a new one instead of
     * reusing this one.
     */
    @After
    fun stop() = StartFlow.stop()

    @Test
    fun launcherLeadsThroughTheOnboardingToTheMainScreenWithTheConfiguredTabs() {
        val app = RuntimeEnvironment.getApplication()
        val shown = StartFlow.start()
        val screens = shown.map { it.javaClass.name }
        // The onboarding screen leads on to the main screen because StartFlow clicks each screen's
        // skipButton where it has one.
        assertEquals(
            listOf(
                "com.velrotor.reader.SplashScreenActivity",
                "com.velrotor.reader.onboarding.local.OnboardingActivity",
                "dk.velrotor.news_modules.UniverseActivity"
            ),
            screens
        )
        // The expected titles are read from the bundled configuration asset, so the test follows
        // what ships rather than fixed strings.
        val config = JSONObject(app.assets.open("security.json").bufferedReader().readText())
        val items = config.getJSONObject("navigation").getJSONArray("items").getJSONObject(0).getJSONArray("tabbar")
        // Takes the first four tabbar titles of the first navigation item, then adds the more
        // tab's title: five tabs, with the rest reached through more.
        val expected = (0 until 4).map { items.getJSONObject(it).getString("tabbar_title") } + app.getString(R.string.more_tab_title)
        assertEquals(expected, StartFlow.tabTitles(shown.last()))
        val cleanup = WorkManager.getInstance(app).getWorkInfosForUniqueWork(ApplicationWrapper.AUDIO_CLEANUP_WORK).get()
        // listOf(false) means exactly one cleanup work is registered under the unique name, and it
        // has not finished.
        assertEquals(listOf(false), cleanup.map { it.state.isFinished })
        assertTrue("the region can be changed", shown.last().findViewById<View>(R.id.region_button).isShown)
    }

    @Test
    fun theMoreMenuListsItsItemsForAUserWhoIsNotLoggedIn() {
        val main = StartFlow.start().last()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The last item of the bar is taken to be the more tab.
        bar.selectedItemId = bar.menu.getItem(bar.menu.size() - 1).itemId
        ShadowLooper.idleMainLooper()
        // Measuring and laying out gives the RecyclerView a size; without that it binds no rows
        // and childCount stays zero.
        val list = main.findViewById<RecyclerView>(R.id.recyclerViewModules).apply { measure(0, 0); layout(0, 0, 1000, 4000) }
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_menu_item).text.toString() }
        // containsAll is used instead of equality, so extra menu items do not fail the test; the
        // login item reads the app's login string.
        assertTrue(titles.toString(), titles.containsAll(listOf("Settings", "Privacy", main.getString(R.string.login), "Debug")))
    }

    @Test
    fun firstStartAsksForConsentAndDeclinedStatisticsKeepTheTrackersOffAtTheNextStart() {
        val main = StartFlow.start().last() as AppCompatActivity
        val dialog = main.supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog") as GDPR3ConsentDialog
        val page = dialog.childFragmentManager.findFragmentById(R.id.fragment_consent_holder)!!.requireView()
        // Laid out so the group rows are bound; the second row, at index 1, is taken to be the
        // statistics group.
        val groups = page.findViewById<RecyclerView>(R.id.consent_groups_recycler_view).apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        val statistics = groups.getChildAt(1).findViewById<CompoundButton>(R.id.consent_group_switch)
        // The switch is clicked only when it is on, so it ends up off whatever its default was.
        if (statistics.isChecked) statistics.performClick()
        page.findViewById<View>(R.id.selected_button).performClick()
        val prefs = AppPrefs.instance()
        // Waits up to 200 rounds of a 20 ms sleep and a looper idle, about four seconds, for the
        // choice to be saved.
        repeat(200) { if (!prefs.haveSeenGDPRDialog) { Thread.sleep(20); ShadowLooper.idleMainLooper() } }
        assertTrue(prefs.haveSeenGDPRDialog)
        assertFalse(prefs.trackingEnabled)

        // A second start in the same test plays the next app start, with the saved choice already
        // in AppPrefs.
        val next = StartFlow.start().last() as AppCompatActivity
        assertNull(next.supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog"))
        // With statistics declined, TrackingUtilities holds no trackers at all, not merely
        // disabled ones.
        assertEquals(emptyList<Any>(), TrackingUtilities.getTrackers())
    }

    @Test
    fun allowingAllAtFirstStartTurnsTheAppsTrackersOnAtOnce() {
        val main = StartFlow.start().last() as AppCompatActivity
        val dialog = main.supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog") as GDPR3ConsentDialog
        // all_button accepts every consent group at once, without touching the switches.
        dialog.childFragmentManager.findFragmentById(R.id.fragment_consent_holder)!!.requireView().findViewById<View>(R.id.all_button).performClick()
        waitFor { AppPrefs.instance().trackingEnabled }
        val active = TrackingUtilities.getTrackers().filter { it.isTrackingEnabled }.map { it.javaClass.name }
        // Trackers are compared by class name, and containsAll lets other enabled trackers be
        // present too.
        assertTrue(active.toString(), active.containsAll(listOf(LinkPulseTracker::class.java.name, "dk.ixleto.reader.PulseAnalyticsTracker")))
    }

    @Test
    fun anEpisodeTappedInThePodcastsTabPlaysWithItsTitleInTheOverviewTheNotificationAndTheQueue() {
        val main = StartFlow.start().last() as BaseKtActivity
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The tab is picked by its title, so its position in the bar does not matter.
        bar.selectedItemId = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.first { it.title == "Podcasts" }.itemId
        // Returns the view itself first and then every descendant, depth first.
        fun views(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
        /** The list row whose [titleId] view reads [title], once the screen shows it. */
        fun row(screen: Activity, titleId: Int, title: String): View {
            var text: View? = null
            waitFor {
                // The decor view is laid out again on every try, so lists that were filled since
                // the last try bind their rows.
                val root = screen.window.decorView.apply { measure(0, 0); layout(0, 0, 1000, 4000) }
                text = views(root).firstOrNull { it.id == titleId && (it as TextView).text == title }
                text != null
            }
            // Walks up the parents from the title view to the one whose parent is a RecyclerView,
            // which is the row that receives the click.
            return generateSequence(text) { it.parent as? View }.first { it.parent is RecyclerView }
        }
        row(main, R.id.audio_universe_item_title, "Acme Talk").performClick()
        // The overview is built from the intent the main screen started, as the system would
        // deliver it.
        val overview = Robolectric.buildActivity(PodcastOverviewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        row(overview, R.id.podcast_episode_title, "Episode 2: Winter").performClick()
        // The player's clock is the host's, which runs as the main looper is advanced.
        waitFor {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            // blockingFirst reads the player's current state; the loop ends once it is Playing
            // with "talk-2".
            main.audioPlayerHelper.observePlayerState().blockingFirst() == AudioPlayerHelper.AudioPlayerState.Playing("talk-2")
        }
        // The row is looked up again because the list can rebind once playback starts.
        val playButton = row(overview, R.id.podcast_episode_title, "Episode 2: Winter").findViewById<ImageView>(R.id.podcast_episode_play)
        // The pause icon on the row shows that the episode list knows this episode is playing.
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(playButton.drawable).createdFromResId)

        val app = RuntimeEnvironment.getApplication()
        // The service is built from the intent the app started, then run through onCreate and
        // onStartCommand with flags 0 and start id 1.
        val service = Robolectric.buildService(AudioStreamingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        ShadowLooper.idleMainLooper()
        // The notification the service put in the foreground carries the episode's title.
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals("Episode 2: Winter", shadowOf(notification).contentTitle)
        // The queue screen is opened from the Intent saved in the notification's content
        // PendingIntent, as tapping the notification would open it.
        val queue = Robolectric.buildActivity(AudioQueueActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        // Waits until the queue's now-playing text shows the episode's title.
        waitFor { queue.findViewById<TextView>(R.id.audio_queue_now_playing).text == "Episode 2: Winter" }
    }
}
