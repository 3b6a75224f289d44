/*
 * Dagger factory for the audio DownloadManager. get() resolves the Context, DatabaseProvider,
 * Cache and DataSource.Factory from four providers, in that order, and passes them to
 * CoreAudioModule.provideAudioDownloadManager. The result is checked for null. The providers are
 * held until get() runs, so their objects are looked up again on each call.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreAudioModule_ProvideAudioDownloadManagerFactory implements Factory<DownloadManager> {
  private final CoreAudioModule module;

  private final Provider<? extends Context> contextProvider;

  private final Provider<DatabaseProvider> databaseProviderProvider;

  private final Provider<Cache> cacheProvider;

  /**
   * The manager uses this factory as the upstream it reads from when it fills the cache.
   */
  private final Provider<DataSource.Factory> dataSourceFactoryProvider;

  public CoreAudioModule_ProvideAudioDownloadManagerFactory(CoreAudioModule module,
      Provider<? extends Context> contextProvider,
      Provider<DatabaseProvider> databaseProviderProvider,
      Provider<Cache> cacheProvider,
      Provider<DataSource.Factory> dataSourceFactoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.databaseProviderProvider = databaseProviderProvider;
    this.cacheProvider = cacheProvider;
    this.dataSourceFactoryProvider = dataSourceFactoryProvider;
  }

  /**
   * Each get() creates another DownloadManager with its own two-thread pool; neither the factory
   * nor the module reuses either one.
   */
  @Override
  public DownloadManager get() {
    return provideAudioDownloadManager(module, contextProvider.get(), databaseProviderProvider.get(), cacheProvider.get(), dataSourceFactoryProvider.get());
  }

  public static CoreAudioModule_ProvideAudioDownloadManagerFactory create(CoreAudioModule module,
      Provider<? extends Context> contextProvider,
      Provider<DatabaseProvider> databaseProviderProvider,
      Provider<Cache> cacheProvider,
      Provider<DataSource.Factory> dataSourceFactoryProvider) {
    return new CoreAudioModule_ProvideAudioDownloadManagerFactory(module, contextProvider, databaseProviderProvider, cacheProvider, dataSourceFactoryProvider);
  }

  /**
   * Takes the arguments directly, so callers that already hold resolved objects can skip the
   * providers. Throws NullPointerException on a null result.
   */
  public static DownloadManager provideAudioDownloadManager(CoreAudioModule instance, Context context, DatabaseProvider databaseProvider, Cache cache, DataSource.Factory dataSourceFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioDownloadManager(context, databaseProvider, cache, dataSourceFactory));
  }
}
