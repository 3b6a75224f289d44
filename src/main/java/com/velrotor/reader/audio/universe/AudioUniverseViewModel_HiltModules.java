/*
 * Holds the two binding pieces for AudioUniverseViewModel. BindsModule exposes the concrete class
 * as a ViewModel, and KeyModule supplies its key string, which equals the class's fully qualified
 * name.
 */
package com.velrotor.reader.audio.universe;

import androidx.lifecycle.ViewModel;

public final class AudioUniverseViewModel_HiltModules {
  private AudioUniverseViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(AudioUniverseViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.velrotor.reader.audio.universe.AudioUniverseViewModel";
    }
  }
}
