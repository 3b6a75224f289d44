/*
 * Builds AudioFileCleanupWorker objects by combining two values known only at run time, the app
 * context and WorkerParameters, with two injected dependencies. It has no no-argument get().
 * Callers pass the run-time values to get(), which resolves both providers again and forwards all
 * four values to newInstance.
 */
package com.velrotor.reader.base.audio;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.velrotor.reader.base.audio.download.AudioDownloadTracker;

import javax.inject.Provider;

public final class AudioFileCleanupWorker_Factory {
  private final Provider<AudioDownloadTracker> audioDownloadTrackerProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  public AudioFileCleanupWorker_Factory(Provider<AudioDownloadTracker> audioDownloadTrackerProvider,
      Provider<AudioRepository> audioRepositoryProvider) {
    this.audioDownloadTrackerProvider = audioDownloadTrackerProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
  }

  public AudioFileCleanupWorker get(Context appContext, WorkerParameters params) {
    // Providers are resolved on each call, so every worker gets whatever they return at that
    // moment.
    return newInstance(appContext, params, audioDownloadTrackerProvider.get(), audioRepositoryProvider.get());
  }

  public static AudioFileCleanupWorker_Factory create(
      Provider<AudioDownloadTracker> audioDownloadTrackerProvider,
      Provider<AudioRepository> audioRepositoryProvider) {
    return new AudioFileCleanupWorker_Factory(audioDownloadTrackerProvider, audioRepositoryProvider);
  }

  public static AudioFileCleanupWorker newInstance(Context appContext, WorkerParameters params,
      AudioDownloadTracker audioDownloadTracker, AudioRepository audioRepository) {
    return new AudioFileCleanupWorker(appContext, params, audioDownloadTracker, audioRepository);
  }
}
