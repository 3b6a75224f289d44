/*
 * Sets the two injected fields of an AutoDownloadScheduleWorker from Dagger providers. create
 * wraps the providers, and injectMembers pulls a fresh value from each one and hands it to the
 * static setters. Those setters write straight into the worker's fields, so the fields must stay
 * visible to this package.
 */
package com.velrotor.reader.base.network;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.MembersInjector;

public final class AutoDownloadScheduleWorker_MembersInjector implements MembersInjector<AutoDownloadScheduleWorker> {
  private final javax.inject.Provider<KioskRepository> kioskRepositoryProvider;

  private final javax.inject.Provider<AuthenticateManager> authenticateManagerProvider;

  public AutoDownloadScheduleWorker_MembersInjector(javax.inject.Provider<KioskRepository> kioskRepositoryProvider,
      javax.inject.Provider<AuthenticateManager> authenticateManagerProvider) {
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  public static MembersInjector<AutoDownloadScheduleWorker> create(javax.inject.Provider<KioskRepository> kioskRepositoryProvider,
      javax.inject.Provider<AuthenticateManager> authenticateManagerProvider) {
    return new AutoDownloadScheduleWorker_MembersInjector(kioskRepositoryProvider, authenticateManagerProvider);
  }

  @Override
  public void injectMembers(AutoDownloadScheduleWorker instance) {
    // The kiosk repository is set first, then the authenticate manager; each provider's get runs
    // at injection time, not when this injector is built.
    injectKioskRepository(instance, kioskRepositoryProvider.get());
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
  }

  /**
   * Static so a caller that already holds a KioskRepository can set it without going through a
   * provider.
   */
  public static void injectKioskRepository(AutoDownloadScheduleWorker instance,
      KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectAuthenticateManager(AutoDownloadScheduleWorker instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
