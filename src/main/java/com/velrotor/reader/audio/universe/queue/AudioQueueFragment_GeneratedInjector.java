package com.velrotor.reader.audio.universe.queue;

public interface AudioQueueFragment_GeneratedInjector {
  void injectAudioQueueFragment(AudioQueueFragment audioQueueFragment);
}
