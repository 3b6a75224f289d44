package dk.ixleto.reader

import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.ContextHolder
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
    private val server = PulseServer(18490).start()

    @After
    fun stop() = server.stop()

    @Test
    fun launchReachesTheCollector() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder(app)
        PulseAnalyticsTracker.create().applicationStarted(true, AbstractTracker.StartingMethods.User, true)

        // Dispatches wait interval_between_dispatches (two minutes by default).
        repeat(600) {
            if (server.events.none { it["@type"]?.asString == "Launch" }) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
                Thread.sleep(20)
            }
        }
        val launch = server.events.first { it["@type"]?.asString == "Launch" }
        assertEquals("fosnafolket", launch.getAsJsonObject("object")["@id"].asString)
        assertEquals(app.getString(no.fosnafolket.areader.R.string.app_name), launch.getAsJsonObject("provider")["product"].asString)
        assertEquals("http://schema.oblera.com/events/tracker-event.json/228.json", launch["schema"].asString)
    }
}
