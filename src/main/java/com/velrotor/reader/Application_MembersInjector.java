/*
 * Fills five fields of an Application with values drawn from Dagger providers. The constructor, or
 * create, stores one provider per field without calling any of them. injectMembers then calls get
 * on each provider in a fixed order and passes each result to a static setter that writes the
 * field directly. The setters are public and static, so other code can set a single field without
 * a full injection pass. Because they assign the fields from another class, those fields cannot be
 * private.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.authenticate.AuthenticateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import work.AppWorkerFactory;

public final class Application_MembersInjector implements MembersInjector<Application> {
  private final Provider<ContextHolder> nonStaticContextHolderProvider;

  private final Provider<ForegroundBackgroundListener> daggerForegroundBackgroundProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<AppWorkerFactory> workerFactoryProvider;

  private final Provider<AuthenticateManager> authenticateManagerProvider;

  /**
   * Only stores the providers; no dependency is fetched until injectMembers runs.
   */
  public Application_MembersInjector(Provider<ContextHolder> nonStaticContextHolderProvider,
      Provider<ForegroundBackgroundListener> daggerForegroundBackgroundProvider,
      Provider<AppResources> appResourcesProvider, Provider<AppWorkerFactory> workerFactoryProvider,
      Provider<AuthenticateManager> authenticateManagerProvider) {
    this.nonStaticContextHolderProvider = nonStaticContextHolderProvider;
    this.daggerForegroundBackgroundProvider = daggerForegroundBackgroundProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.workerFactoryProvider = workerFactoryProvider;
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  /**
   * Same as the constructor, but the return type is MembersInjector, so callers see only the
   * interface.
   */
  public static MembersInjector<Application> create(
      Provider<ContextHolder> nonStaticContextHolderProvider,
      Provider<ForegroundBackgroundListener> daggerForegroundBackgroundProvider,
      Provider<AppResources> appResourcesProvider, Provider<AppWorkerFactory> workerFactoryProvider,
      Provider<AuthenticateManager> authenticateManagerProvider) {
    return new Application_MembersInjector(nonStaticContextHolderProvider, daggerForegroundBackgroundProvider, appResourcesProvider, workerFactoryProvider, authenticateManagerProvider);
  }

  @Override
  public void injectMembers(Application instance) {
    // Every call asks each provider again, so injecting twice fetches five new values from the
    // providers. An exception from any get stops the sequence and leaves the later fields as they
    // were.
    injectNonStaticContextHolder(instance, nonStaticContextHolderProvider.get());
    injectDaggerForegroundBackground(instance, daggerForegroundBackgroundProvider.get());
    injectAppResources(instance, appResourcesProvider.get());
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
  }

  public static void injectNonStaticContextHolder(Application instance,
      ContextHolder nonStaticContextHolder) {
    // Plain assignment with no null check, so whatever the provider returned, null included, is
    // stored.
    instance.nonStaticContextHolder = nonStaticContextHolder;
  }

  public static void injectDaggerForegroundBackground(Application instance,
      ForegroundBackgroundListener daggerForegroundBackground) {
    instance.daggerForegroundBackground = daggerForegroundBackground;
  }

  public static void injectAppResources(Application instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  public static void injectWorkerFactory(Application instance, AppWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectAuthenticateManager(Application instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
