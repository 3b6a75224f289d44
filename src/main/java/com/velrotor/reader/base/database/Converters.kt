/*
 * Room type converters, each pair mapping a field type to a column value and back: Instant to
 * epoch milliseconds, ZonedDateTime to ISO text with its zone, TimeUnit to its enum name. Nulls
 * pass through the first two pairs; toTimeUnit's valueOf throws on an unknown name.
 */
package com.velrotor.reader.base.database

import androidx.room.TypeConverter
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

/** Column forms of the entity fields SQLite has no type for. */
class Converters {

    @TypeConverter
    fun fromInstant(instant: Instant?): Long? = instant?.toEpochMilli()

    @TypeConverter
    fun toInstant(millis: Long?): Instant? = millis?.let { Instant.ofEpochMilli(it) }

    @TypeConverter
    fun fromZonedDateTime(dateTime: ZonedDateTime?): String? = dateTime?.format(DateTimeFormatter.ISO_ZONED_DATE_TIME)

    @TypeConverter
    fun toZonedDateTime(text: String?): ZonedDateTime? = text?.let { ZonedDateTime.parse(it, DateTimeFormatter.ISO_ZONED_DATE_TIME) }

    @TypeConverter
    fun fromTimeUnit(unit: TimeUnit): String = unit.name

    @TypeConverter
    fun toTimeUnit(name: String): TimeUnit = TimeUnit.valueOf(name)
}
