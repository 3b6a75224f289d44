package dk.velrotor.archive

import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

/**
 * Orders provisional items by publication date, newest first.
 */
class PublicationDateComparator : Comparator<ProvisionalItem> {
    override fun compare(first: ProvisionalItem, second: ProvisionalItem): Int {
        return compareValues(second.publicationDate, first.publicationDate)
    }
}
