/*
 * Serves as the injecting base of AudioDownloadService, an ExoPlayer DownloadService. Each
 * constructor forwards its foreground notification settings to DownloadService, and onCreate
 * injects the service through a lazily built Hilt component before DownloadService's own onCreate
 * runs. The component manager is created once per service instance and shared by
 * generatedComponent, componentManager and inject.
 */
package com.velrotor.reader.base.audio.download;

import com.google.android.exoplayer2.offline.DownloadService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioDownloadService extends DownloadService implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the unlocked first null check in getComponentManager sees a manager fully
   * published by another thread.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AudioDownloadService(int foregroundNotificationId) {
    super(foregroundNotificationId);
  }

  Hilt_AudioDownloadService(int foregroundNotificationId,
      long foregroundNotificationUpdateInterval) {
    super(foregroundNotificationId, foregroundNotificationUpdateInterval);
  }

  Hilt_AudioDownloadService(int foregroundNotificationId,
      long foregroundNotificationUpdateInterval, String channelId, int channelNameResourceId) {
    // This form takes no description resource argument, so it passes 0 as
    // channelDescriptionResourceId to the five-argument DownloadService constructor.
    super(foregroundNotificationId, foregroundNotificationUpdateInterval, channelId, channelNameResourceId, 0);
  }

  Hilt_AudioDownloadService(int foregroundNotificationId,
      long foregroundNotificationUpdateInterval, String channelId, int channelNameResourceId,
      int channelDescriptionResourceId) {
    super(foregroundNotificationId, foregroundNotificationUpdateInterval, channelId, channelNameResourceId, channelDescriptionResourceId);
  }

  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  public final ServiceComponentManager getComponentManager() {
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
    // Injecting before super.onCreate means the subclass's fields are already set when
    // DownloadService.onCreate runs and may call back into the subclass.
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((AudioDownloadService_GeneratedInjector) generatedComponent())
          .injectAudioDownloadService((AudioDownloadService) UnsafeCasts.<AudioDownloadService>unsafeCast(this));
    }
  }
}
