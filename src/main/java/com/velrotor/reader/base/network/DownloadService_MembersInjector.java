package com.velrotor.reader.base.network;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

/**
 * Field injectors for DownloadService. They write the package-private fields directly.
 */
public final class DownloadService_MembersInjector {
  public static void injectAuthenticateManager(
      DownloadService instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
