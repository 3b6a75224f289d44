package com.velrotor.reader.base.model

import java.io.Serializable
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The server's list of announced publications ("provisionals") for a query: titles, date and
 * direction, with the items found.
 */
class ProvisionalKt(
    val generated: String? = null,
    val date: String? = null,
    val dateOffset: Int? = null,
    val dateDirection: String? = null,
    val count: Int = 0,
    val provisionalItems: List<ProvisionalItem> = emptyList()
) : Serializable {

    /** One announced publication: enough to show its cover and to download or open it. */
    class ProvisionalItem(
        val customer: String = "",
        val catalog: Int = 0,
        val folderId: Long = 0,
        val spreadVersion: Int = 0,
        val pages: Int = 0,
        val publicationDate: String = "",
        val availableFrom: String? = null,
        val availableTo: String? = null,
        val title: String = "",
        val images: List<ProvisionalImage>? = null,
        val frontPages: List<ProvisionalSectionFrontPage>? = null,
        val contentVersion: Int? = null,
        val isArticlesImported: Boolean = false,
        val payload: String? = null,
        val replaceList: List<ProvisionalReplace>? = null
    ) : Serializable {

        var canThisReplaceAnExistingCatalog: Boolean = false
        var showNewBadge: Boolean = false
        var isFromTitles: Boolean = false
        var topStory: Teaser? = null

        /** The biggest cover image. */
        val largestFrontPage: ProvisionalImage?
            get() = images?.maxByOrNull { it.width.toLong() * it.height }

        /** The smallest cover image, for thumbnails. */
        val smallestFrontPage: ProvisionalImage?
            get() = images?.minByOrNull { it.width.toLong() * it.height }

        val coverImageUrl: String?
            get() = largestFrontPage?.url

        /** The title without a date at its end, e.g. "Daily 2024-01-31" -> "Daily". */
        val titleWithNoDate: String
            get() = title.replace(Regex("\\s*\\d{4}-\\d{2}-\\d{2}\\s*$"), "").trim()

        /** The publication date ("yyyy-MM-dd") in the device's medium date style. */
        val formattedPublicationDate: String?
            get() = formatPublicationDate(DateFormat.MEDIUM)

        /** The publication date in the device's full date style, with the weekday. */
        val formattedPublicationDateDetailed: String?
            get() = formatPublicationDate(DateFormat.FULL)

        private fun formatPublicationDate(style: Int): String? {
            return try {
                val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(publicationDate) ?: return null
                DateFormat.getDateInstance(style, Locale.getDefault()).format(date)
            } catch (e: ParseException) {
                null
            }
        }
    }
}

/** Imported under this name by some callers: the same class as [ProvisionalKt.ProvisionalItem]. */
typealias ProvisionalItem = ProvisionalKt.ProvisionalItem
