package com.velrotor.reader.audio.universe.queue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioQueueViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AudioQueueViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AudioQueueViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AudioQueueViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AudioQueueViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
