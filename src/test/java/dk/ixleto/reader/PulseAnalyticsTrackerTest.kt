/*
 * Creates the app's tracker against a local collector server and checks the JSON events it
 * receives. Two article engagements must keep their own ids and titles, in order, and an
 * application start must arrive as a Launch event with the expected object id, product name and
 * schema. The tracker dispatches on a timer, so each test advances the shadow clock until enough
 * matching events have arrived.
 */
package dk.ixleto.reader

import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.google.gson.JsonObject
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import stubs.pulse.PulseServer

/** The app's Pulse tracker as the application makes it, against the stand-in that res/values/tracking.xml points at. */
@RunWith(RobolectricTestRunner::class)
class PulseAnalyticsTrackerTest {
    /**
     * The server starts when each test instance is created and is stopped after each test.
     */
    private val server = PulseServer(18490).start()

    @After
    fun stop() = server.stop()

    /** The events that [matches], once the tracker has sent some: dispatches wait interval_between_dispatches (two minutes by default). */
    private fun dispatched(count: Int = 1, matches: (JsonObject) -> Boolean): List<JsonObject> {
        // At most 600 rounds, each moving the clock ten seconds ahead and sleeping 20 ms so the
        // sender can run. Once count matching events are in, the remaining rounds do nothing. The
        // method returns whatever matches, which may be fewer than count.
        repeat(600) {
            if (server.events.count(matches) < count) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
                Thread.sleep(20)
            }
        }
        return server.events.filter(matches)
    }

    @Test
    fun eachArticleReadIsTrackedUnderItsOwnIdAndTitle() {
        ContextHolder(RuntimeEnvironment.getApplication())
        val catalog = Catalog("acme", 1001, 11, "Acme Daily - 14 Dec", null, "2026-12-14", 3, 1, null, 0, 0)
        fun article(ref: String, title: String) = Article("acme", 1001, "11", ref, 0L, null, 1, null, "News", null, "", title, "",
            null, null, null, false, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList())
        val tracker = PulseAnalyticsTracker.create()
        tracker.trackEngagementStart("Spread", catalog, article("1001-1", "Storm closes harbour"), AbstractTracker.ZoomMethod.Click)
        tracker.trackEngagementStart("Spread", catalog, article("1001-2", "Match report"), AbstractTracker.ZoomMethod.Click)

        val read = dispatched(2) { it.getAsJsonObject("object")?.get("@type")?.asString == "Article" }.map { it.getAsJsonObject("object") }
        // Everything up to the first colon of each @id is dropped, so only the article part is
        // compared.
        assertEquals(listOf("article:1001-1", "article:1001-2"), read.map { it["@id"].asString.substringAfter(":") })
        assertEquals(listOf("Storm closes harbour", "Match report"), read.map { it["name"].asString })
    }

    @Test
    fun launchReachesTheCollector() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder(app)
        PulseAnalyticsTracker.create().applicationStarted(true, AbstractTracker.StartingMethods.User, true)

        val launch = dispatched { it["@type"]?.asString == "Launch" }.first()
        assertEquals("fosnafolket", launch.getAsJsonObject("object")["@id"].asString)
        assertEquals(app.getString(no.fosnafolket.areader.R.string.app_name), launch.getAsJsonObject("provider")["product"].asString)
        assertEquals("http://schema.oblera.com/events/tracker-event.json/228.json", launch["schema"].asString)
    }
}
