package com.velrotor.reader.base.model.room

import com.velrotor.reader.base.utils.DateHelper
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * Parses feed timestamps such as "Tue, 3 Mar 2020 9:5:7 +0100"; the English locale keeps day and
 * month names parseable on any device language.
 */
val podcastTimeFormatterFromFeed: DateTimeFormatter by lazy {
    DateHelper.createFormatter("EE, d MMM y H:m:s Z", Locale.ENGLISH)
}
