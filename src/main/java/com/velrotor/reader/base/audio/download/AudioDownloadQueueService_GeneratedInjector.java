/*
 * The Hilt entry point that fills the fields of AudioDownloadQueueService.
 */
package com.velrotor.reader.base.audio.download;

public interface AudioDownloadQueueService_GeneratedInjector {
  void injectAudioDownloadQueueService(AudioDownloadQueueService audioDownloadQueueService);
}
