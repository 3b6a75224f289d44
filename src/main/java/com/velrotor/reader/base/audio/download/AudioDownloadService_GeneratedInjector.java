/*
 * The Hilt entry point that fills the fields of AudioDownloadService.
 */
package com.velrotor.reader.base.audio.download;

public interface AudioDownloadService_GeneratedInjector {
  void injectAudioDownloadService(AudioDownloadService audioDownloadService);
}
