package com.velrotor.reader.base.audio.player;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioPlayerUIViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AudioPlayerUIViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AudioPlayerUIViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AudioPlayerUIViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AudioPlayerUIViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
