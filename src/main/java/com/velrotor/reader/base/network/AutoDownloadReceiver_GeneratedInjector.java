/*
 * One method taking the AutoDownloadReceiver whose dependencies are to be injected.
 */
package com.velrotor.reader.base.network;

public interface AutoDownloadReceiver_GeneratedInjector {
  void injectAutoDownloadReceiver(AutoDownloadReceiver autoDownloadReceiver);
}
