/*
 * Static setters that Hilt uses to fill the @Inject fields of AudioDownloadQueueService, each
 * writing the value it is given into one field.
 */
package com.velrotor.reader.base.audio.download;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.database.VelrotorDatabase;

public final class AudioDownloadQueueService_MembersInjector {
  public static void injectAudioDownloadManager(AudioDownloadQueueService instance,
      DownloadManager audioDownloadManager) {
    instance.audioDownloadManager = audioDownloadManager;
  }

  public static void injectVelrotorDatabase(AudioDownloadQueueService instance,
      VelrotorDatabase velrotorDatabase) {
    instance.velrotorDatabase = velrotorDatabase;
  }

  /** The older graph names the same field so. */
  public static void injectRoomDatabase(AudioDownloadQueueService instance,
      VelrotorDatabase roomDatabase) {
    // Writes the same field as injectVelrotorDatabase, so when both run, the database from the
    // later call stays.
    instance.velrotorDatabase = roomDatabase;
  }

  public static void injectAudioRepository(AudioDownloadQueueService instance,
      AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}
