/*
 * Builds AudioPlayerHelper objects from six providers: the ExoPlayer Cache, the Application, audio
 * preferences, the audio repository, the download tracker and the database. get() resolves every
 * provider at call time and passes the values to the static newInstance in constructor order.
 * create() builds the factory itself. Nothing is cached here, so whether callers share one helper
 * depends on how the graph scopes it.
 */
package com.velrotor.reader.base.audio;

import android.app.Application;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.velrotor.reader.base.audio.download.AudioDownloadTracker;
import com.velrotor.reader.base.database.VelrotorDatabase;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioPlayerHelper_Factory implements Factory<AudioPlayerHelper> {
  private final Provider<Cache> audioCacheProvider;

  /**
   * Typed Application; newInstance passes it on unchanged as the helper's context argument.
   */
  private final Provider<Application> appContextProvider;

  private final Provider<AudioPreferences> audioPrefsProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioDownloadTracker> audioDownloadTrackerProvider;

  private final Provider<VelrotorDatabase> velrotorDatabaseProvider;

  public AudioPlayerHelper_Factory(Provider<Cache> audioCacheProvider,
      Provider<Application> appContextProvider, Provider<AudioPreferences> audioPrefsProvider,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioDownloadTracker> audioDownloadTrackerProvider,
      Provider<VelrotorDatabase> velrotorDatabaseProvider) {
    this.audioCacheProvider = audioCacheProvider;
    this.appContextProvider = appContextProvider;
    this.audioPrefsProvider = audioPrefsProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioDownloadTrackerProvider = audioDownloadTrackerProvider;
    this.velrotorDatabaseProvider = velrotorDatabaseProvider;
  }

  @Override
  public AudioPlayerHelper get() {
    // Example: two get() calls resolve each of the six providers twice and build two separate
    // helpers.
    return newInstance(audioCacheProvider.get(), appContextProvider.get(), audioPrefsProvider.get(), audioRepositoryProvider.get(), audioDownloadTrackerProvider.get(), velrotorDatabaseProvider.get());
  }

  public static AudioPlayerHelper_Factory create(Provider<Cache> audioCacheProvider,
      Provider<Application> appContextProvider, Provider<AudioPreferences> audioPrefsProvider,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioDownloadTracker> audioDownloadTrackerProvider,
      Provider<VelrotorDatabase> velrotorDatabaseProvider) {
    return new AudioPlayerHelper_Factory(audioCacheProvider, appContextProvider, audioPrefsProvider, audioRepositoryProvider, audioDownloadTrackerProvider, velrotorDatabaseProvider);
  }

  public static AudioPlayerHelper newInstance(Cache audioCache, Application appContext,
      AudioPreferences audioPrefs, AudioRepository audioRepository,
      AudioDownloadTracker audioDownloadTracker, VelrotorDatabase velrotorDatabase) {
    // Static, so a helper can be built directly from values that are already resolved, without a
    // factory instance.
    return new AudioPlayerHelper(audioCache, appContext, audioPrefs, audioRepository, audioDownloadTracker, velrotorDatabase);
  }
}
