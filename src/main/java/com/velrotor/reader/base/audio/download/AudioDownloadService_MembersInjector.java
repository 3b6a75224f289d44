/*
 * Static setters that Hilt uses to fill the @Inject fields of AudioDownloadService: the download
 * manager, the player helper and the repository, each written straight into its field.
 */
package com.velrotor.reader.base.audio.download;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;

public final class AudioDownloadService_MembersInjector {
  public static void injectAudioDownloadManager(AudioDownloadService instance,
      DownloadManager audioDownloadManager) {
    instance.audioDownloadManager = audioDownloadManager;
  }

  public static void injectAudioPlayerHelper(AudioDownloadService instance,
      AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }

  public static void injectAudioRepository(AudioDownloadService instance,
      AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}
