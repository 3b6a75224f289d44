/*
 * Lazily builds a Hilt component manager for the service and uses it to inject
 * AudioStreamingService fields in onCreate, before Service.onCreate runs. generatedComponent and
 * componentManager both route through getComponentManager, so all callers share one manager per
 * service instance.
 */
package com.velrotor.reader.base.audio.utils;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioStreamingService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AudioStreamingService() {}

  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  public final ServiceComponentManager getComponentManager() {
    // The first check skips locking once the manager exists. The second check, under
    // componentManagerLock, stops two threads that both saw null from creating two managers.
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
      // Set before injecting so repeated inject calls are no-ops.
      injected = true;
      ((AudioStreamingService_GeneratedInjector) generatedComponent())
          .injectAudioStreamingService((AudioStreamingService) UnsafeCasts.<AudioStreamingService>unsafeCast(this));
    }
  }
}
