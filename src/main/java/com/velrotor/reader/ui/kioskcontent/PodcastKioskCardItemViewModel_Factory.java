/*
 * Implements Dagger's Factory to build a PodcastKioskCardItemViewModel from five providers. The
 * static create method and the constructor both store the providers. Each get() call builds a new
 * view model, passing one value from each provider in the order the view model constructor
 * expects.
 */
package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.navigator.Navigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PodcastKioskCardItemViewModel_Factory implements Factory<PodcastKioskCardItemViewModel> {
  private final Provider<AppResources> appResources;

  private final Provider<AudioRepository> audioRepository;

  private final Provider<AudioPlayerHelper> audioPlayerHelper;

  private final Provider<AudioPlayerManager> audioPlayerManager;

  private final Provider<Navigator> navigator;

  public PodcastKioskCardItemViewModel_Factory(Provider<AppResources> appResources,
      Provider<AudioRepository> audioRepository, Provider<AudioPlayerHelper> audioPlayerHelper,
      Provider<AudioPlayerManager> audioPlayerManager, Provider<Navigator> navigator) {
    this.appResources = appResources;
    this.audioRepository = audioRepository;
    this.audioPlayerHelper = audioPlayerHelper;
    this.audioPlayerManager = audioPlayerManager;
    this.navigator = navigator;
  }

  @Override
  public PodcastKioskCardItemViewModel get() {
    // Every call asks each provider for a value, so whether collaborators are shared between view
    // models depends only on how those providers are scoped.
    return new PodcastKioskCardItemViewModel(appResources.get(), audioRepository.get(), audioPlayerHelper.get(), audioPlayerManager.get(), navigator.get());
  }

  public static PodcastKioskCardItemViewModel_Factory create(Provider<AppResources> appResources,
      Provider<AudioRepository> audioRepository, Provider<AudioPlayerHelper> audioPlayerHelper,
      Provider<AudioPlayerManager> audioPlayerManager, Provider<Navigator> navigator) {
    // Same as calling the constructor, which gives callers a static entry point.
    return new PodcastKioskCardItemViewModel_Factory(appResources, audioRepository, audioPlayerHelper, audioPlayerManager, navigator);
  }
}
