package com.velrotor.reader.base.utils

import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.TemporalAccessor
import java.util.Date
import java.util.Locale

/**
 * Dates as the content server writes them ("yyyy-MM-dd", publication days in Copenhagen time) and as
 * the screens show them (patterns from the string resources, device locale).
 */
object DateHelper {

    private const val SERVER_PATTERN = "yyyy-MM-dd"

    /** Publication days start and end in the publishers' time zone. */
    private val publicationZone: ZoneId = ZoneId.of("Europe/Copenhagen")

    private val serverFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern(SERVER_PATTERN, Locale.US)

    @JvmStatic
    fun createFormatter(pattern: String, locale: Locale): DateTimeFormatter =
        DateTimeFormatter.ofPattern(pattern, locale)

    /** A formatter in the device locale that also formats an Instant (as a publication-zone time). */
    @JvmStatic
    fun formatter(pattern: String): DateTimeFormatter =
        DateTimeFormatter.ofPattern(pattern, Locale.getDefault()).withZone(publicationZone)

    /** Today in the publishers' time zone. */
    @JvmStatic
    fun today(): LocalDate = LocalDate.now(publicationZone)

    @JvmStatic
    fun getTodaysDate(): String = serverFormatter.format(today())

    @JvmStatic
    fun getTomorrowsDate(): String = serverFormatter.format(today().plusDays(1))

    @JvmStatic
    fun getToday(): String = getTodaysDate()

    @JvmStatic
    fun getTomorrow(): String = getTomorrowsDate()

    @JvmStatic
    fun getYesterday(): String = serverFormatter.format(today().minusDays(1))

    @JvmStatic
    fun getTodayDate(): String = getTodaysDate()

    @JvmStatic
    fun getTodayString(): String = getTodaysDate()

    @JvmStatic
    fun todayDate(): String = getTodaysDate()

    /** "yyyy-MM-dd" of the day [days] days before [date]. */
    @JvmStatic
    fun formatDateDaysBefore(date: Date, days: Int): String =
        serverFormatter.format(DateTimeUtils.toInstant(date).atZone(publicationZone).toLocalDate().minusDays(days.toLong()))

    /** Reformats [date], written with [inPattern], with [outPattern]; an unreadable date comes back as it is. */
    @JvmStatic
    fun convertDateFormat(date: String?, inPattern: String, outPattern: String): String {
        if (date.isNullOrEmpty()) return ""
        return try {
            formatter(outPattern).format(toZoned(DateTimeFormatter.ofPattern(inPattern, Locale.getDefault()).parseBest(
                date, ZonedDateTime.FROM, LocalDateTime.FROM, LocalDate.FROM)))
        } catch (e: DateTimeParseException) {
            date
        }
    }

    @JvmStatic
    fun formatDate(date: String?, inPattern: String, outPattern: String): String =
        convertDateFormat(date, inPattern, outPattern)

    /** Formats a server date ("yyyy-MM-dd") with [outPattern]. */
    @JvmStatic
    fun formatDate(date: String?, outPattern: String): String = convertDateFormat(date, SERVER_PATTERN, outPattern)

    @JvmStatic
    fun format(date: String?, outPattern: String): String = formatDate(date, outPattern)

    @JvmStatic
    fun format(date: Date?, outPattern: String): String =
        if (date == null) "" else formatter(outPattern).format(DateTimeUtils.toInstant(date))

    /** Formats a server date written "yyyyMMdd" or "yyyy-MM-dd" with [outPattern]. */
    @JvmStatic
    fun convertYYYYMMDD2Format(date: String?, outPattern: String): String {
        if (date.isNullOrEmpty()) return ""
        val digits = date.replace("-", "")
        return convertDateFormat(digits, "yyyyMMdd", outPattern).let { if (it == digits) date else it }
    }

    private fun toZoned(parsed: TemporalAccessor): ZonedDateTime = when (parsed) {
        is ZonedDateTime -> parsed
        is LocalDateTime -> parsed.atZone(publicationZone)
        else -> (parsed as LocalDate).atStartOfDay(publicationZone)
    }
}
