package com.velrotor.reader.audio.universe.overview;

public interface PodcastOverviewFragment_GeneratedInjector {
  void injectPodcastOverviewFragment(PodcastOverviewFragment podcastOverviewFragment);
}
