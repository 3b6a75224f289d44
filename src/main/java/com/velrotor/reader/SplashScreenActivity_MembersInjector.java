/*
 * Fills the audioRepository, appPrefs and appResources fields of a SplashScreenActivity from three
 * providers given at construction. injectMembers asks each provider for a value on every call, in
 * that order, and assigns the values through the static inject methods. Each of those methods sets
 * one field on its own.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.preferences.AppPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashScreenActivity_MembersInjector implements MembersInjector<SplashScreenActivity> {
  /**
   * Providers are kept rather than values, so each value is fetched when an activity is injected.
   */
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<AppResources> appResourcesProvider;

  public SplashScreenActivity_MembersInjector(Provider<AudioRepository> audioRepositoryProvider,
      Provider<AppPrefs> appPrefsProvider, Provider<AppResources> appResourcesProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.appResourcesProvider = appResourcesProvider;
  }

  public static MembersInjector<SplashScreenActivity> create(
      Provider<AudioRepository> audioRepositoryProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<AppResources> appResourcesProvider) {
    return new SplashScreenActivity_MembersInjector(audioRepositoryProvider, appPrefsProvider, appResourcesProvider);
  }

  @Override
  public void injectMembers(SplashScreenActivity instance) {
    // Whether get returns a new or a shared instance depends on the provider's binding.
    injectAudioRepository(instance, audioRepositoryProvider.get());
    injectAppPrefs(instance, appPrefsProvider.get());
    injectAppResources(instance, appResourcesProvider.get());
  }

  public static void injectAudioRepository(SplashScreenActivity instance,
      AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }

  public static void injectAppPrefs(SplashScreenActivity instance, AppPrefs appPrefs) {
    instance.appPrefs = appPrefs;
  }

  public static void injectAppResources(SplashScreenActivity instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}
