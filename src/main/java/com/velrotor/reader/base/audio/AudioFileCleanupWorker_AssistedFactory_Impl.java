/*
 * Implements the worker factory interface by forwarding each create(context, params) call to
 * AudioFileCleanupWorker_Factory, which adds the injected dependencies. The static create wraps a
 * single Impl in an InstanceFactory, so the graph hands out that same object every time.
 */
package com.velrotor.reader.base.audio;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class AudioFileCleanupWorker_AssistedFactory_Impl implements AudioFileCleanupWorker_AssistedFactory {
  private final AudioFileCleanupWorker_Factory delegateFactory;

  AudioFileCleanupWorker_AssistedFactory_Impl(AudioFileCleanupWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AudioFileCleanupWorker create(Context appContext, WorkerParameters params) {
    return delegateFactory.get(appContext, params);
  }

  public static Provider<AudioFileCleanupWorker_AssistedFactory> create(
      AudioFileCleanupWorker_Factory delegateFactory) {
    return InstanceFactory.create(new AudioFileCleanupWorker_AssistedFactory_Impl(delegateFactory));
  }
}
