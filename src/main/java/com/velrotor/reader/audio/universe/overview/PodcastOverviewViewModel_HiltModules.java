/*
 * Holds the two binding pieces for PodcastOverviewViewModel. BindsModule exposes the concrete
 * class as a ViewModel, and KeyModule returns its key string, which equals the class's fully
 * qualified name.
 */
package com.velrotor.reader.audio.universe.overview;

import androidx.lifecycle.ViewModel;

public final class PodcastOverviewViewModel_HiltModules {
  private PodcastOverviewViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(PodcastOverviewViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.velrotor.reader.audio.universe.overview.PodcastOverviewViewModel";
    }
  }
}
