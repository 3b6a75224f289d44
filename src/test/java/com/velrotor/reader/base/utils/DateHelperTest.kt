/*
 * Checks DateHelper in three areas: converting server date strings into display patterns, day
 * arithmetic in the Europe/Copenhagen zone, and the podcastTimeFormatterFromFeed parser for feed
 * times. The default locale is set to English before each test and put back after, because the
 * month and weekday names in the expected text ("March", "Thu") come from the default locale.
 */
package com.velrotor.reader.base.utils

import com.velrotor.reader.base.model.room.podcastTimeFormatterFromFeed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import java.util.Date
import java.util.Locale

class DateHelperTest {

    /**
     * Read when the test instance is built, before setUp runs, so tearDown restores whatever
     * default the runner had.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() = Locale.setDefault(Locale.ENGLISH)

    @After
    fun tearDown() = Locale.setDefault(locale)

    @Test
    fun serverDatesAreShownWithResourcePatterns() {
        // The dashed and the compact year-month-day forms give the same text, so
        // convertYYYYMMDD2Format accepts either one.
        assertEquals("5. March 2026", DateHelper.convertYYYYMMDD2Format("2026-03-05", "d. MMMM yyyy"))
        assertEquals("5. March 2026", DateHelper.convertYYYYMMDD2Format("20260305", "d. MMMM yyyy"))
        assertEquals("Thu 5 Mar", DateHelper.formatDate("2026-03-05", "EEE d MMM"))
        // convertDateFormat reads with the second pattern and writes with the third: "05/03/2026"
        // read as dd/MM/yyyy is 5 March, which is written as 2026-03-05.
        assertEquals("2026-03-05", DateHelper.convertDateFormat("05/03/2026", "dd/MM/yyyy", "yyyy-MM-dd"))
        // What cannot be read is shown as it came.
        assertEquals("soon", DateHelper.convertYYYYMMDD2Format("soon", "d. MMMM yyyy"))
    }

    @Test
    fun daysAreCountedInPublicationTime() {
        // Today is taken in the zone DateHelper is expected to count in; near midnight the host's
        // own zone could be a day apart.
        val today = LocalDate.now(ZoneId.of("Europe/Copenhagen"))
        assertEquals(today.toString(), DateHelper.getTodaysDate())
        assertEquals(today.plusDays(1).toString(), DateHelper.getTomorrowsDate())
        assertEquals(today.minusDays(1).toString(), DateHelper.getYesterday())
        // A date picker's day (UTC midnight) keeps its date.
        assertEquals("2026-01-31", DateHelper.formatter("yyyy-MM-dd").format(Instant.parse("2026-01-31T00:00:00Z")))
        // Thirty days before noon UTC on 30 March 2026: 29 days back reaches 1 March, and one more
        // day reaches 28 February, since 2026 is not a leap year.
        assertEquals("2026-02-28", DateHelper.formatDateDaysBefore(Date(Instant.parse("2026-03-30T12:00:00Z").toEpochMilli()), 30))
    }

    @Test
    fun feedTimesAreParsed() {
        // The formatter has to accept one-digit day, hour, minute and second ("3", "9:5:7"); with
        // the +0100 offset, 09:05:07 local time is 08:05:07 UTC.
        val parsed = ZonedDateTime.parse("Tue, 3 Mar 2020 9:5:7 +0100", podcastTimeFormatterFromFeed)
        assertEquals(Instant.parse("2020-03-03T08:05:07Z"), parsed.toInstant())
    }
}
