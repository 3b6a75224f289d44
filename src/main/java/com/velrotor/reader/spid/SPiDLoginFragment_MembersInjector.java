/*
 * Fills a SPiDLoginFragment's injected fields from four providers. injectMembers first sets the
 * appResources field through BaseFragment's injector, then sets the spid preferences, user
 * preferences and authenticate manager through this class's static setters, which other injectors
 * can also call directly.
 */
package com.velrotor.reader.spid;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseFragment_MembersInjector;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per injected field: appResources for the base class and three for this
 * fragment.
 */
public final class SPiDLoginFragment_MembersInjector implements MembersInjector<SPiDLoginFragment> {
  private final Provider<AppResources> appResourcesProvider;

  private final Provider<SpidPreferences> spidPreferencesProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AuthenticateManager> authenticateManagerProvider;

  /**
   * The constructor and create keep the providers as given; no provider is called until
   * injectMembers runs.
   */
  public SPiDLoginFragment_MembersInjector(Provider<AppResources> appResourcesProvider,
      Provider<SpidPreferences> spidPreferencesProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AuthenticateManager> authenticateManagerProvider) {
    this.appResourcesProvider = appResourcesProvider;
    this.spidPreferencesProvider = spidPreferencesProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  public static MembersInjector<SPiDLoginFragment> create(Provider<AppResources> appResourcesProvider,
      Provider<SpidPreferences> spidPreferencesProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AuthenticateManager> authenticateManagerProvider) {
    return new SPiDLoginFragment_MembersInjector(appResourcesProvider, spidPreferencesProvider, userPreferencesProvider, authenticateManagerProvider);
  }

  /**
   * Calls get() on all four providers on each injection, so whether two fragments share an object
   * depends on each provider's scope.
   */
  @Override
  public void injectMembers(SPiDLoginFragment instance) {
    // The base class field is set before this class's own fields.
    BaseFragment_MembersInjector.injectAppResources(instance, appResourcesProvider.get());
    injectSpidPreferences(instance, spidPreferencesProvider.get());
    injectUserPreferences(instance, userPreferencesProvider.get());
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
  }

  /**
   * Each static setter assigns one field directly, with no null check.
   */
  public static void injectSpidPreferences(SPiDLoginFragment instance,
      SpidPreferences spidPreferences) {
    instance.spidPreferences = spidPreferences;
  }

  public static void injectUserPreferences(SPiDLoginFragment instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  public static void injectAuthenticateManager(SPiDLoginFragment instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
