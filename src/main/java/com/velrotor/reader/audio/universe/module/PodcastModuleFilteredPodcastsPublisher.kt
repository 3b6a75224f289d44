/*
 * Works as a suspend function that ignores the scope it gets. It rebuilds a module's adapter items
 * from a podcast list, then notifies the module.
 */
package com.velrotor.reader.audio.universe.module

import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import kotlinx.coroutines.CoroutineScope

/**
 * Filters the podcasts by the module's included or excluded channels and publishes them as adapter items.
 */
internal class PodcastModuleFilteredPodcastsPublisher(
    private val module: PodcastModule,
    private val listOfPodcast: List<PodcastWithEpisodes>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException if the module holds any other configuration type.
        val podcastModuleConfiguration = module.moduleConfiguration as PodcastModuleConfiguration

        // The include list wins: with includeChannels ["A"] and excludeChannels ["A"], only the
        // podcast titled exactly A is kept.
        val listOfPodcasts = if (podcastModuleConfiguration.includeChannels.size > 0) {
            listOfPodcast.filter { k -> podcastModuleConfiguration.includeChannels.contains(k.podcast.title) }
        } else if (podcastModuleConfiguration.excludeChannels.size > 0) {
            listOfPodcast.filter { k -> !podcastModuleConfiguration.excludeChannels.contains(k.podcast.title) }
        } else listOfPodcast
        module.listOfItems = module.generateListOfAdapterItems(listOfPodcasts)
        // A visible module gets contentChanged to refresh, and a hidden one gets contentReady
        // instead.
        if(module.isVisible()) {
            module.contentChanged()
        } else {
            module.contentReady()
        }
    }
}
