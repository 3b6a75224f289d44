/*
 * Dagger factory for AudioPreferences. get() resolves a Context, passes it to
 * CoreModule.provideAudioPreferences and throws if the result is null.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreModule_ProvideAudioPreferencesFactory implements Factory<AudioPreferences> {
  private final CoreModule module;

  private final Provider<? extends Context> contextProvider;

  public CoreModule_ProvideAudioPreferencesFactory(CoreModule module,
      Provider<? extends Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Nothing is cached: every get() constructs a new AudioPreferences from the Context resolved at
   * that moment.
   */
  @Override
  public AudioPreferences get() {
    return provideAudioPreferences(module, contextProvider.get());
  }

  /**
   * Does the same as the constructor; the provider stays unresolved until get().
   */
  public static CoreModule_ProvideAudioPreferencesFactory create(CoreModule module,
      Provider<? extends Context> contextProvider) {
    return new CoreModule_ProvideAudioPreferencesFactory(module, contextProvider);
  }

  public static AudioPreferences provideAudioPreferences(CoreModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPreferences(context));
  }
}
