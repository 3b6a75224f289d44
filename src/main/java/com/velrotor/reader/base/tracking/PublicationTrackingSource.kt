package com.velrotor.reader.base.tracking

/**
 * Where the user opened a publication from. [source] travels with the reader intent
 * ("publication_tracking_source") and is what the trackers report.
 */
sealed class PublicationTrackingSource(val source: String) {
    object Archive : PublicationTrackingSource("Archive")
    object ArchiveTeaser : PublicationTrackingSource("Archive Teaser")
    object ArticleTeaser : PublicationTrackingSource("Article Teaser")
    object Deeplink : PublicationTrackingSource("Deeplink")
    object Downloads : PublicationTrackingSource("Downloads")
    object MobileEdition : PublicationTrackingSource("Mobile Edition")
    object NewestIssue : PublicationTrackingSource("Newest Issue")
    object Other : PublicationTrackingSource("Other")
    object Publication : PublicationTrackingSource("Publication")
    object Related : PublicationTrackingSource("Related")
    object Search : PublicationTrackingSource("Search")
    object Section : PublicationTrackingSource("Section")
}
