/*
 * Binds the cleanup worker's factory to the general WorkerAssistedFactory type so it can be found
 * among other worker factories.
 */
package com.velrotor.reader.base.audio;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

public interface AudioFileCleanupWorker_HiltModule {
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      AudioFileCleanupWorker_AssistedFactory factory);
}
