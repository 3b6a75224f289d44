/*
 * Builds PodcastOverviewViewModel instances for Dagger from six providers: AppResources,
 * AudioPlayerManager, AudioPlayerHelper, PodcastDaoHelper, Navigator and AudioPreferences. The
 * constructor only stores the providers. Each get() resolves all six and passes them through
 * newInstance to the view model constructor, with no field injection afterward and no caching of
 * the result.
 */
package com.velrotor.reader.audio.universe.overview;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PodcastOverviewViewModel_Factory implements Factory<PodcastOverviewViewModel> {
  /**
   * The fields follow the constructor parameter order, which is also the argument order that
   * newInstance and the view model constructor expect.
   */
  private final Provider<AppResources> appResourcesProvider;

  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<PodcastDaoHelper> podcastDaoHelperProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<AudioPreferences> audioPreferencesProvider;

  public PodcastOverviewViewModel_Factory(Provider<AppResources> appResourcesProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<PodcastDaoHelper> podcastDaoHelperProvider, Provider<Navigator> navigatorProvider,
      Provider<AudioPreferences> audioPreferencesProvider) {
    this.appResourcesProvider = appResourcesProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.podcastDaoHelperProvider = podcastDaoHelperProvider;
    this.navigatorProvider = navigatorProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
  }

  @Override
  public PodcastOverviewViewModel get() {
    // Java evaluates these arguments left to right. Any work done when a dependency is resolved
    // happens in this order, and again for every new view model.
    return newInstance(appResourcesProvider.get(), audioPlayerManagerProvider.get(), audioPlayerHelperProvider.get(), podcastDaoHelperProvider.get(), navigatorProvider.get(), audioPreferencesProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same six providers in the same order.
   */
  public static PodcastOverviewViewModel_Factory create(
      Provider<AppResources> appResourcesProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<PodcastDaoHelper> podcastDaoHelperProvider, Provider<Navigator> navigatorProvider,
      Provider<AudioPreferences> audioPreferencesProvider) {
    return new PodcastOverviewViewModel_Factory(appResourcesProvider, audioPlayerManagerProvider, audioPlayerHelperProvider, podcastDaoHelperProvider, navigatorProvider, audioPreferencesProvider);
  }

  /**
   * Builds the view model from already resolved dependencies, for callers that hold them directly
   * instead of through providers.
   */
  public static PodcastOverviewViewModel newInstance(AppResources appResources,
      AudioPlayerManager audioPlayerManager, AudioPlayerHelper audioPlayerHelper,
      PodcastDaoHelper podcastDaoHelper, Navigator navigator,
      AudioPreferences audioPreferences) {
    return new PodcastOverviewViewModel(appResources, audioPlayerManager, audioPlayerHelper, podcastDaoHelper, navigator, audioPreferences);
  }
}
