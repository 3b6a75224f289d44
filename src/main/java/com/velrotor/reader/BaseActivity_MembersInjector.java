/*
 * Fills a BaseActivity in two layers. First, nine members are set through the static setters of
 * BaseKtActivity_MembersInjector; then three fields of BaseActivity itself are set by the setters
 * here. The constructor stores twelve providers, and they are read only inside injectMembers, one
 * get each, always in the same order. AuthenticateManager, UserPreferences and Navigator each
 * appear twice, once per layer, with a separate provider field and a separate get for each. The
 * setters here are public and static so that subclass injectors, such as
 * DynamicActivity_MembersInjector, can reuse them.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseKtActivity_MembersInjector;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<OpenCatalogHelper> openCatalogHelperProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AuthenticateManager> authenticateManagerProvider;

  private final Provider<KioskRepository> kioskRepositoryProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<UserPreferences> userPrefsProvider;

  /**
   * Feeds BaseActivity's own authenticateManager field, while authenticateManagerProvider feeds
   * the member set through BaseKtActivity_MembersInjector. The two may or may not be the same
   * Provider, but each is asked separately.
   */
  private final Provider<AuthenticateManager> authenticateManagerProvider2;

  /**
   * Feeds BaseActivity's userPrefs field; userPrefsProvider serves the upper layer.
   */
  private final Provider<UserPreferences> userPrefsProvider2;

  /**
   * Feeds BaseActivity's navigator field; navigatorProvider serves the upper layer.
   */
  private final Provider<Navigator> navigatorProvider2;

  /**
   * Parameter order is fixed: the first nine feed the upper layer and the last three feed
   * BaseActivity. Swapping two providers of the same type still compiles but fills the wrong
   * member.
   */
  public BaseActivity_MembersInjector(Provider<OpenCatalogHelper> openCatalogHelperProvider,
      Provider<AppResources> appResourcesProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<AuthenticateManager> authenticateManagerProvider,
      Provider<KioskRepository> kioskRepositoryProvider, Provider<Navigator> navigatorProvider,
      Provider<UserPreferences> userPrefsProvider,
      Provider<AuthenticateManager> authenticateManagerProvider2,
      Provider<UserPreferences> userPrefsProvider2, Provider<Navigator> navigatorProvider2) {
    this.openCatalogHelperProvider = openCatalogHelperProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.authenticateManagerProvider = authenticateManagerProvider;
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.userPrefsProvider = userPrefsProvider;
    this.authenticateManagerProvider2 = authenticateManagerProvider2;
    this.userPrefsProvider2 = userPrefsProvider2;
    this.navigatorProvider2 = navigatorProvider2;
  }

  /**
   * Same as the constructor, returned as the MembersInjector interface, with the same parameter
   * order rule.
   */
  public static MembersInjector<BaseActivity> create(
      Provider<OpenCatalogHelper> openCatalogHelperProvider,
      Provider<AppResources> appResourcesProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<AuthenticateManager> authenticateManagerProvider,
      Provider<KioskRepository> kioskRepositoryProvider, Provider<Navigator> navigatorProvider,
      Provider<UserPreferences> userPrefsProvider,
      Provider<AuthenticateManager> authenticateManagerProvider2,
      Provider<UserPreferences> userPrefsProvider2, Provider<Navigator> navigatorProvider2) {
    return new BaseActivity_MembersInjector(openCatalogHelperProvider, appResourcesProvider, appPrefsProvider, audioPlayerHelperProvider, audioRepositoryProvider, authenticateManagerProvider, kioskRepositoryProvider, navigatorProvider, userPrefsProvider, authenticateManagerProvider2, userPrefsProvider2, navigatorProvider2);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // The upper-layer members are set first, in the same order as their providers are declared.
    com.velrotor.reader.base.BaseKtActivity_MembersInjector.injectOpenCatalogHelper(instance, openCatalogHelperProvider.get());
    com.velrotor.reader.base.BaseKtActivity_MembersInjector.injectAppResources(instance, appResourcesProvider.get());
    com.velrotor.reader.base.BaseKtActivity_MembersInjector.injectAppPrefs(instance, appPrefsProvider.get());
    com.velrotor.reader.base.BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelperProvider.get());
    com.velrotor.reader.base.BaseKtActivity_MembersInjector.injectAudioRepository(instance, audioRepositoryProvider.get());
    com.velrotor.reader.base.BaseKtActivity_MembersInjector.injectAuthenticateManager(instance, authenticateManagerProvider.get());
    com.velrotor.reader.base.BaseKtActivity_MembersInjector.injectKioskRepository(instance, kioskRepositoryProvider.get());
    com.velrotor.reader.base.BaseKtActivity_MembersInjector.injectNavigator(instance, navigatorProvider.get());
    com.velrotor.reader.base.BaseKtActivity_MembersInjector.injectUserPrefs(instance, userPrefsProvider.get());
    // BaseActivity's own fields are written after the nine upper-layer setters, each from its
    // second provider. If an earlier get throws, these three stay unset.
    injectAuthenticateManager(instance, authenticateManagerProvider2.get());
    injectUserPrefs(instance, userPrefsProvider2.get());
    injectNavigator(instance, navigatorProvider2.get());
  }

  /**
   * Plain field write with no null check; calling it again overwrites the earlier value.
   */
  public static void injectAuthenticateManager(BaseActivity instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectUserPrefs(BaseActivity instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }

  public static void injectNavigator(BaseActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
