/*
 * A single method that takes a PodcastOverviewActivity for injection.
 */
package com.velrotor.reader.audio.universe.overview;

public interface PodcastOverviewActivity_GeneratedInjector {
  void injectPodcastOverviewActivity(PodcastOverviewActivity podcastOverviewActivity);
}
