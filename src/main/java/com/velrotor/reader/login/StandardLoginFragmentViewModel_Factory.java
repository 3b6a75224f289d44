package com.velrotor.reader.login;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.internal.b_2;

import oa.a_2;

public final class StandardLoginFragmentViewModel_Factory implements b_2<StandardLoginFragmentViewModel> {
  private final a_2<AuthenticateManager> authenticateManagerProvider;

  private final a_2<AppResources> appResourcesProvider;

  private final a_2<UserPreferences> userPrefsProvider;

  public StandardLoginFragmentViewModel_Factory(
      a_2<AuthenticateManager> authenticateManagerProvider,
      a_2<AppResources> appResourcesProvider,
      a_2<UserPreferences> userPrefsProvider) {
    this.authenticateManagerProvider = authenticateManagerProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.userPrefsProvider = userPrefsProvider;
  }

  @Override
  public StandardLoginFragmentViewModel get() {
    return newInstance(authenticateManagerProvider.get(), appResourcesProvider.get(), userPrefsProvider.get());
  }

  public static StandardLoginFragmentViewModel_Factory create(
      a_2<AuthenticateManager> authenticateManagerProvider,
      a_2<AppResources> appResourcesProvider,
      a_2<UserPreferences> userPrefsProvider) {
    return new StandardLoginFragmentViewModel_Factory(authenticateManagerProvider, appResourcesProvider, userPrefsProvider);
  }

  public static StandardLoginFragmentViewModel newInstance(
      AuthenticateManager authenticateManager, AppResources appResources,
      UserPreferences userPrefs) {
    return new StandardLoginFragmentViewModel(authenticateManager, appResources, userPrefs);
  }
}
