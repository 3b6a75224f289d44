/*
 * Creates OpenCatalogHelper objects with five dependencies: app resources, navigator, app
 * preferences, content API and authentication manager. The constructor stores one provider for
 * each, and get() takes a fresh value from every provider and passes them to newInstance, which
 * calls the OpenCatalogHelper constructor. The static create wires the factory from providers,
 * while newInstance takes values the caller already holds.
 */
package com.velrotor.reader.base.modules.managers;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.preferences.AppPrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OpenCatalogHelper_Factory implements Factory<OpenCatalogHelper> {
  private final Provider<AppResources> appResourcesProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<ContentApi> contentApiProvider;

  private final Provider<AuthenticateManager> authenticateManagerProvider;

  public OpenCatalogHelper_Factory(Provider<AppResources> appResourcesProvider,
      Provider<Navigator> navigatorProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<ContentApi> contentApiProvider,
      Provider<AuthenticateManager> authenticateManagerProvider) {
    this.appResourcesProvider = appResourcesProvider;
    this.navigatorProvider = navigatorProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.contentApiProvider = contentApiProvider;
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  @Override
  public OpenCatalogHelper get() {
    // Each call queries all five providers anew. Whether two helpers share a navigator or an API
    // client therefore depends on how those providers are scoped.
    return newInstance(appResourcesProvider.get(), navigatorProvider.get(), appPrefsProvider.get(), contentApiProvider.get(), authenticateManagerProvider.get());
  }

  public static OpenCatalogHelper_Factory create(Provider<AppResources> appResourcesProvider,
      Provider<Navigator> navigatorProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<ContentApi> contentApiProvider,
      Provider<AuthenticateManager> authenticateManagerProvider) {
    return new OpenCatalogHelper_Factory(appResourcesProvider, navigatorProvider, appPrefsProvider, contentApiProvider, authenticateManagerProvider);
  }

  /**
   * The argument order must match the OpenCatalogHelper constructor exactly, because get() relies
   * on this method to forward the values unchanged.
   */
  public static OpenCatalogHelper newInstance(AppResources appResources, Navigator navigator,
      AppPrefs appPrefs, ContentApi contentApi, AuthenticateManager authenticateManager) {
    return new OpenCatalogHelper(appResources, navigator, appPrefs, contentApi, authenticateManager);
  }
}
