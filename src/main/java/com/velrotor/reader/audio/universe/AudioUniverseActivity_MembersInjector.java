/*
 * Sets the activity's navigator field to the given Navigator, storing the reference exactly as
 * passed.
 */
package com.velrotor.reader.audio.universe;

import com.velrotor.reader.base.navigator.Navigator;

public final class AudioUniverseActivity_MembersInjector {
  public static void injectNavigator(AudioUniverseActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
