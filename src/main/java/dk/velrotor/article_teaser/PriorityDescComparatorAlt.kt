/*
 * Orders teasers highest priority first by comparing o2's priority against o1's.
 */
package dk.velrotor.article_teaser

import com.velrotor.reader.base.model.Teaser

class PriorityDescComparatorAlt : Comparator<Teaser> {
    override fun compare(o1: Teaser, o2: Teaser) = compareValues(o2.priority, o1.priority)
}
