/*
 * Declares the factory that builds an AudioFileCleanupWorker from the app context and worker
 * parameters that WorkManager supplies at run time.
 */
package com.velrotor.reader.base.audio;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public interface AudioFileCleanupWorker_AssistedFactory extends WorkerAssistedFactory {
  @Override
  ListenableWorker create(Context appContext, WorkerParameters params);
}
