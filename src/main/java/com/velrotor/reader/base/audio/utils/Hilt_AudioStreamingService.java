package com.velrotor.reader.base.audio.utils;

import android.app.Service;

import dagger.hilt.android.internal.managers.ComponentManager;

import t9.GeneratedComponent;
import t9.GeneratedComponentManager;
import t9.UnsafeCasts;

public abstract class Hilt_AudioStreamingService extends Service implements GeneratedComponent {
  private volatile ComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AudioStreamingService() {}

  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected ComponentManager createComponentManager() {
    return new ComponentManager(this);
  }

  public final ComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public GeneratedComponentManager componentManager() {
    return getComponentManager();
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((AudioStreamingService_GeneratedInjector) generatedComponent())
          .injectAudioStreamingService((AudioStreamingService) UnsafeCasts.<AudioStreamingService>unsafeCast(this));
    }
  }
}
