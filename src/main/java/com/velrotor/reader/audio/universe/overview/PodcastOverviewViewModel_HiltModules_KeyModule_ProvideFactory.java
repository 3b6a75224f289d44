/*
 * A stateless Factory<String>: get delegates to provide, which returns the value of
 * PodcastOverviewViewModel_HiltModules.KeyModule.provide() once
 * Preconditions.checkNotNullFromProvides has rejected null. create always returns one shared
 * instance.
 */
package com.velrotor.reader.audio.universe.overview;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PodcastOverviewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PodcastOverviewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PodcastOverviewViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder class is initialized by the JVM on first access, so INSTANCE is created
   * lazily and only once.
   */
  private static final class InstanceHolder {
    private static final PodcastOverviewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PodcastOverviewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
