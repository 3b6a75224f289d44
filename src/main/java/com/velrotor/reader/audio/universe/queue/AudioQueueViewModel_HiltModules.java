/*
 * Groups two holders for AudioQueueViewModel: BindsModule maps it to the ViewModel base type, and
 * KeyModule supplies its fully qualified class name as a string key.
 */
package com.velrotor.reader.audio.universe.queue;

import androidx.lifecycle.ViewModel;

public final class AudioQueueViewModel_HiltModules {
  private AudioQueueViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(AudioQueueViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.velrotor.reader.audio.universe.queue.AudioQueueViewModel";
    }
  }
}
