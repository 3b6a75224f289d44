/*
 * Fills the KioskRepository and AuthenticateManager fields of an AutoDownloadReceiver through two
 * static setters; both must run before onReceive builds its download chain.
 */
package com.velrotor.reader.base.network;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.network.repository.KioskRepository;

public final class AutoDownloadReceiver_MembersInjector {
  public static void injectKioskRepository(
      AutoDownloadReceiver instance, KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectAuthenticateManager(
      AutoDownloadReceiver instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
