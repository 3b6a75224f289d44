/*
 * Orders podcast module items by sortKey from largest to smallest.
 */
package com.velrotor.reader.audio.universe.module

import com.velrotor.reader.audio.universe.AudioUniverseItem

class PodcastModuleNewestEpisodeFirstComparator<T> : Comparator<AudioUniverseItem.PodcastModuleItem> {
    /**
     * Swapping the arguments reverses the natural order.
     */
    override fun compare(first: AudioUniverseItem.PodcastModuleItem, second: AudioUniverseItem.PodcastModuleItem): Int
            = compareValues(second.sortKey, first.sortKey)
}
