/*
 * A single method that takes an AudioQueueActivity for injection.
 */
package com.velrotor.reader.audio.universe.queue;

public interface AudioQueueActivity_GeneratedInjector {
  void injectAudioQueueActivity(AudioQueueActivity audioQueueActivity);
}
