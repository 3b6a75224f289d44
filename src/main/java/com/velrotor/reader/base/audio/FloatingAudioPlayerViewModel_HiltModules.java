/*
 * Groups two holders for FloatingAudioPlayerViewModel: BindsModule maps it to the ViewModel base
 * type, and KeyModule returns its fully qualified class name as the lookup key.
 */
package com.velrotor.reader.base.audio;

import androidx.lifecycle.ViewModel;

public final class FloatingAudioPlayerViewModel_HiltModules {
  private FloatingAudioPlayerViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(FloatingAudioPlayerViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel";
    }
  }
}
