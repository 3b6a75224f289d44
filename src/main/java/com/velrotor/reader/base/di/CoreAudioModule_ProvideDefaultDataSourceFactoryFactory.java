/*
 * Dagger factory for the DataSource.Factory. get() takes a Context and the audio OkHttpClient from
 * their providers and calls CoreAudioModule.provideDefaultDataSourceFactory. The static helper
 * rejects a null result.
 */
package com.velrotor.reader.base.di;

import android.content.Context;
import com.google.android.exoplayer2.upstream.DataSource;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoreAudioModule_ProvideDefaultDataSourceFactoryFactory implements Factory<DataSource.Factory> {
  private final CoreAudioModule module;

  private final Provider<? extends Context> contextProvider;

  /**
   * This client sets the headers of network reads. When it is the client from getAudioHttpClient,
   * requests carry the user's basic credentials.
   */
  private final Provider<OkHttpClient> audioHttpClientProvider;

  public CoreAudioModule_ProvideDefaultDataSourceFactoryFactory(CoreAudioModule module,
      Provider<? extends Context> contextProvider,
      Provider<OkHttpClient> audioHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.audioHttpClientProvider = audioHttpClientProvider;
  }

  /**
   * A new DefaultDataSource.Factory is built on every get().
   */
  @Override
  public DataSource.Factory get() {
    return provideDefaultDataSourceFactory(module, contextProvider.get(), audioHttpClientProvider.get());
  }

  public static CoreAudioModule_ProvideDefaultDataSourceFactoryFactory create(CoreAudioModule module,
      Provider<? extends Context> contextProvider,
      Provider<OkHttpClient> audioHttpClientProvider) {
    return new CoreAudioModule_ProvideDefaultDataSourceFactoryFactory(module, contextProvider, audioHttpClientProvider);
  }

  /**
   * Throws NullPointerException when the module returns null.
   */
  public static DataSource.Factory provideDefaultDataSourceFactory(CoreAudioModule instance, Context context, OkHttpClient audioHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultDataSourceFactory(context, audioHttpClient));
  }
}
