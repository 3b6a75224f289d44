/*
 * Builds PodcastModule instances for Dagger in two steps. First, five providers feed the
 * constructor through newInstance. Then the AudioPlayerManager provider fills the
 * audioPlayerManager field through PodcastModule_MembersInjector. Every get() call repeats both
 * steps and returns a new, fully wired instance. Calling newInstance alone does not set
 * audioPlayerManager.
 */
package com.velrotor.reader.audio.universe.module;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PodcastModule_Factory implements Factory<PodcastModule> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPreferences> audioPreferencesProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<PodcastModule.PodcastModuleClicks> interactionProvider;

  /**
   * Kept apart from the constructor providers because its value is written into a field after
   * construction rather than passed to the constructor.
   */
  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  public PodcastModule_Factory(Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPreferences> audioPreferencesProvider, Provider<AppResources> appResourcesProvider,
      Provider<Navigator> navigatorProvider, Provider<PodcastModule.PodcastModuleClicks> interactionProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.navigatorProvider = navigatorProvider;
    this.interactionProvider = interactionProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
  }

  @Override
  public PodcastModule get() {
    PodcastModule instance = newInstance(audioRepositoryProvider.get(), audioPreferencesProvider.get(), appResourcesProvider.get(), navigatorProvider.get(), interactionProvider.get());
    // Field injection runs only after the constructor returns, so the constructor and anything it
    // calls must not rely on this injected value; the instance is returned only once the field is
    // set.
    PodcastModule_MembersInjector.injectAudioPlayerManager(instance, audioPlayerManagerProvider.get());
    return instance;
  }

  /**
   * Static counterpart of the constructor, taking the same six providers in the same order.
   */
  public static PodcastModule_Factory create(Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPreferences> audioPreferencesProvider, Provider<AppResources> appResourcesProvider,
      Provider<Navigator> navigatorProvider,
      Provider<PodcastModule.PodcastModuleClicks> interactionProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    return new PodcastModule_Factory(audioRepositoryProvider, audioPreferencesProvider, appResourcesProvider, navigatorProvider, interactionProvider, audioPlayerManagerProvider);
  }

  /**
   * Takes only the constructor dependencies. Callers that use it directly must set
   * audioPlayerManager themselves, for example through
   * PodcastModule_MembersInjector.injectAudioPlayerManager.
   */
  public static PodcastModule newInstance(AudioRepository audioRepository,
      AudioPreferences audioPreferences, AppResources appResources, Navigator navigator,
      PodcastModule.PodcastModuleClicks interaction) {
    return new PodcastModule(audioRepository, audioPreferences, appResources, navigator, interaction);
  }
}
