/*
 * Supplies the AudioUniverseViewModel key string as a Dagger factory, shared through a single
 * lazily built instance.
 */
package com.velrotor.reader.audio.universe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioUniverseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AudioUniverseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if provide() returns null, but the literal returned here is
    // never null.
    return Preconditions.checkNotNullFromProvides(AudioUniverseViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class creates INSTANCE only when create() first touches it, and JVM class
   * initialization makes that happen exactly once.
   */
  private static final class InstanceHolder {
    private static final AudioUniverseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AudioUniverseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
