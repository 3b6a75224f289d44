/*
 * Static setters that Hilt uses to fill the @Inject fields of AudioPlayerUIBottomSheet: the player
 * helper, the podcast database helper, the resources and the audio preferences.
 */
package com.velrotor.reader.base.audio.player;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.preferences.AudioPreferences;

public final class AudioPlayerUIBottomSheet_MembersInjector {
  public static void injectAudioPlayerHelper(AudioPlayerUIBottomSheet instance,
      AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }

  public static void injectPodcastDaoHelper(AudioPlayerUIBottomSheet instance,
      PodcastDaoHelper podcastDaoHelper) {
    instance.podcastDaoHelper = podcastDaoHelper;
  }

  /**
   * Writes appResources, the same field injectAppResources writes.
   */
  public static void injectResources(AudioPlayerUIBottomSheet instance, AppResources resources) {
    instance.appResources = resources;
  }

  /** The older graph names the same field so. */
  public static void injectAppResources(AudioPlayerUIBottomSheet instance, AppResources resources) {
    // When both run, the resources from the later call stay in the field.
    instance.appResources = resources;
  }

  public static void injectAudioPreferences(AudioPlayerUIBottomSheet instance,
      AudioPreferences audioPreferences) {
    instance.audioPreferences = audioPreferences;
  }
}
