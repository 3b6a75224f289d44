/*
 * Sets KioskActivity's teaserRepository and audioRepository by direct field assignment, one static
 * method each, so both fields must be visible from this package.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository;

public final class KioskActivity_MembersInjector {

  public static void injectTeaserRepository(KioskActivity instance, TeaserRepository teaserRepository) {
    instance.teaserRepository = teaserRepository;
  }

  public static void injectAudioRepository(KioskActivity instance, AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}
