/*
 * Fills BootCompletedReceiver's kioskRepository and authenticateManager fields from two providers.
 * injectMembers takes one fresh value from each and assigns it through the static setters, which
 * also work alone with ready values.
 */
package com.velrotor.reader.receivers;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.MembersInjector;

public final class BootCompletedReceiver_MembersInjector implements MembersInjector<BootCompletedReceiver> {
  private final javax.inject.Provider<KioskRepository> kioskRepositoryProvider;

  private final javax.inject.Provider<AuthenticateManager> authenticateManagerProvider;

  /**
   * Only stores the providers; none is called until injectMembers.
   */
  public BootCompletedReceiver_MembersInjector(javax.inject.Provider<KioskRepository> kioskRepositoryProvider,
      javax.inject.Provider<AuthenticateManager> authenticateManagerProvider) {
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  public static MembersInjector<BootCompletedReceiver> create(javax.inject.Provider<KioskRepository> kioskRepositoryProvider,
      javax.inject.Provider<AuthenticateManager> authenticateManagerProvider) {
    return new BootCompletedReceiver_MembersInjector(kioskRepositoryProvider, authenticateManagerProvider);
  }

  @Override
  public void injectMembers(BootCompletedReceiver instance) {
    // The repository is assigned before the authentication manager; a failing provider leaves the
    // fields after it unset.
    injectKioskRepository(instance, kioskRepositoryProvider.get());
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
  }

  /**
   * Writes the field directly, with no null check on either argument.
   */
  public static void injectKioskRepository(BootCompletedReceiver instance,
      KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectAuthenticateManager(BootCompletedReceiver instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
