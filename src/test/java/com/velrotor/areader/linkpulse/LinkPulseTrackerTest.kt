/*
 * Checks the query parameters of the LinkPulse pixel requests that the tracker sends to a
 * PulseServer on a fixed port. sent() polls the server's recorded requests until one carries _h
 * for the wanted event. It then splits that query into decoded key-value pairs. The tracker's
 * static session timestamp is cleared first, so the ns values asserted for the opening and the
 * page, 1 and then 0, are not affected by an earlier session.
 */
package com.velrotor.areader.linkpulse

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Section
import java.net.URLDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.pulse.PulseServer

/** LinkPulse pixels against the stand-in endpoint that res/values/tracking.xml points at. */
@RunWith(RobolectricTestRunner::class)
class LinkPulseTrackerTest {
    private val server = PulseServer(18490).start()

    @After
    fun stop() = server.stop()

    private fun sent(event: String): Map<String, String> {
        // Up to 400 rounds of 25 ms, about 10 s in all. Once the request has arrived, the
        // remaining rounds pass without sleeping.
        repeat(400) { if (server.linkPulseRequests.none { "_h=$event" in it.query!! }) Thread.sleep(25) }
        // Splits on & and decodes each value as UTF-8. If a key repeats, associate keeps its last
        // value.
        return server.linkPulseRequests.first { "_h=$event" in it.query!! }.query!!.split("&")
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "utf-8") }
    }

    @Test
    fun sendsPixelsWithSessionAndIssue() {
        ContextHolder(RuntimeEnvironment.getApplication())
        // The tracker keeps the preferences of the first app of the run: end a session an earlier test began.
        (LinkPulseTracker::class.java.getDeclaredField("linkPulsePreferences").apply { isAccessible = true }
            .get(null) as LinkPulsePref).setSessionTimeStamp(null)
        val catalog = Catalog("fosna", 1, 0L, "Fosna-Folket", "Fosna-Folket 15.03", "2024-03-15", 24, 1, 1, 0, 0)

        LinkPulseTracker.trackPublicationOpening(catalog, "kiosk")
        val opening = sent("PublicationOpening")
        LinkPulseTracker.trackPage(catalog, Section("Sport", 3), 3)
        val page = sent("Page")

        assertEquals("1", opening["ns"])
        // issuenr is the catalog's date string with the century and the dashes dropped, leaving
        // six digits in year, month, day order.
        assertEquals("240315", opening["issuenr"])
        assertEquals("Fosna-Folket", opening["ptl"])
        assertEquals("https://eavis.fosnafolket.no", opening["u"])
        assertEquals("0", page["ns"])
        // For a page, ptl is "Page " followed by the number given to trackPage, and psn is the
        // section's name.
        assertEquals("Page 3", page["ptl"])
        assertEquals("Sport", page["psn"])
    }
}
