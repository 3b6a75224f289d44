/*
 * Stores the given AudioPlayerHelper directly in the fragment's audioPlayerHelper field, passing
 * the reference through unchanged.
 */
package com.velrotor.reader.audio.ui;

import com.velrotor.reader.base.audio.AudioPlayerHelper;

public final class KioskNarratedArticleFragment_MembersInjector {
  public static void injectAudioPlayerHelper(KioskNarratedArticleFragment instance,
      AudioPlayerHelper audioPlayerHelper) {
    instance.audioPlayerHelper = audioPlayerHelper;
  }
}
