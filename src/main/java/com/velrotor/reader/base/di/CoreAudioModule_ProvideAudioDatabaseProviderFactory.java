/*
 * Dagger factory for ExoPlayer's DatabaseProvider. get() takes a Context from its provider, hands
 * it to CoreAudioModule.provideAudioDatabaseProvider and checks the result for null.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.google.android.exoplayer2.database.DatabaseProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreAudioModule_ProvideAudioDatabaseProviderFactory implements Factory<DatabaseProvider> {
  private final CoreAudioModule module;

  /**
   * The wildcard lets a Provider of any Context subtype, such as an Application, be passed in.
   */
  private final Provider<? extends Context> contextProvider;

  public CoreAudioModule_ProvideAudioDatabaseProviderFactory(CoreAudioModule module,
      Provider<? extends Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call builds a new StandaloneDatabaseProvider; nothing is cached here.
   */
  @Override
  public DatabaseProvider get() {
    return provideAudioDatabaseProvider(module, contextProvider.get());
  }

  public static CoreAudioModule_ProvideAudioDatabaseProviderFactory create(CoreAudioModule module,
      Provider<? extends Context> contextProvider) {
    return new CoreAudioModule_ProvideAudioDatabaseProviderFactory(module, contextProvider);
  }

  public static DatabaseProvider provideAudioDatabaseProvider(CoreAudioModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioDatabaseProvider(context));
  }
}
