/*
 * Runs the tracker end to end against a local PulseServer that is created for each test instance
 * and stopped after each test. environment() points configuration at that server and sets short
 * dispatch and backoff values. waitFor then moves Robolectric's system clock forward in 100 ms
 * steps until the server has recorded the expected requests. The three tests cover one batched,
 * gzipped dispatch with identity fields; an opt-out identify followed by a single opt-in event;
 * and a 503 refusal delivered once the status returns to 200.
 */
package com.oblera.pulse.tracker

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.oblera.pulse.tracker.environment.ConfigurationOptions
import com.oblera.pulse.tracker.environment.PulseEnvironment
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import stubs.pulse.PulseServer

/** The tracker against the stand-ins of its configuration, identity (CIS) and collector servers. */
@RunWith(RobolectricTestRunner::class)
class PulseTrackerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, and stop()
     * releases it afterwards.
     */
    private val server = PulseServer().start()

    @After
    fun stop() = server.stop()

    /**
     * Every test gets the same options: advanced testing on, 200 between dispatches and a backoff
     * base of 1000. This keeps the waits short in the clock time the test advances itself.
     */
    private fun environment(): PulseEnvironment =
        PulseEnvironment.Builder(RuntimeEnvironment.getApplication(), "test-provider")
            .configurationUrl(server.configUrl)
            .configurationOption(ConfigurationOptions.ENABLE_ADVANCED_TESTING, true)
            .configurationOption(ConfigurationOptions.INTERVAL_BETWEEN_DISPATCHES, 200L)
            .configurationOption(ConfigurationOptions.NETWORK_BACKOFF_BASE_DELAY, 1000L)
            .build()

    private fun view(name: String) = JsonObject().apply { addProperty("@type", "View"); addProperty("name", name) }

    /**
     * Each round checks first, then advances the shadow clock by 100 ms and sleeps 20 ms of real
     * time so background threads can run. 600 rounds give 60 s of simulated clock and about 12 s
     * of real sleep before failing.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(600) {
            if (condition()) return
            ShadowSystemClock.advanceBy(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    @Test
    fun tracksEventsIdentifiedAndBatched() {
        val tracker = PulseTrackerFactory.create(environment(), TrackerEventProperties())
        tracker.global().enableTracking(true)
        // Each event is tracked with a 5-second limit, one after another, which is the a, b, c
        // order checked at the collector.
        listOf("a", "b", "c").forEach { tracker.trackBlocking(view(it), 5, TimeUnit.SECONDS) }

        waitFor("three events at the collector") { server.events.size == 3 }
        // single() also asserts that only one identify request was made for all three events.
        val identify = JsonParser.parseString(server.identifyRequests.single().body).asJsonObject
        assertTrue(identify["doTracking"].asBoolean)
        // One request carried all three events, which is why its body is a JSON array here, while
        // the single event in disabledTrackingDropsEvents arrives as an object.
        val request = server.trackRequests.single()
        assertTrue("a batch above 800 bytes is gzipped", request.gzipped)
        assertTrue(JsonParser.parseString(request.body).isJsonArray)
        assertTrue(request.headers["user-agent"]!!.startsWith("Pulse-Android-SDK/"))
        assertEquals(listOf("a", "b", "c"), server.events.map { it["name"].asString })
        val device = server.events[0].getAsJsonObject("device")
        // jweIds is expected to be jwe.<id>.anonymous, where <id> is environmentId with its fixed
        // prefix removed.
        val environmentId = device["environmentId"].asString.removePrefix("sdrn:oblera:environment:")
        assertEquals("jwe.$environmentId.anonymous", device["jweIds"].asString)
        assertTrue(server.events[0].getAsJsonObject("session")["@id"].asString.startsWith("sdrn:oblera:session:"))
        assertEquals("test-provider", server.events[0].getAsJsonObject("provider")["@id"].asString)
    }

    @Test
    fun disabledTrackingDropsEvents() {
        val tracker = PulseTrackerFactory.create(environment())
        tracker.global().enableTracking(false)
        tracker.trackBlocking(view("dropped"), 5, TimeUnit.SECONDS)
        // The wait is on the identify request, not on events, because with tracking off no event
        // should arrive. The later list holding only "kept" shows that "dropped" never reached the
        // collector.
        waitFor("the opt-out identified") { server.identifyRequests.isNotEmpty() }
        assertFalse(JsonParser.parseString(server.identifyRequests[0].body).asJsonObject["doTracking"].asBoolean)

        tracker.global().enableTracking(true)
        tracker.trackBlocking(view("kept"), 5, TimeUnit.SECONDS)
        waitFor("the event after opting in") { server.events.isNotEmpty() }
        assertEquals(listOf("kept"), server.events.map { it["name"].asString })
        val request = server.trackRequests.single()
        assertFalse("a single small event is sent plain", request.gzipped)
        assertTrue(JsonParser.parseString(request.body).isJsonObject)
    }

    @Test
    fun failedDispatchIsRetried() {
        // Set before the tracker exists, so the very first dispatch is refused with 503.
        server.trackStatus = 503
        val tracker = PulseTrackerFactory.create(environment())
        tracker.global().enableTracking(true)
        tracker.trackBlocking(view("retried"), 5, TimeUnit.SECONDS)
        waitFor("a refused dispatch") { server.trackAttempts > 0 }
        // Delivery comes only after the backoff delay, which waitFor passes by advancing the
        // clock.
        server.trackStatus = 200
        waitFor("the event delivered") { server.events.isNotEmpty() }
        assertEquals(listOf("retried"), server.events.map { it["name"].asString })
    }
}
