package com.velrotor.reader.base.network;

import android.app.Service;

import dagger.hilt.android.internal.managers.h_2;

import t9.c_2;
import t9.e_2;

abstract class Hilt_DownloadService extends Service implements c_2 {
  private volatile h_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected h_2 createComponentManager() {
    return new h_2(this);
  }

  public final h_2 componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((DownloadService_GeneratedInjector) generatedComponent()).injectDownloadService(e_2.a(this));
    }
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
