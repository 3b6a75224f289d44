/*
 * Writes the audioPlayerManager field of an existing PodcastModule. It can take the value from a
 * stored provider through injectMembers, or take a ready value through the static
 * injectAudioPlayerManager, which PodcastModule_Factory also calls.
 */
package com.velrotor.reader.audio.universe.module;

import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PodcastModule_MembersInjector implements MembersInjector<PodcastModule> {
  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  public PodcastModule_MembersInjector(
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
  }

  public static MembersInjector<PodcastModule> create(
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    return new PodcastModule_MembersInjector(audioPlayerManagerProvider);
  }

  @Override
  public void injectMembers(PodcastModule instance) {
    injectAudioPlayerManager(instance, audioPlayerManagerProvider.get());
  }

  public static void injectAudioPlayerManager(PodcastModule instance,
      AudioPlayerManager audioPlayerManager) {
    // Because the field is assigned directly from this class, it cannot be private; any earlier
    // value in it is overwritten.
    instance.audioPlayerManager = audioPlayerManager;
  }
}
