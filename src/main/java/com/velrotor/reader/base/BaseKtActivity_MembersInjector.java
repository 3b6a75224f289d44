/*
 * Sets the dependencies of a BaseKtActivity from javax.inject providers. A component builds it
 * through create, passing one provider for each of nine dependencies. injectMembers then asks each
 * provider for a value and hands it to the matching static inject method, in a fixed order. Most
 * static methods write a field directly, while the kiosk repository, navigator and view model
 * factory go through setters. The static methods can also be called on their own. Two pairs of
 * them set the same dependency under different names: injectAppResources with injectResources, and
 * injectViewModelFactory with injectFactory.
 */
package com.velrotor.reader.base;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.di.factory.ViewModelFactory;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseKtActivity_MembersInjector implements MembersInjector<BaseKtActivity> {
  private final Provider<OpenCatalogHelper> openCatalogHelperProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AuthenticateManager> authenticateManagerProvider;

  private final Provider<KioskRepository> kioskRepositoryProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<UserPreferences> userPrefsProvider;

  public BaseKtActivity_MembersInjector(Provider<OpenCatalogHelper> openCatalogHelperProvider,
      Provider<AppResources> appResourcesProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<AuthenticateManager> authenticateManagerProvider,
      Provider<KioskRepository> kioskRepositoryProvider, Provider<Navigator> navigatorProvider,
      Provider<UserPreferences> userPrefsProvider) {
    this.openCatalogHelperProvider = openCatalogHelperProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.authenticateManagerProvider = authenticateManagerProvider;
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.userPrefsProvider = userPrefsProvider;
  }

  /**
   * Takes the same nine providers as the constructor, in the same order. Each is held unread until
   * injectMembers runs.
   */
  public static MembersInjector<BaseKtActivity> create(
      Provider<OpenCatalogHelper> openCatalogHelperProvider,
      Provider<AppResources> appResourcesProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<AuthenticateManager> authenticateManagerProvider,
      Provider<KioskRepository> kioskRepositoryProvider, Provider<Navigator> navigatorProvider,
      Provider<UserPreferences> userPrefsProvider) {
    return new BaseKtActivity_MembersInjector(openCatalogHelperProvider, appResourcesProvider, appPrefsProvider, audioPlayerHelperProvider, audioRepositoryProvider, authenticateManagerProvider, kioskRepositoryProvider, navigatorProvider, userPrefsProvider);
  }

  @Override
  public void injectMembers(BaseKtActivity instance) {
    // Each get runs once per injection. Whether this activity shares an instance with other
    // objects depends on how the component scopes that provider.
    injectOpenCatalogHelper(instance, openCatalogHelperProvider.get());
    injectAppResources(instance, appResourcesProvider.get());
    injectAppPrefs(instance, appPrefsProvider.get());
    injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
    injectAudioRepository(instance, audioRepositoryProvider.get());
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
    injectKioskRepository(instance, kioskRepositoryProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectUserPrefs(instance, userPrefsProvider.get());
  }

  public static void injectOpenCatalogHelper(BaseKtActivity instance,
      OpenCatalogHelper openCatalogHelper) {
    // This is a plain field write, so BaseKtActivity's field has to be reachable from this package
    // for it to compile.
    instance.openCatalogHelper = openCatalogHelper;
  }

  public static void injectAppResources(BaseKtActivity instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  /** The older graphs' name for {@link #injectAppResources}. */
  public static void injectResources(BaseKtActivity instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  public static void injectAppPrefs(BaseKtActivity instance, AppPrefs appPrefs) {
    instance.appPrefs = appPrefs;
  }

  public static void injectAudioPlayerHelper(BaseKtActivity instance,
      AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }

  public static void injectAudioRepository(BaseKtActivity instance,
      AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }

  public static void injectAuthenticateManager(BaseKtActivity instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectKioskRepository(BaseKtActivity instance,
      KioskRepository kioskRepository) {
    // The kiosk repository and the navigator go through BaseKtActivity's own setters rather than a
    // direct field write.
    instance.setKioskRepository(kioskRepository);
  }

  public static void injectNavigator(BaseKtActivity instance, Navigator navigator) {
    instance.setNavigator(navigator);
  }

  public static void injectUserPrefs(BaseKtActivity instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }

  /**
   * No provider here feeds the view model factory, so injectMembers leaves it unset. It is set
   * only when a caller invokes this method or injectFactory.
   */
  public static void injectViewModelFactory(BaseKtActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.setViewModelFactory(viewModelFactory);
  }

  /** The audio graph's name for {@link #injectViewModelFactory}. */
  public static void injectFactory(BaseKtActivity instance, ViewModelFactory viewModelFactory) {
    instance.setViewModelFactory(viewModelFactory);
  }
}
