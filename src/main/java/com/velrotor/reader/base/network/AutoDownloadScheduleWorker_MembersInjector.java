package com.velrotor.reader.base.network;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.network.repository.KioskRepository;

import j9.a_2;

public final class AutoDownloadScheduleWorker_MembersInjector implements a_2<AutoDownloadScheduleWorker> {
  private final oa.a_2<KioskRepository> kioskRepositoryProvider;

  private final oa.a_2<AuthenticateManager> authenticateManagerProvider;

  public AutoDownloadScheduleWorker_MembersInjector(oa.a_2<KioskRepository> kioskRepositoryProvider,
      oa.a_2<AuthenticateManager> authenticateManagerProvider) {
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  public static a_2<AutoDownloadScheduleWorker> create(oa.a_2<KioskRepository> kioskRepositoryProvider,
      oa.a_2<AuthenticateManager> authenticateManagerProvider) {
    return new AutoDownloadScheduleWorker_MembersInjector(kioskRepositoryProvider, authenticateManagerProvider);
  }

  @Override
  public void injectMembers(AutoDownloadScheduleWorker instance) {
    injectKioskRepository(instance, kioskRepositoryProvider.get());
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
  }

  public static void injectKioskRepository(AutoDownloadScheduleWorker instance,
      KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectAuthenticateManager(AutoDownloadScheduleWorker instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
