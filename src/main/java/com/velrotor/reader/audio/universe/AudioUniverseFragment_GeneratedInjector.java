/*
 * A single method that takes an AudioUniverseFragment for injection.
 */
package com.velrotor.reader.audio.universe;

public interface AudioUniverseFragment_GeneratedInjector {
  void injectAudioUniverseFragment(AudioUniverseFragment audioUniverseFragment);
}
