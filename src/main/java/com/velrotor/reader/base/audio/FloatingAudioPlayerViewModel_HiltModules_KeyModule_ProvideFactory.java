/*
 * A Dagger factory for the String that the key module of FloatingAudioPlayerViewModel provides.
 * get and the static provide both call the module and fail if it returns null.
 */
package com.velrotor.reader.base.audio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FloatingAudioPlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static FloatingAudioPlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(FloatingAudioPlayerViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holds one shared instance, built the first time create runs.
   */
  private static final class InstanceHolder {
    private static final FloatingAudioPlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FloatingAudioPlayerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
