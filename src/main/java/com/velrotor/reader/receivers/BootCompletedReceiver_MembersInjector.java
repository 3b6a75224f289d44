package com.velrotor.reader.receivers;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.network.repository.KioskRepository;

import j9.a_2;

public final class BootCompletedReceiver_MembersInjector implements a_2<BootCompletedReceiver> {
  private final oa.a_2<KioskRepository> kioskRepositoryProvider;

  private final oa.a_2<AuthenticateManager> authenticateManagerProvider;

  public BootCompletedReceiver_MembersInjector(oa.a_2<KioskRepository> kioskRepositoryProvider,
      oa.a_2<AuthenticateManager> authenticateManagerProvider) {
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  public static a_2<BootCompletedReceiver> create(oa.a_2<KioskRepository> kioskRepositoryProvider,
      oa.a_2<AuthenticateManager> authenticateManagerProvider) {
    return new BootCompletedReceiver_MembersInjector(kioskRepositoryProvider, authenticateManagerProvider);
  }

  @Override
  public void injectMembers(BootCompletedReceiver instance) {
    injectKioskRepository(instance, kioskRepositoryProvider.get());
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
  }

  public static void injectKioskRepository(BootCompletedReceiver instance,
      KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectAuthenticateManager(BootCompletedReceiver instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
