/*
 * Holds Hilt modules for AudioPlayerUIViewModel: BindsModule declares its binding as a ViewModel,
 * and KeyModule supplies its fully qualified class name as a string key.
 */
package com.velrotor.reader.base.audio.player;

import androidx.lifecycle.ViewModel;

public final class AudioPlayerUIViewModel_HiltModules {
  private AudioPlayerUIViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    public abstract ViewModel binds(AudioPlayerUIViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel";
    }
  }
}
